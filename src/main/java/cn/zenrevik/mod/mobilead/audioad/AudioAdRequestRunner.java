/*
 * Runs on the network thread pool for one ad id. It fetches the ad's JSON and fills the SongAdInfo
 * passed in, then starts an asynchronous audio download and blocking image downloads for any files
 * not yet on disk. Each successful download, or a non-success reply, publishes the SongAdInfo to
 * the ad manager. setAdId and setSongAdInfo must be called before the runner is scheduled. stop()
 * cuts off the remaining steps and removes the audio task.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;

import java.util.Map;

public class AudioAdRequestRunner extends MessageManager.Runner {

	private static final String TAG = "AudioAdRequestRunner";
	private static final String ATTR_SUC = "success";
	private static final String ATTR_MSG = "msg";

	/**
	 * JSON keys copied into SongAdInfo by setSongAdInfo.
	 */
	private static final String ATTR_AUDIO = "audio_url";
	private static final String ATTR_BIG_IMG = "big_img_url";
	private static final String ATTR_BIG_JUMP_TYPE = "big_jump_type";
	private static final String ATTR_BIG_JUMP = "big_jump_url";
	private static final String ATTR_BIG_JUMP_TITLE= "big_jump_title";

	private static final String ATTR_SMALL_IMG = "small_img_url";
	private static final String ATTR_SMALL_JUMP_TTTLE = "small_jump_title";
	private static final String ATTR_SMALL_JUMP_TYPE = "small_jump_type";
	private static final String ATTR_SMALL_JUMP = "small_jump_url";
	private static final String ATTR_COUNT_ID_BIG = "count_id_bimg";
	private static final String ATTR_COUNT_ID_SMALL = "count_id_simg";
	
	private int loginUid;
	private String adId;

	/**
	 * Cleared by stop(). It is checked between steps only, not during an HTTP call already
	 * running.
	 */
	private boolean needContinue = true;
	private SongAdInfo songAdInfo;
	/**
	 * Stays -1 until an audio task is added. stopDownloadTask removes a task only when the id is
	 * positive.
	 */
	private int taskId = -1;

	/**
	 * The download proxy reports back through the delegate. On success the path is stored and the
	 * info is published; on failure audioPath keeps its old value.
	 */
	private void downloadAudio(String url, String filePath) {
		taskId = MainService.getDownloadProxy().addTask(
				DownloadProxy.DownGroup.AD,
				url,
				filePath,
				new DownloadDelegate() {

					public void DownloadDelegate_Progress(int taskId,
														  int totalSize, int downloadedSize, float speed) {

					}

					public void DownloadDelegate_Start(int taskId, String format,
													   String tempPath, int totalSize, int downloadedSize,
													   int bitrate, DownloadDelegate.DataSrc dataSrc, DownloadDelegate.HttpInfo info) {
					}

					public void DownloadDelegate_Finish(int taskId,
														DownloadDelegate.ErrorCode errMsg, String path, Music music) {
						if (errMsg == DownloadDelegate.ErrorCode.SUCCESS) {
							songAdInfo.setAudioPath(path);
							updateAudioInfo();
						}
					}
				}, null);
	}

	/**
	 * Blocks the runner thread, so the big image and then the small image are fetched one after
	 * another.
	 */
	private void downloadImg(String url, String filePath, boolean isBigImg) {
		HttpSession httpSession = new HttpSession();
		httpSession.setFlowLimit(true);

		boolean isSuc = httpSession.download(url, filePath);

		if (isSuc) {
			if (isBigImg) {
				songAdInfo.setBigImgPath(filePath);
			} else {
				songAdInfo.setSmallImgPath(filePath);
			}
			updateAudioInfo();
		}
	}

	private String parseNetResult(HttpResult re) {
		// Returns null for a missing or failed response. The body is decoded with the platform
		// default charset, and an OutOfMemoryError during decoding also yields null.
		if (re == null || !re.isOk() || re.dataToString() == null) {
			return null;
		}
		String data = null;
		if (re.data != null) {
			try {
				data = new String(re.data);
			} catch (java.lang.OutOfMemoryError e) {
			}
		}
		return data;
	}

	private Map<String, String> resultToMap(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		Map<String, String> map = JsonUtils.jsonToMap(jsonString);
		return map;
	}

	private void setSongAdInfo(Map<String, String> map, String adId) {
		songAdInfo.setAdId(adId);
		// Marks the ad as playable. A key missing from the map sets that field to null.
		songAdInfo.setFullCPM(false);
		songAdInfo.setAudioUrl(map.get(ATTR_AUDIO));
		songAdInfo.setBigImgUrl(map.get(ATTR_BIG_IMG));
		songAdInfo.setBigJumpType(map.get(ATTR_BIG_JUMP_TYPE));
		songAdInfo.setBigJump(map.get(ATTR_BIG_JUMP));
		songAdInfo.setBigJumpTitle(map.get(ATTR_BIG_JUMP_TITLE));
		songAdInfo.setSmallImgUrl(map.get(ATTR_SMALL_IMG));
		songAdInfo.setSmallJumpType(map.get(ATTR_SMALL_JUMP_TYPE));
		songAdInfo.setSmallJump(map.get(ATTR_SMALL_JUMP));
		songAdInfo.setSmallJumpTitle(map.get(ATTR_SMALL_JUMP_TTTLE));
		songAdInfo.setCountIdBig(map.get(ATTR_COUNT_ID_BIG));
		songAdInfo.setCountIdSmall(map.get(ATTR_COUNT_ID_SMALL));
	}

	private void stopDownloadTask() {
		if (taskId > 0) {
			MainService.getDownloadProxy().removeTask(taskId);
		}
	}

	private void updateAudioInfo() {
		// Passes this same SongAdInfo object to updateSongAdInfo, so infoMap holds this runner's
		// instance. The info is not published after parsing alone, only when a download finishes
		// or the reply is not a success.
		MessageManager.getInstance().syncRun(new MessageManager.Runner() {

			@Override
			public void call() {
				ModMgr.getAudioAdMgr().updateSongAdInfo(songAdInfo);
			}
		});
	}

	@Override
	public void call() {
		String url = UrlManagerUtils.getAudioAdInfo(adId, loginUid);
		LogMgr.d(TAG, "URL:" + url);
		HttpSession httpSession = new HttpSession();
		httpSession.setFlowLimit(true);
		HttpResult re = httpSession.get(url);
		String data = parseNetResult(re);
		LogMgr.d(TAG, "data:" + data);
		if (!TextUtils.isEmpty(data)) {
			Map<String, String> map = resultToMap(data);
			if (map != null && needContinue) {
				String success = map.get(ATTR_SUC);
				// Only the string "true" counts as success. Any other value marks the ad fullCPM
				// and publishes it, so getAudioInfo will not request it again.
				if ("true".equals(success)) {
					setSongAdInfo(map, adId);

					// Each asset is fetched only if its local path does not exist. The file name
					// is the directory plus adId, a dot and the extension taken from the URL; e.g.
					// adId "123" with an mp3 URL gives AUDIO_PATH + "123.mp3".
					if (!KwFileUtils.isExist(songAdInfo.getAudioPath()) && needContinue) {
						String url_temp = map.get(ATTR_AUDIO);
						String ex = KwFileUtils.getFileExtension(url_temp);
						String file_temp = AudioAdUtils.AUDIO_PATH + adId
								+ "." + ex;
						downloadAudio(url_temp, file_temp);
					}
					if (!KwFileUtils.isExist(songAdInfo.getBigImgPath()) && needContinue) {
						String big_url = songAdInfo.getBigImgUrl();
						String ex = KwFileUtils.getFileExtension(big_url);
						String file_big = AudioAdUtils.BIG_PIC_PATH + adId
								+ "." + ex;
						downloadImg(big_url, file_big, true);
					}
					if (!KwFileUtils.isExist(songAdInfo.getSmallImgPath()) && needContinue) {
						String url_small = songAdInfo.getSmallImgUrl();
						String ex = KwFileUtils.getFileExtension(url_small);
						String file_small = AudioAdUtils.SMALL_PIC_PATH + adId
								+ "." + ex;
						downloadImg(url_small, file_small, false);
					}
				} else {
					songAdInfo.setFullCPM(true);
					updateAudioInfo();
				}
			}
		}
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setSongAdInfo(SongAdInfo songAdInfo, int loginUid) {
		this.songAdInfo = songAdInfo;
		this.loginUid = loginUid;
	}

	public void stop() {
		// Clearing the flag first stops call() before its next step. The audio task is then
		// removed from the download proxy.
		needContinue = false;
		stopDownloadTask();
	}

}
