/*
 * Searches the network for a list of lyrics candidates for one song, as a runnable task. It sends
 * BEGIN first, then one final status through LyricsSendNotice: SUCCESS with the items, NONE, or
 * FAILED. The cancled flag is checked before each step, and a cancel during the fetch ends the
 * search without a final notice.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public final class LyricsListRunner extends LyricsBaseRunner {
	public LyricsListRunner(Music song) {
		this.song = song;
	}

	private void getLyricsList() {
		List<LyricsDefine.LyricsListItem> list = null;
		// At most two tries, and no retry once 15 s have passed since the first request began.
		int retryTimes = 2;
		LyricsDefine.LyricsListInfo listInfo = null;
		long downStartTs = System.currentTimeMillis();
		boolean isTimeout = false;

		while (list == null && retryTimes-- != 0 && !isTimeout) {
			listInfo = LyricsStream.readListFromNetExt(song);
			list = listInfo.list;
			long loseTs = System.currentTimeMillis() - downStartTs;
			if (loseTs > 15000L) {
				isTimeout = true;
			}
			if (cancled) {
				return;
			}
		}

		if (list == null) {
			// A null list with result code 2 is reported as NONE; other null results are reported
			// as FAILED.
			if (listInfo != null && listInfo.code == 2) {
				LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
						LyricsDefine.DownloadStatus.NONE);
			} else {
				LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
						LyricsDefine.DownloadStatus.FAILED);
			}
			return;
		} else if (list.isEmpty()) {
			LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
					LyricsDefine.DownloadStatus.NONE, null);
		} else {
			LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
					LyricsDefine.DownloadStatus.SUCCESS, list);
		}
	}

	@Override
	public void run() {
		// 搜索歌词列表开始
		if (!cancled)
			LyricsSendNotice
					.sendSyncNotice_SearchListFinished(song, LyricsDefine.DownloadStatus.BEGIN);

		// A null song is reported as FAILED without searching.
		if (song == null && !cancled) {
			// 歌曲不能为空
			LyricsSendNotice
					.sendSyncNotice_SearchListFinished(song, LyricsDefine.DownloadStatus.FAILED);
		} else if (!cancled) {
			getLyricsList();
		}
	}
}
