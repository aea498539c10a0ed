/*
 * Constants, enums and plain data holders shared across the lyrics module.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.util.DeviceUtils;

import java.util.List;

public final class LyricsDefine {
	/** 通用 */
	public static final String LOG_TAG = "LyricsMgr";
	/**
	 * Retry cutoff in milliseconds (15 s), measured from the start of a fetch.
	 */
	public static final long TIMEOUT = 15 * 1000;

	/** 网络，本地缓存 */
	public static final String LYRICS_CACHE_CATEGORY = "LYRICS_CACHE";

	/**
	 * Falls back to 450 when DeviceUtils.WIDTH is still 0; otherwise it is three eighths of the
	 * width, for example 1280 * 3 / 8 = 480.
	 */
	public static int DEFAULT_LYRICS_VIEW_WIDTH = (DeviceUtils.WIDTH == 0) ? 450
			: DeviceUtils.WIDTH * 3 / 8;

	public static enum DownloadStatus {
		BEGIN,
		SUCCESS,
		FAILED,
		NONE
	}

	public static enum LyricsType {
		LRC,
		LRCX;

		public boolean isLRCX() {
			if (this.equals(LRCX)) {
				return true;
			}
			return false;
		}
	}

	public static enum ProtocolType {
		LIST,
		CONTENT,
		NONE;
	}

	public static enum LyricsSearchStatus {
		INITIALIZATION,
		SEARCHING,
		SUCCESS,
		FAIL,
		CANCEL;
	}

	public static enum ImageType {
		HEADPIC,
		BACKGROUNDPIC;
		/**
		 * Gives a label for each picture type; the empty string is only a fallback for a value not
		 * handled here.
		 */
		public String getString() {
			if (this.equals(HEADPIC)) {
				return "HeadPic";
			} else if (this.equals(BACKGROUNDPIC)) {
				return "BackgroundPic";
			}
			return "";
		}
	}

	public static class LyricsListInfo {
		int code;
		List<LyricsListItem> list;
	}

	public static class LyricsListItem {

		public LyricsListItem(String _songName, String _artist, String _path) {
			songName = _songName;
			artist = _artist;
			path = _path;
		}

		public String songName;
		public String artist;
		public String path;
	}

	/**
	 * Word timing and position within a sentence, used by getSenWordTime.
	 */
	public static class OneWord {
		Integer startTime;
		Integer endTime;
		Integer pos;
		Integer startPos;
		Integer endPos;
	}

	public static class LyricsInfo {
		String lyricsData;
		LyricsType lyricsType;
		boolean isOutTime;
	}

	public static class LyricsPlayInfo {
		public int lineIndex;
		public int percentage;
	}

	/**
	 * Picture bytes read from cache or network. When isOutTime is true, the runners show the bytes
	 * and then refresh them; uri is what gets passed to the cluster for a stale hit.
	 */
	public static class BitmapInfo {
		byte[] bitmapData;
		boolean isOutTime;
		String uri;// for cluster

		public byte[] getBitmapData() {
			return bitmapData;
		}
	}

}
