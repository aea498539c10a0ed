/*
 * A lyrics download protocol. It analyzes raw bytes as either lyrics content (LRC or LRCX) or a
 * list of lyric candidates, and exposes the decoded text, the list and the raw content.
 */
package cn.zenrevik.mod.lyric;

import java.util.List;

public interface ILyricsProtocol {
    boolean isValid();

    /**
     * 取内容
     */
    byte[] getContent();

    boolean isLRC();

    boolean isLRCX();

    String getLyrics();

    List<LyricsDefine.LyricsListItem> getLyricsList();

    LyricsDefine.LyricsInfo getLyricsInfo();

    boolean isLyricsList();

    /**
     * 确定是否已经从网络或本地获得数据
     */
    boolean isContent();

    boolean analyzeLyrics(byte[] lyricsData);

    boolean analyzeLyricsList(byte[] lyricsList);

    String unZipLyrics(byte[] data, LyricsDefine.LyricsType type);
}
