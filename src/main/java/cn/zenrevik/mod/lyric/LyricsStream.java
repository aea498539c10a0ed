/*
 * Reads and stores the raw lyrics text that LyricsRunner parses. It uses three sources: the
 * LYRICS_CACHE category of CacheMgr, a .lrc file next to a local music file, and HTTP requests
 * whose URLs come from UrlManagerUtils. readFromNet writes each successful download back to the
 * cache through saveToLocalCache, and readFromLocalCache reads it back. Both build the cache key
 * with toFileName, so a song is found only if its name, artist, file path or rid is the same at
 * save and at read. The file also fetches a search list of candidate lyrics by name and artist.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsInfo;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsListInfo;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsListItem;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;
import cn.zenrevik.mod.lyric.LyricsDefine.ProtocolType;

import java.util.List;

public final class LyricsStream {
	/**
	 * Prefers compressed LRCX data and falls back to the plain .lrc entry when the LRCX entry is
	 * absent or unzips to null. isOutTime is set when an entry that was checked has expired. A
	 * result with empty text comes back as null, so callers never get a LyricsInfo without text.
	 */
	public static LyricsInfo readFromLocalCache(Music music) {
		String fileName = toFileName(music);
		if (fileName == null) {
			return null;
		}
		LyricsInfo lyricsInfo = new LyricsInfo();
		lyricsInfo.isOutTime = false;
		
		byte[] zipData = CacheMgr.getInstance().readBytes("LYRICS_CACHE", fileName + ".lrcx");
		if (zipData != null) {
			LyricsProtocolImpl impl = new LyricsProtocolImpl();
			lyricsInfo.lyricsData = impl.unZipLyrics(zipData, LyricsType.LRCX);
			lyricsInfo.lyricsType = LyricsType.LRCX;
			
			if (CacheMgr.getInstance().isOutOfTime("LYRICS_CACHE", fileName + ".lrcx")) {
				lyricsInfo.isOutTime = true;
			}
		}
		
		if (lyricsInfo.lyricsData == null) {
			lyricsInfo.lyricsData = CacheMgr.getInstance().read("LYRICS_CACHE", fileName + ".lrc");
			lyricsInfo.lyricsType = LyricsType.LRC;
			
			if (CacheMgr.getInstance().isOutOfTime("LYRICS_CACHE", fileName + ".lrc")) {
				lyricsInfo.isOutTime = true;
			}
		}
		
		if (TextUtils.isEmpty(lyricsInfo.lyricsData)) {
			lyricsInfo = null;
		}
		
		return lyricsInfo;
	}
	
	/**
	 * Only returns LRC-type data and never marks it expired. It returns null when the music has no
	 * usable path or the .lrc file is empty.
	 */
	public static LyricsInfo readFromMusicDir(Music music) {
		LyricsInfo lyricsInfo = null;
		
		if (music == null) {
			lyricsInfo = null;
		} else {
			LyricsType lyricsType = LyricsType.LRC;
			String lyricsData = null;
			String filePath = KwFileUtils.getFileNameWithoutSuffix(music.filePath);
			if (!TextUtils.isEmpty(filePath)) {
				String lrcFilePath = filePath + ".lrc";
				lyricsData = KwFileUtils.fileRead(lrcFilePath);
				if (!TextUtils.isEmpty(lyricsData)) {
					// A leading utf8 plus CRLF marker is stripped. Without that marker, the file
					// is read again with its detected charset, or with the default read when no
					// charset is found.
					if (lyricsData.startsWith("utf8\r\n")) {
						lyricsData = lyricsData.substring("utf8\r\n".length());
					} else {
						final String charset = KwFileUtils.getFileCharset(lrcFilePath);
						if (TextUtils.isEmpty(charset)) {
							lyricsData = KwFileUtils.fileRead(lrcFilePath);
						} else {
							lyricsData = KwFileUtils.fileRead(lrcFilePath, charset);
						}
					}
				}
				
				lyricsType = LyricsType.LRC;
			}
			
			if (!TextUtils.isEmpty(lyricsData)) {
				lyricsInfo = new LyricsInfo();
				lyricsInfo.isOutTime = false;
				lyricsInfo.lyricsData = lyricsData;
				lyricsInfo.lyricsType = lyricsType;
			}
		}

		return lyricsInfo;
	}
	
	public static LyricsInfo readFromNet(Music music, int[] netStatus) {
		return readFromNet(music,false,null, netStatus);
	}
	
	/**
	 * 
	 * @param netStatus 0-网络访问，1-错误，2-超时，3-没有歌词
	 */
	public static LyricsInfo readFromNet(Music music,boolean isManually,Music manuallySong, int[] netStatus) {
		LyricsInfo lyricsInfo = null;
		
		// netStatus is reset to 0 first, so a code from an earlier attempt does not carry over. It
		// stays 0 for null music, a manual request without a song, an empty URL, or a reply that
		// does not analyse. It becomes 1 on HTTP failure and 3 when the reply holds no lyrics.
		// Code 2 is set only by LyricsRunner's timeout.
		if (netStatus != null) {
			netStatus[0] = 0;
		}
		
		if (music == null) {
			lyricsInfo = null;
		} else {
			if (isManually && manuallySong == null) {
				lyricsInfo = null;
			} else {
				String url = null;
				// Manual mode requests manuallySong's lyrics, but the cache save below is keyed by
				// music, so the chosen lyrics become the cached lyrics for that song.
				if (isManually) {
						url = UrlManagerUtils.getLyricUrl(manuallySong);
				}else{
						url = UrlManagerUtils.getLyricUrl(music);
				}
					if (TextUtils.isEmpty(url)) {
					lyricsInfo = null;
				} else {
					HttpSession session = new HttpSession();
					session.setTimeout(15000L);
					// Each request opens a LYRIC log event. The event is closed by
					// SendLyrics_SendLog on an OK response, or by SendLyrics_ErrorLog otherwise.
					long logId = LyricsSendNotice.SendLyrics_PrepareLog();
					HttpResult result = session.get(url);
					if (result != null && result.isOk()) {
						LyricsSendNotice.SendLyrics_SendLog(logId);
						LyricsProtocolImpl impl = new LyricsProtocolImpl();
						if (impl.analyzeLyrics(result.data)) {
							if (impl.isContent()) {
								lyricsInfo = impl.getLyricsInfo();
								// LRCX entries are cached from impl.getContent() and are unzipped
								// by readFromLocalCache when read back. LRC entries are cached as
								// the parsed text.
								if (impl.isLRCX()) {
									saveToLocalCache(music, impl.getContent(), LyricsType.LRCX);
								} else {
									saveToLocalCache(music, lyricsInfo.lyricsData, LyricsType.LRC);
								}
							} else if (netStatus != null) {
								netStatus[0] = 3;
							}
						}
					} else {
						LyricsSendNotice.SendLyrics_ErrorLog(logId, result, null);
						if (netStatus != null) {
							netStatus[0] = 1;
						}
					}
				}
			}
		}
		
		return lyricsInfo;
	}

	public static List<LyricsListItem> readListFromNet(Music music) {
		List<LyricsListItem> lyricsList = null;
		
		if (music == null) {
			lyricsList = null;
		} else if(TextUtils.isEmpty(music.name) && TextUtils.isEmpty(music.artist)){
			lyricsList = null;
		}else {
			String url = UrlManagerUtils.getSearchLyricUrl(music.name, music.artist);
			HttpSession session = new HttpSession();
			session.setTimeout(15000L);
			HttpResult result = null;
			if (!TextUtils.isEmpty(url)) {
				result = session.get(url);
			}
			if (result != null && result.isOk()) {
				LyricsProtocolImpl impl = new LyricsProtocolImpl();
				if (impl.analyzeLyricsList(result.data)) {
					if (impl.isLyricsList()) {
						lyricsList = impl.getLyricsList();
					}
				}
			}
		}
		
		return lyricsList;
	}
	
	public static LyricsListInfo readListFromNetExt(Music music) {
		// code starts at 1 and stays there for null music, missing name and artist, an empty URL,
		// HTTP failure or an unparseable reply. 0 means a list was found, and 2 means the reply
		// had protocol type NONE.
		LyricsListInfo listInfo = new LyricsListInfo();
		listInfo.list = null;
		listInfo.code = 1;
		
		if (music == null) {
			listInfo.list = null;
		} else if(TextUtils.isEmpty(music.name) && TextUtils.isEmpty(music.artist)){
			listInfo.list = null;
		}else {
			String url = UrlManagerUtils.getSearchLyricUrl(music.name, music.artist);
			HttpSession session = new HttpSession();
			session.setTimeout(15000L);
			HttpResult result = null;
			if (!TextUtils.isEmpty(url)) {
				result = session.get(url);
			}
			if (result != null && result.isOk()) {
				LyricsProtocolImpl impl = new LyricsProtocolImpl();
				if (impl.analyzeLyricsList(result.data)) {
					if (impl.isLyricsList()) {
						listInfo.code = 0;
						listInfo.list = impl.getLyricsList();
					} else if (impl.type == ProtocolType.NONE) {
						listInfo.code = 2;
					}
				}
			}
		}
		return listInfo;
	}
	
	public static void saveToLocalCache(Music music, String lyricsData, LyricsType lyricsType) {
		// Expiry defaults to the lyrics cache category's time value, and the time granularity
		// always comes from the same category.
		saveToLocalCache(music, lyricsData, lyricsType, CacheCategoryNames.CATEGORY_LYRICS_TYPE.getTimeValue());
	}
	
	public static void saveToLocalCache(Music music, String lyricsData, LyricsType lyricsType, int expired) {
		// The lyrics type picks the key suffix, so the LRC and LRCX copies of one song are
		// separate entries.
		String fileName = toFileName(music, lyricsType);
		if (fileName != null) {
			CacheMgr.getInstance().cache("LYRICS_CACHE", CacheCategoryNames.CATEGORY_LYRICS_TYPE.getTimeGranu(), expired, fileName, lyricsData);
		}
	}
	
	public static void saveToLocalCache(Music music, byte[] zipData, LyricsType lyricsType) {
		saveToLocalCache(music, zipData, lyricsType, CacheCategoryNames.CATEGORY_LYRICS_TYPE.getTimeValue());
	}
	
	public static void saveToLocalCache(Music music, byte[] zipData, LyricsType lyricsType, int expired) {
		String fileName = toFileName(music, lyricsType);
		if (fileName != null) {
			CacheMgr.getInstance().cache("LYRICS_CACHE", CacheCategoryNames.CATEGORY_LYRICS_TYPE.getTimeGranu(), expired, fileName, zipData);
		}
	}
	
	/**
	 * Example: a local file named Song by Band gives SongBand, a local file without a name gives
	 * the file name taken from its path, and an online track with rid 123 gives 123. An empty
	 * name-based key becomes null, and readFromLocalCache and saveToLocalCache then skip the song.
	 */
	public static String toFileName(Music music) {
		if (music == null) {
			return null;
		}
		
		String fileName = null;
		if (music.isLocalFile()) {
			if (TextUtils.isEmpty(music.name)) {
				fileName = KwFileUtils.getFullFileNameByPath(music.filePath);
				return fileName;
			} else {
				if (TextUtils.isEmpty(music.artist)) {
					fileName = music.name;
				} else {
					fileName = music.name + music.artist;
				}
			}
			
			
		} else {
			fileName = String.valueOf(music.rid);
		}
		
		if (fileName != null && fileName.length() == 0) {
			fileName = null;
		}
		
		return fileName;
	}
	
	public static String toFileName(Music music, LyricsType lyricsType) {
		String fileName = toFileName(music);
		if (fileName == null) {
			return fileName;
		}
		
		// Example: the key SongBand becomes SongBand.lrcx for LRCX and SongBand.lrc for any other
		// type, which are the names readFromLocalCache looks up.
		if (lyricsType == LyricsType.LRCX) {
			fileName = fileName + ".lrcx";
		} else {
			fileName = fileName + ".lrc";
		}
		
		return fileName;
	}
}
