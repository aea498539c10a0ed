/*
 * Runs charge checks before play or download and acts on their outcome through one shared
 * instance. Public check methods forward to a MusicChargeCheckImpl, which reports back through
 * mMusicChargeListener. Start shows a cancellable spinner, and success, failure or cancel
 * dismisses it. On success the returned VIP package info is stored first. The entrance then picks
 * the next step: downloading the first track, playing it, or showing a purchase, VIP or renew
 * prompt from MusicChargeDialogUtils. The single progress dialog is the shared state; it is
 * created lazily and released on dismiss.
 */
package cn.zenrevik.mod.vipnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class MusicChargeManager {

	/**
	 * Created eagerly at class load, and the private constructor keeps it the only instance.
	 */
	private static MusicChargeManager mInstance = new MusicChargeManager();
	// 鉴权等待进度dialog
	private ProgressDialog mProgressDialog;

	/**
	 * Must stay above mMusicChargeCheck, because instance fields initialize in textual order;
	 * moving it below would hand a null listener to MusicChargeCheckImpl.
	 */
	private MusicChargeTaskListener mMusicChargeListener = new MusicChargeTaskListener() {

		@Override
		public void onMusicChargeCancel() {
			dismissProgressDialog();
		}

		@Override
		public void onMusicChargeFail(MusicChargeData musicChargeData, int errorCode) {
			dismissProgressDialog();
			// Only download entrances get a failure toast, and SINGLE_LISTEN still falls back to
			// playing the track. Other entrances just lose the spinner.
			switch (musicChargeData.getEntrance()) {
				case MUSIC_CLICK_DOWNLOAD:
				case SINGLE_DOWNLOAD:
				case BATCH_DOWNLOAD:
					ToastUtil.showDefault("权限信息验证失败,请稍后再试");
					break;
				case SINGLE_LISTEN:
					MusicChargeManager.this.dealSingleListenFail(musicChargeData, errorCode);
					break;
			}

		}

		@Override
		public void onMusicChargeStart(MusicChargeData musicChargeData, MusicChargeTask task) {
			showProgressDialog("请稍候", task);
		}

		@Override
		public void onMusicChargeSuccess(MusicChargeData musicChargeData, List<VipUserInfo> vipUserInfos, int errorCode) {
			dismissProgressDialog();
			// Package info is stored for every entrance before dispatch. Entrances other than the
			// three download ones and SINGLE_LISTEN stop after this.
			saveVipUserInfos(musicChargeData, vipUserInfos); // 保存账号信息

			switch (musicChargeData.getEntrance()) {
				case MUSIC_CLICK_DOWNLOAD:
				case SINGLE_DOWNLOAD:
				case MUSIC_AUTO_DOWNLOAD:
					MusicChargeManager.this.dealSingleDownload(musicChargeData);
					break;
				case SINGLE_LISTEN:
					MusicChargeManager.this.dealSingleListenSuccess(musicChargeData,
							musicChargeData.getQuality(), errorCode);
					break;
			}
		}
	};
	private MusicChargeCheck mMusicChargeCheck = new MusicChargeCheckImpl(mMusicChargeListener);

	private MusicChargeManager() {

	}

	private void dealSingleDownload(MusicChargeData musicChargeData) {

		// Only a DownloadChargeData with a non-null track list proceeds; anything else returns
		// without downloading.
		if (musicChargeData == null ||
				musicChargeData.getOriginalMusics() == null ||
				!(musicChargeData instanceof DownloadChargeData)) {
			return;
		}
		DownloadChargeData downloadChargeData = (DownloadChargeData) musicChargeData;
		List<Music> originalMusics = musicChargeData.getOriginalMusics();
		if (originalMusics.size() > 0) {
			Music checkMusic = originalMusics.get(0);
			if (checkMusic != null) {
				// Only the first track is checked, against its low-quality download result. If the
				// renew prompt shows, the download is abandoned. Otherwise, or when no result
				// exists, the first track is downloaded with the ring flag and mLastCheck from the
				// charge data.
				DownloadProxy.Quality quality = DownloadProxy.Quality.Q_LOW;
				MusicAuthResult result = checkMusic.musicAuthInfo.getDownloadMusicAuthResult(quality);
				if (result != null) {
					boolean isShow = MusicChargeDialogUtils.showRenewDialog(true, musicChargeData,
							result.mMusicChargeType, AuthType.DOWNLOAD, null);
					if (isShow) {
						return;
					}
				}
			}
			MainActivity main = MainActivity.getInstance();
			if (main != null && !main.isFinishing()) {
				MusicListUtils.downloadMusicInner(main, originalMusics.get(0), downloadChargeData.isRing, musicChargeData,downloadChargeData.mLastCheck);
			}

		}
	}


	private void dealSingleListenFail(MusicChargeData musicChargeData, int errorCode) {
		List<Music> musics = musicChargeData.getOriginalMusics();
		// A failed check still plays the first original track from index 0 and passes the error
		// code on. getOriginalMusics must not return null here.
		if (musics.size() == 0) {
			return;
		}
		PlayMusicHelper.singlePlayMusics(musics, 0, errorCode);
	}

	private void dealSingleListenSuccess(MusicChargeData musicChargeData,
	                                     DownloadProxy.Quality reqQuality, int errorCode) {
		// Playback indexes into the play-list tracks when present, else into the original tracks.
		// The checked track is always the first original one, located in that list with indexOf.
		List<Music> musics = musicChargeData.getOriginalMusics();
		List<Music> realMusics = musicChargeData.getPlayListMusics();
		if (realMusics == null) {
			realMusics = musics;
		}
		if (musics.size() == 0) {
			return;
		}
		Music validMusic = musics.get(0);

		MusicAuthResult result;
		NetResource bestResource = validMusic.getBestResource();
		// Caps the request at the best available resource, assuming lower ordinals mean lower
		// quality. A request at ordinal 3 on a track whose best maps to ordinal 1 is checked and
		// played at ordinal 1; without a best resource the request is kept.
		if (bestResource != null) {
			DownloadProxy.Quality maxQuality = QualityUtils.musicQualityToDownloadQuality(bestResource.quality);
			if (maxQuality.ordinal() < reqQuality.ordinal()) { // 最大可用音质低于期望音质时降级
				reqQuality = maxQuality;
			}
		}

		result = validMusic.musicAuthInfo.getListenMusicAuthResult(reqQuality);

		// The three purchased types and FREE return early, so only the remaining cases reach
		// resetMusicState.
		switch (result.mMusicChargeType) {
			case VIP_BUY:
			case SONG_BUY:
			case ALBUM_BUY:
				PlayMusicHelper.singlePlayMusics(realMusics, realMusics.indexOf(validMusic), errorCode);
				return;
			case FREE:
				// Compares a DownloadProxy.Quality ordinal with a MusicQuality ordinal, so both
				// enums must order qualities alike. A free song at that level or above still needs
				// VIP. Otherwise it is played.
				if (reqQuality.ordinal() >= MusicQuality.PERFECT.ordinal() && !MusicChargeUtils.isVipUser()) {
					MusicChargeDialogUtils.showSingleListenVipDialog(validMusic, null, result, musicChargeData, reqQuality);
				} else {
					PlayMusicHelper.singlePlayMusics(realMusics, realMusics.indexOf(validMusic), errorCode);
				}
				return;
			// VIP, SONG_VIP and ALBUM_VIP play directly for VIP users and prompt others. SONG and
			// ALBUM always prompt, whatever the VIP state.
			case VIP: // 需要VIP权限,如没有VIP,需要弹出开通VIP框
				if (MusicChargeUtils.isVipUser()) {
					PlayMusicHelper.singlePlayMusics(realMusics, realMusics.indexOf(validMusic), errorCode);
				} else {
					MusicChargeDialogUtils.showSingleListenVipDialog(validMusic, null, result, musicChargeData, reqQuality);
				}
				break;
			case SONG:  // 需要购买单曲
				MusicChargeDialogUtils.showSingleListenSongDialog(validMusic, null, result, musicChargeData, reqQuality);
				break;

			case ALBUM: // 需要购买专辑
				MusicChargeDialogUtils
						.showSingleListenAlbumDialog(null, validMusic.album, result, musicChargeData);
				break;

			case SONG_VIP: // 需要购买单曲+vip
				if (MusicChargeUtils.isVipUser()) {
					PlayMusicHelper.singlePlayMusics(realMusics, realMusics.indexOf(validMusic), errorCode);
				} else {
					MusicChargeDialogUtils.showSingleListenSongVipDialog(validMusic, null, result, musicChargeData, reqQuality);
				}
				break;

			case ALBUM_VIP: // 需要购买专辑+ vip
				if (MusicChargeUtils.isVipUser()) {
					PlayMusicHelper.singlePlayMusics(realMusics, realMusics.indexOf(validMusic), errorCode);
				} else {
					MusicChargeDialogUtils
							.showSingleListenAlbumVipDialog(null, result, musicChargeData);
				}
				break;

		}
		// Clears the quality-change flag and sets the current quality to 0 after a prompt or a
		// VIP-gated play.
		resetMusicState(validMusic);
	}

	public static MusicChargeManager getInstance() {
		return mInstance;
	}

	private void resetMusicState(Music music) {
		music.isChangeQuality = false;
		music.mCurQuality = 0;
	}

	private void saveVipUserInfos(MusicChargeData musicChargeData,
	                              List<VipUserInfo> vipUserInfos) {
		if (vipUserInfos != null) {
			// The query type picks which package list is replaced; any other type, or a null list,
			// stores nothing.
			if ("play".equals(musicChargeData.getQueryType())) {
				ModMgr.getUserInfoMgr().setAllPlayUserPackageInfo(vipUserInfos);
			} else if ("download".equals(musicChargeData.getQueryType())) {
				ModMgr.getUserInfoMgr().setAllDownloadUserPackageInfo(vipUserInfos);
			}
		}
	}

	private void showProgressDialog(String msg, final MusicChargeTask task) {
		MainActivity activity = MainActivity.getInstance();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// The dialog is reused while it exists. After dismissProgressDialog nulls it, the next
		// call builds a new one on the current activity.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		mProgressDialog.setMessage(msg);
		// The cancel listener is replaced on each call, so backing out cancels the task currently
		// running. Touching outside never cancels.
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (task != null) {
							task.cancel();
						}
					}
				});
		if (MainActivity.getInstance() != null) {
			mProgressDialog.show();
		}
	}

	public boolean checkMusicBeforeClickDownload(Context c, Music music, boolean last, int fromCallback) {
		return mMusicChargeCheck.checkMusicBeforeClickDownload(c, music, last, fromCallback);
	}

	public boolean checkMusicBeforePlay(List<Music> musics,
	                                    int playIndex,
	                                    int reqQuality,
	                                    boolean isCache,
	                                    int connerMark) {
		DownloadProxy.Quality quality;
		if (musics != null) {
			// With a list, playIndex must be a valid index, since the quality comes from that
			// track. Without a list, the global play quality is used, and reqQuality is forwarded
			// unchanged beside it.
			quality = QualityUtils.getPlayQualityNew(musics.get(playIndex));
		} else {
			quality = QualityUtils.getPlayQuality();
		}
		return mMusicChargeCheck.checkMusicBeforePlay(musics, playIndex, reqQuality, isCache, quality, connerMark);
	}


	public void checkSingleListenMusic(Music targetMusic, List<Music> list, int intExtra) {
		int position = 0;
		if (list != null) {
			// position is 0 for a null list and -1 when targetMusic is absent, following
			// List.indexOf.
			position = list.indexOf(targetMusic);
		}
		DownloadProxy.Quality q = QualityUtils.getPlayQuality();
		mMusicChargeCheck.checkSingleListenMusic(position, list, q, intExtra);
	}

	/**
	 * A showing dialog is dismissed. The dialog is always released.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

}
