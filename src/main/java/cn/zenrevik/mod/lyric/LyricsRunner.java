/*
 * Loads lyrics for one song and reports each stage through LyricsSendNotice: first a BEGIN notice,
 * then a SUCCESS, FAILED or NONE result. run checks the song, and getLyrics reads the local cache
 * unless the request is manual. The cache result picks one of two paths. A current or missing
 * entry goes through lyricsCache, which tries the network and then a lyrics file next to the
 * music. An expired entry is shown at once by lyricsOutTime and then refreshed from the network.
 * The inherited cancled flag is checked between steps, so a cancelled run stops sending notices.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsInfo;
import cn.zenrevik.mod.quku.SourceType;

public final class LyricsRunner extends LyricsBaseRunner {
	public LyricsRunner(Music music) {
		this.song = music;
		this.isManually = false;
		this.manuallySong = null;
	}
	
	/**
	 * Manual mode fetches the lyrics chosen for manuallySong but still reports them for music, and
	 * it skips both the local cache and the music-folder file.
	 */
	public LyricsRunner(Music music,boolean isManually,Music manuallySong) {
		this.song = music;
		this.isManually = isManually;
		this.manuallySong = manuallySong;
	}
	
	@Override
	public void run() {
		if (!this.cancled) {
			LyricsSendNotice.sendSyncNotice_LyricFinished(this.song,DownloadStatus.BEGIN,this.isManually);
		}
		
		// A null song still gets a FAILED notice right after BEGIN, so listeners see a closing
		// status unless the run was cancelled.
		if (!this.cancled && song == null) {
			LyricsSendNotice.sendSyncNotice_LyricFinished(this.song,DownloadStatus.FAILED,this.isManually);
		} else if (!this.cancled) {
			getLyrics();
		}
	}
	
	private void getLyrics() {
		LyricsInfo lyricsInfo = null;
		if (!isManually) {
			lyricsInfo = LyricsStream.readFromLocalCache(song);
		}
		
		if (this.cancled) {
		} else {
			// Only an expired entry that really holds data takes the refresh path. A null or
			// current entry goes to lyricsCache, which shows current data without touching the
			// network.
			boolean isOutTime = lyricsInfo != null && lyricsInfo.lyricsData != null && lyricsInfo.isOutTime;
			
			if (isOutTime) {
				lyricsOutTime(lyricsInfo);
			} else {
				lyricsCache(lyricsInfo);
			}
		}
	}
	
	private void lyricsCache(LyricsInfo lyricsInfo) {
		int count = 2;
		boolean timeOut = false;
		
		long startTime = System.currentTimeMillis();
		int[] netStatus = {0}; //0-网络访问，1-错误，2-超时，3-没有歌词
		// At most two network attempts are made, because count-- > 0 passes for 2 and then 1. If
		// the first attempt returns null after more than 15000 ms, timeOut ends the loop and
		// netStatus becomes 2.
		while (lyricsInfo == null && count-- > 0 && !timeOut) {
			lyricsInfo = LyricsStream.readFromNet(song,isManually,manuallySong,netStatus);
			long opstartTime = System.currentTimeMillis();
			if (opstartTime - startTime > 15000L) {
				timeOut = true;
				netStatus[0] = 2;
			}
			
			if (this.cancled) {
				return;
			}
		}
		
		if (!isManually && lyricsInfo == null) {
			lyricsInfo = LyricsStream.readFromMusicDir(song);
		}
		
		if (this.cancled) {
		} else {
			if (lyricsInfo != null) {
				ILyrics lyrics = null;
				// LRCX data goes to the verbatim parser, and any other type goes to the plain LRC
				// parser.
				if (lyricsInfo.lyricsType.isLRCX()) {
					lyrics = new VerbatimLyricsParserImpl().parseLyrics(lyricsInfo.lyricsData);
				} else {
					lyrics = new LyricsParserImpl().parseLyrics(lyricsInfo.lyricsData);
				}
				
				if (this.cancled) {
					return;
				} else if (lyrics != null) {
					//切割
					int wdith = getLyricsViewWidth();
					ILyrics clipLyrics = lyrics.getClipLyrics(wdith);
					
					LyricsSendNotice.sendSyncNotice_LyricFinished(song,DownloadStatus.SUCCESS,lyrics,clipLyrics,isManually);
					return;
				}
			}
			
			// When every source gave nothing, status 3 (the server had no lyrics) reports NONE and
			// every other code reports FAILED.
			if (netStatus[0] == 0) {
				LyricsSendNotice.sendSyncNotice_LyricFinished(song,DownloadStatus.FAILED,isManually);
			} else if (netStatus[0] == 1 || netStatus[0] == 2) {
				LyricsSendNotice.sendSyncNotice_LyricFinished(song,DownloadStatus.FAILED,isManually);
			} else if (netStatus[0] == 3) {
				LyricsSendNotice.sendSyncNotice_LyricFinished(song,DownloadStatus.NONE,isManually);
			}
		}
	}

	private void lyricsOutTime(LyricsInfo lyricsInfo) {
		if (lyricsInfo != null) {
			ILyrics lyrics = null;
			if (lyricsInfo.lyricsType.isLRCX()) {
				lyrics = new VerbatimLyricsParserImpl().parseLyrics(lyricsInfo.lyricsData);
			} else {
				lyrics = new LyricsParserImpl().parseLyrics(lyricsInfo.lyricsData);
			}
			
			if (this.cancled) {
				return;
			} else if (lyrics == null) {
				// Expired data that fails to parse is treated as no cache at all, so lyricsCache
				// fetches from the network and reports the outcome.
				lyricsCache(null);
				return;
			} else {
				//切割
				int wdith = getLyricsViewWidth();
				ILyrics clipLyrics = lyrics.getClipLyrics(wdith);
				
				LyricsSendNotice.sendSyncNotice_LyricFinished(song,DownloadStatus.SUCCESS,lyrics,clipLyrics,isManually);
			}
		}
		
		LyricsInfo netInfo = null;
		int count = 2;
		boolean timeOut = false;
		long startTime = System.currentTimeMillis();
		int[] netStatus = {0}; //0-网络访问，1-错误，2-超时，3-没有歌词
		// The stale lyrics have already been shown, so this fetch sends no notice. It matters only
		// because readFromNet saves any fresh result to the local cache.
		while (netInfo == null && count-- > 0 && !timeOut) {
			netInfo = LyricsStream.readFromNet(song,isManually,manuallySong,netStatus);
			long opstartTime = System.currentTimeMillis();
			if (opstartTime - startTime > 15000L) {
				timeOut = true;
				netStatus[0] = 2;
			}
			
			if (this.cancled) {
				break;
			}
		}
	}

	/**
	 * Also overwrites the shared LyricsDefine.DEFAULT_LYRICS_VIEW_WIDTH. With DeviceUtils.WIDTH
	 * 1280, a radio track gets 1280*5/8 = 800 and any other track gets 1280*3/8 = 480. With WIDTH
	 * 0 the fallbacks are 750 and 450.
	 */
	private int getLyricsViewWidth() {
		int wdith = 0;
		Music music = ModMgr.getPlayControl().getNowPlayingMusic();
		if (music != null && SourceType.RADIO.getTypeName().equals(music.psrc)) {
			LyricsDefine.DEFAULT_LYRICS_VIEW_WIDTH = DeviceUtils.WIDTH == 0 ? 600+150 : DeviceUtils.WIDTH * 5 / 8;
		} else {
			LyricsDefine.DEFAULT_LYRICS_VIEW_WIDTH = DeviceUtils.WIDTH == 0 ? 450 : DeviceUtils.WIDTH * 3 / 8;
		}
		wdith = LyricsDefine.DEFAULT_LYRICS_VIEW_WIDTH;
		return wdith;
	}
}
