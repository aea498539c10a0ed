/*
 * Parsed lyrics: sentence text, start times per sentence and per word, metadata and an adjustable
 * offset. getNowPlaying maps a playback position to the current line index and percentage and
 * writes it into a caller-supplied object.
 */
package cn.zenrevik.mod.lyric;

import java.util.List;

public interface ILyrics {

	/**
	 * 根据播放的位置，获得现在播放的所有信息，index, char.
	 * <p>
	 * 此方法必须为一个多线程安全的，且不应耗费大量资源与时间的方法。
	 * 
	 * @param out
	 *            指定将结果赋值到哪一个对象
	 */
	public boolean getNowPlaying(long nowMs, LyricsDefine.LyricsPlayInfo out);

	/**
	 * 获取所有歌词的文本，每一行一个String对象
	 */
	public List<String> getAllSentences();

	/**
	 * 该歌词是否为原版
	 */
	public boolean isOriginal();

	public ILyrics getClipLyrics(int time);

	/**
	 * 获得每句的开始时间
	 */
	public List<Integer> getSenStartTime();

	/**
	 * 获得每句歌词的每个字的时间
	 */
	public List<List<LyricsDefine.OneWord>> getSenWordTime();

	public String getSongName();

	public String getArtist();

	public String getAlbum();

	public String getBy();

	public long getOffset();

	public void setOffset(long offset);

	public LyricsDefine.LyricsType getType();
}
