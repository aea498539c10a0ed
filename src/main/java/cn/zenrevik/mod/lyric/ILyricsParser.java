/*
 * Turns raw lyrics text into an ILyrics object.
 */
package cn.zenrevik.mod.lyric;

public interface ILyricsParser {
    /**
     * 传入歌词的纯文本，解析成一个ILyrics对象。
     */
    public ILyrics parseLyrics(String lyricsString);
}
