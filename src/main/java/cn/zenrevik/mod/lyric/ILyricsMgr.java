/*
 * Module contract for the lyrics feature. It holds the current lyrics plus an externally set
 * second lyrics, along with the head and background pictures and the lyrics search status. It
 * starts downloads, lyric-list searches and background-picture searches, and resets the lyric
 * target. The setters pair each payload with a DownloadStatus.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

public interface ILyricsMgr extends IModuleBase {

	public void setLyrics(LyricsDefine.DownloadStatus status,
			ILyrics lyrics, ILyrics extLyrics, boolean isManually);

	public void startBackgroundLoop();

	public void stopBackgroundLoop();

	public void setTextSize(int size);

	public void downloadLyrics(final Music song);

	/**
	 * The resetLyrics overloads take a Music, or the song name, artist and path given loose or
	 * bundled in a LyricsListItem.
	 */
	public void resetLyrics(Music song);

	public void resetLyrics(String songName, String artist, String path);

	public void resetLyrics(LyricsDefine.LyricsListItem lyricsItem);

	public void searchLyricsList(String songName, String artist);

	public void searchBackgroudPic(String url);

	/**
	 * 歌词搜索状态：开始，失败，成功，结束
	 * */
	public LyricsDefine.LyricsSearchStatus getLyricsSearchStatus();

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
	 * 根据播放的位置，获得现在外部设置的歌词播放的所有信息，index, char.
	 * <p>
	 * 此方法必须为一个多线程安全的，且不应耗费大量资源与时间的方法。
	 */
	public boolean getExtNowPlaying(long time, LyricsDefine.LyricsPlayInfo data);

	public ILyrics getLyrics();

	public ILyrics getExtLyrics();

	public Bitmap getHeadPic();

	public Bitmap getBackgroundPic();

	public Bitmap setHeadPic(LyricsDefine.DownloadStatus status, Bitmap bitmap);

	public Bitmap setBackgroundPic(LyricsDefine.DownloadStatus status,
			Bitmap bitmap, boolean isManually);
}
