/*
 * Singleton that plays music through one ijk-based controller and handles audio focus,
 * music-stream volume and mute, one background prefetch download, and audio-effect settings.
 * play() stops the current track, requests focus through AudioMgrWrapper, checks storage and
 * whether the user may play the song, then starts local or network playback. Results reach the
 * PlayDelegate asynchronously through MessageManager. Focus changes arrive on an inner listener
 * that pauses, stops or resumes, and pauseByFocusChange records whether playback was cut off by
 * focus loss. The equalizer, bass, virtualizer, balance and effect-type setters store their values
 * in effectParam, so a controller created later by useIjkPlayCtrl receives them. init must run
 * before playback or volume calls, because it supplies the handler and audioMgr that those paths
 * use.
 */
package cn.zenrevik.service.kwplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfDef;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.sysaudio.AudioMgrWrapper;
import cn.zenrevik.mod.vendor.ClusterManagerWraper;
import cn.zenrevik.mod.vipnew.VipEncryptUtil;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.IjkPlayerPlayCtrl;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy.PlayLogInfo;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * 播放控制类
 */
public final class PlayManager {

	/**
	 * Number of 3D surround channels: sound3DParam has one entry per channel, and set3DSoundParam
	 * accepts only a string of exactly this length.
	 */
	public static final int CHANNEL_COUNT = 7;
	private static final String TAG = "PlayManager";
	// 音频管理服务类
	private AudioManager audioMgr;
	// 最大音量
	private int maxVolume;
	/**
	 * Created on the first requestAudioFocus and then reused, so every focus request registers the
	 * same listener instance.
	 */
	private KwOnAudioFocusChangeListener onAudioFocusChangeListener;

	// ijk音频引擎播放
	private IjkPlayerPlayCtrl ijkPlayerPlayCtrl;
	/**
	 * Every public playback method delegates to this controller. It is null until a play path
	 * calls useIjkPlayCtrl, and again after release, which is why the getters fall back to 0 or
	 * INIT.
	 */
	private IPlayCtrl curentPlayCtrl;
	// 消息线程句柄
	private ThreadMessageHandler threadHandler;
	// 播放委托处理类
	private PlayDelegate delegate;
	private boolean isPauseFailed;
	/**
	 * Set only through setPausedByUser and cleared by resume(). While it is true, onGainAudioFocus
	 * does not restart playback.
	 */
	private boolean isPausedByUser;
	/**
	 * Created eagerly and the constructor is private, so all callers share this one instance.
	 */
	private static PlayManager instance = new PlayManager();
	/**
	 * Volume restored when unmuting. setMute(true) records the current stream volume here, and
	 * setVolume records the requested level.
	 */
	private int volumeBeforeMute;
	
	// 预加载的文件路径
	private String prefetchFile;
	
	/**
	 * Set when focus loss interrupts PLAYING or BUFFERING playback. onGainAudioFocus clears it
	 * only when it resumes or restarts, so a track that was already paused before the loss is not
	 * started on regain.
	 */
	private boolean pauseByFocusChange = false;
	
	public static PlayManager getInstance() {
		return instance;
	}

	public boolean isPausedByUser() {
		return isPausedByUser;
	}

	public void setPausedByUser(boolean isPausedByUser) {
		this.isPausedByUser = isPausedByUser;
	}

	private PlayManager() {
	}

	// 是否手机触发的暂停
	private boolean pauseByPhoneCall = false;

	/**
	 * 初始化
	 */
	public void init(ThreadMessageHandler threadHandler) {
		// The handler is passed to the controller when useIjkPlayCtrl first creates it, and
		// prefetch also uses it for its download callbacks.
		this.threadHandler = threadHandler;
		audioMgr = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Upper bound that setVolume checks requests against.
		maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	// 使用ijk播放引擎
	private void useIjkPlayCtrl() {
		// The controller is built once and reused. The delegate and handler are read only at this
		// point, so init and setDelegate must be called before the first play for the controller
		// to receive them.
		if (ijkPlayerPlayCtrl == null) {
			ijkPlayerPlayCtrl = new IjkPlayerPlayCtrl();
			ijkPlayerPlayCtrl.setMessageHandler(threadHandler);
			ijkPlayerPlayCtrl.setDelegate(delegate);
			// The effects set before the controller existed are handed on to it.
			ijkPlayerPlayCtrl.setEqParam(effectParam.eqItem);
			ijkPlayerPlayCtrl.setBassStrength(effectParam.bassStrength);
			ijkPlayerPlayCtrl.setVirtualizerStrength(effectParam.virtualStrength);
			ijkPlayerPlayCtrl.setVoiceBalance(effectParam.leftVol, effectParam.rightVol);
			ijkPlayerPlayCtrl.setCarEffectType(effectParam.effectType, carEffxParams);
		}

		curentPlayCtrl = ijkPlayerPlayCtrl;
	}

	/**
	 * 获取当前播放控制器
	 * 
	 * @return
	 */
	private IPlayCtrl playCtrl() {
		return curentPlayCtrl;
	}

	/**
	 * 设置播放事件的委托处理对象
	 * 
	 * @param delegate
	 */
	public void setDelegate(PlayDelegate delegate) {
		this.delegate = delegate;
	}
	public void setNoRecoverPause(){
		
	}
	/**
	 * 是否正在播放或正在加载
	 * 
	 * @return 是否正在播放或者正在加载
	 */
	private boolean isPlayOrBuffering() {
		// Returns false while no controller exists.
		return playCtrl() != null
				&& (playCtrl().getStatus() == Status.PLAYING || playCtrl()
						.getStatus() == Status.BUFFERING);
	}

	/**
	 * 降低播放音量
	 * 
	 */
	private boolean lowerVolumeByFocusChange = false;
	private void lowerVolume() {
		if (isPlayOrBuffering()) {
			lowerVolumeByFocusChange = true;
			try {
				curentPlayCtrl.setVolume(0.3f, 0.3f);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 恢复播放音量
	 * 
	 */
	private void resumeVolume() {
		lowerVolumeByFocusChange = false;
		if (isPlayOrBuffering()) {
			try {
				curentPlayCtrl.setVolume(1.0f, 1.0f);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 取消预下载任务
	 */
	public void canclePrefetch() {
		// Removes the download only while a task is still tracked (prefetchID > -1), but always
		// clears prefetchRid so play() stops matching against it. Any file already written stays
		// until deletePrefetchFile runs.
		if (prefetchID > -1) {
			MainService.getDownloadProxy().removeTask(prefetchID);
			prefetchID = -1;
		}
		prefetchRid = -1;
	}

	/**
	 * 删除预下载的文件
	 */
	private void deletePrefetchFile() {
		// prefetchFile holds whichever path the download callbacks last reported. After the
		// delete, all three prefetch fields are reset to their empty values.
		if (KwFileUtils.isExist(prefetchFile)) {
			DownCacheMgr.deleteCacheFile(prefetchFile);
		}
		prefetchID = -1;
		prefetchRid = -1;
		prefetchFile= null;
	}

	/**
	 * 获得当前缓冲位置
	 * 
	 * @return 当前缓冲位置
	 */
	public int getBufferPos() {
		// Each position getter answers 0 before the first playback creates a controller.
		return playCtrl() == null ? 0 : playCtrl().getBufferPos();
	}

	/**
	 * 获得当前播放位置
	 * 
	 * @return 当前播放位置
	 */
	public int getCurrentPos() {
		return playCtrl() == null ? 0 : playCtrl().getCurrentPos();
	}

	/**
	 * 获得总时间
	 * 
	 * @return 总时间
	 */
	public int getDuration() {
		return playCtrl() == null ? 0 : playCtrl().getDuration();
	}

	/**
	 * 获取当前播放logInfo
	 * 
	 * @return 当前播放log信息
	 */
	public PlayLogInfo getPlayLogInfo() {
		// Returns null until a controller exists; otherwise the controller fills a new object.
		PlayLogInfo logInfo = null;
		if (playCtrl() != null) {
			logInfo = new PlayLogInfo();
			playCtrl().getPlayLogInfo(logInfo);
		}
		return logInfo;
	}

	/**
	 * 获得预加载进度
	 * 
	 * @return 预加载进度
	 */
	public int getPreparingPercent() {
		return playCtrl() == null ? 0 : playCtrl().getPreparingPercent();
	}

	/**
	 * 获取播放状态
	 * 
	 * @return 当前播放状态
	 */
	public Status getStatus() {
		// Reports INIT while no controller has been created.
		return playCtrl() == null ? Status.INIT : playCtrl().getStatus();
	}

	/**
	 * 获得最大音量
	 * 
	 * @return 最大音量
	 */
	public int getMaxVolume() {
		return maxVolume;
	}

	/**
	 * 获得当前音量
	 * 
	 * @return 当前音量
	 */
	public int getVolume() {
		// Reads the system music-stream volume rather than the controller's gain.
		return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public boolean isMute() {
		// Mute is judged by a stream volume of 0, not by a mute flag; setMute mutes by setting the
		// volume to 0 so that this test holds.
		return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
	}

	/**
	 * 播放指定音乐
	 * 
	 * @param music
	 *            指定音乐
	 * @param isPlayListSingle
	 *            列表是否单曲循环
	 */
	public void play(Music music, boolean isPlayListSingle, int playPos) {
		isPauseFailed = false;
		// The old track is stopped before focus is requested, so a denied request leaves playback
		// stopped rather than still running.
		if (playCtrl() != null) {
			playCtrl().stop();
		}
		requestAudioFocus();
		// If focus is not held after the request, play returns silently and the delegate receives
		// no error.
		if (!AudioMgrWrapper.getInstance().isRequestedAudioFocus()){
			return;
		}
		String musicName = music != null ? music.name : null;
		// ClusterManagerWraper is sent the new name with zero duration and position and STOP
		// status before loading starts.
		ClusterManagerWraper.getInstance()
			.notifyInfoWithoutImg(musicName, 0, 0, Status.STOP);
		if (!SDCardUtils.isAvaliable()) {
			notifyError(PlayDelegate.ErrorCode.NO_SDCARD);
			return;
		}

		// Any exception thrown by the permission check is swallowed, and playback then continues
		// as if it were allowed.
		try {
			if (!canPlayByUser(music.rid, music.encryptType)) {
				notifyError(PlayDelegate.ErrorCode.NOT_VIP_USER);
				return;
			}
		} catch (Exception e) {
		}
		// A song goes to the network path when a quality change is requested or its file is
		// missing, and only songs with rid > 0 can stream. Example: rid 0 with no file on disk
		// gives FILENOTEXIST. An existing file with no quality change plays locally.
		if (music.isChangeQuality
				|| !KwFileUtils.isExist(music.filePath)) {
			if (music.rid > 0) {
				playNet(music, isPlayListSingle, playPos);
			} else {
				notifyError(PlayDelegate.ErrorCode.FILENOTEXIST);
			}
		} else {
			playLocal(music, isPlayListSingle, playPos);
		}
		// A prefetch for a different song is cancelled and its file deleted. A prefetch whose rid
		// matches this song is left in place.
		if (prefetchRid != -1 && music.rid != prefetchRid) {
			canclePrefetch();
			deletePrefetchFile();
		}
	}

	/**
	 * Any song may play while the network is available. Offline, VipEncryptUtil.canPlayByService
	 * decides from the rid and encryption type.
	 */
	private boolean canPlayByUser(long rid, int encryptType) {
		return NetworkStateUtil.isAvaliable()
				|| VipEncryptUtil.canPlayByService(rid, encryptType);
	}

	private void playLocal(final Music music, final boolean isPlayListSingle,
			final int playPos) {
		useIjkPlayCtrl();
		// Passing true tells the delegate this is not a network start.
		notifyPreStart(true);
		// If local playback fails, a song that has an rid retries over the network. A local-only
		// song reports the controller's error instead.
		PlayDelegate.ErrorCode cacheErr = playCtrl().play(music, isPlayListSingle, playPos);
		if (cacheErr != PlayDelegate.ErrorCode.SUCCESS) {
			if (music.rid > 0) {
				playNet(music, isPlayListSingle, playPos);
			} else {
				notifyError(cacheErr);
			}
		}
	}

	private void playNet(final Music music, final boolean isPlayListSingle,
			final int playPos) {
		useIjkPlayCtrl();
		// syncCheckHasLocalFile runs on the calling thread, and its result decides whether the
		// pre-start event is flagged as network playback.
		notifyPreStart(MainService.getDownloadProxy().syncCheckHasLocalFile(music, Quality.Q_AUTO));
		PlayDelegate.ErrorCode cacheErr = playCtrl().play(music, isPlayListSingle, playPos);
		if (cacheErr != PlayDelegate.ErrorCode.SUCCESS) {
			notifyError(cacheErr);
		}
	}

	/**
	 * The delegate receives the inverse of isLocal, so true means network playback. The call runs
	 * later through MessageManager instead of on the caller's stack.
	 */
	private void notifyPreStart(final boolean isLocal) {
		if (delegate != null) {
			MessageManager.getInstance().asyncRun(
					new Runner() {

						@Override
						public void call() {
							delegate.PlayDelegate_PreStart(!isLocal);
						}
					});
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (playCtrl() != null) {
			playCtrl().stop();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (playCtrl() == null) {
			return;
		}
		// Only PLAYING or BUFFERING is paused; any other state is ignored, so a repeated pause has
		// no further effect.
		if (playCtrl().getStatus() == Status.PLAYING
				|| playCtrl().getStatus() == Status.BUFFERING) {
			playCtrl().pause();
		}
	}
	
	/**
	 * Uses the same path as a transient focus loss, so if audio was active it sets
	 * pauseByFocusChange and a later focus gain may resume playback.
	 */
	public void pauseByAudioFocusHasLost(){
		onLostAudioFocus(false);
	}
	
    // needStop 为 true 时停止播放，否则暂停播放
    private void onLostAudioFocus(boolean needStop) {
    	// The flag is set only when audio was active. needStop true stops playback (the
    	// REQUEST_FAILED case); otherwise the track is paused and KwCarPlay.resetReceiverPause
    	// runs.
    	if (playCtrl() != null) {
			if (playCtrl().getStatus() == Status.PLAYING || playCtrl().getStatus() == Status.BUFFERING) {
				pauseByFocusChange = true;
			}
			if(needStop){
				stop();
			}else{
				pause();
				KwCarPlay.resetReceiverPause();
			}
		}
		Log.d("kuwolog", "kuwolog onLostAudioFocus end: "+pauseByFocusChange);
    }
    private void onGainAudioFocus() {
        // The current state is pushed to ClusterManagerWraper before any decision is made.
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
		String musicName = music != null ? music.name : null;
		ClusterManagerWraper.getInstance().notifyInfo(musicName, ModMgr.getPlayControl().getDuration(), ModMgr.getPlayControl().getCurrentPos(), 
				ClusterManagerWraper.getInstance().getCurrentPicURI(),
				ModMgr.getPlayControl().getStatus());
		// Trace of the cases when the flag is set and the user did not pause: PAUSE or BUFFERING
		// clears the flag and calls resume(), which acts only on PAUSE. INIT or STOP, for example
		// after REQUEST_FAILED stopped playback, replays the now-playing song from its current
		// position. PLAYING does nothing and leaves the flag set.
		if(pauseByFocusChange && !isPausedByUser){
			if((getStatus() != Status.PAUSE && getStatus() != Status.BUFFERING)){
				if(getStatus() == Status.INIT || getStatus() == Status.STOP){
				    Music musicToPlay = ModMgr.getPlayControl().getNowPlayingMusic();
					if(musicToPlay != null){
					    MusicList list = ModMgr.getPlayControl().getNowPlayingList();
						// A now-playing list named LIST_NAME_RADIO is passed to play() as
						// single-song looping.
						boolean isNowPlayingSingle = list != null && ListType.LIST_NAME_RADIO.equals(list.getName());
						pauseByFocusChange = false;
						play(musicToPlay, isNowPlayingSingle, ModMgr.getPlayControl().getCurrentPos());
					}
				}
			}else{
				pauseByFocusChange = false;
				resume();
			}
		}else{
			Log.d("kuwolog", "kuwolog onGainAudioFocus return: "+pauseByFocusChange +",,"+isPausedByUser);
		}
    }
	/**
	 * 恢复播放
	 */
	public void resume() {
		// The user-pause flag is cleared even when nothing is paused. Only PAUSE is resumed, and
		// only after focus is granted again; ClusterManagerWraper is told PLAYING before the
		// controller resumes.
		setPausedByUser(false);
		if (playCtrl() != null
				&& playCtrl().getStatus() == Status.PAUSE) {
			requestAudioFocus();
			if (!AudioMgrWrapper.getInstance().isRequestedAudioFocus()){
				return;
			}
		    Music music = ModMgr.getPlayControl().getNowPlayingMusic();
			String musicName = music != null ? music.name : null;
			ClusterManagerWraper.getInstance().notifyInfo(musicName, ModMgr.getPlayControl().getDuration(), ModMgr.getPlayControl().getCurrentPos(), 
					ClusterManagerWraper.getInstance().getCurrentPicURI(),
					Status.PLAYING);
			playCtrl().resume();
		}
	}
	
	
	/**
	 * GAIN passes 2 to the client broadcast and runs onGainAudioFocus. LOSS and LOSS_TRANSIENT
	 * pass 1 and pause. CAN_DUCK only logs, so volume is left unchanged. REQUEST_FAILED passes 1
	 * and stops playback.
	 */
	@SuppressLint("NewApi")
	private class KwOnAudioFocusChangeListener implements OnAudioFocusChangeListener {
	        @Override
	        public void onAudioFocusChange(int focusChange) {
	        	Log.e("kuwolog", "kuwolog PlayMusic focusChange: "+focusChange);
	            switch (focusChange) {
	                case AudioManager.AUDIOFOCUS_GAIN:
                        KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 2, false);
	                	onGainAudioFocus();
	                    LogMgr.e("kuwolog onAudioFocusChange","kuwolog AudioManager.AUDIOFOCUS_GAIN");
	                    break;
	                case AudioManager.AUDIOFOCUS_LOSS:
                        KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 1, false);
	                    onLostAudioFocus(false);
	                    LogMgr.e("kuwolog onAudioFocusChange","kuwolog AudioManager.AUDIOFOCUS_LOSS");
	                    break;
	                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 1, false);
	                    onLostAudioFocus(false);
	                    LogMgr.e("kuwolog onAudioFocusChange","kuwolog AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
	                    break;
	                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        LogMgr.e("kuwolog onAudioFocusChange","kuwolog AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
						KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 1, false);
                        onLostAudioFocus(true);
                        LogMgr.e("kuwolog onAudioFocusChange","kuwolog AudioManager.AUDIOFOCUS_REQUEST_FAILED");
                        break;
	                default:
	                    LogMgr.e("onAudioFocusChange", "其他：" + focusChange);
	                    break;
	            }
	        }
	    };
	    
    /**
     * Any Throwable raised by the request is ignored, and the result is whatever AudioMgrWrapper
     * reports afterwards, so callers must check the return value.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
	public boolean requestAudioFocus() {
        try {
            // Request audio focus for playback
            if (onAudioFocusChangeListener == null) {
            	onAudioFocusChangeListener = new KwOnAudioFocusChangeListener();
            }
            AudioMgrWrapper.getInstance().requestAudioFocus(onAudioFocusChangeListener);
        } catch (Throwable ignored) {
        	
        }
		return AudioMgrWrapper.getInstance().isRequestedAudioFocus();
	}

	/**
	 * seek到指定的位置
	 * 
	 * @param pos
	 *            指定位置
	 */
	public void seek(int pos) {
		// Ignored while no controller exists.
		if (playCtrl() != null) {
			playCtrl().seek(pos);
		}
	}

	/**
	 * 设置音量
	 * 
	 * @param vol
	 *            音量
	 */
	public void setVolume(int vol) {
		// Requests that are out of range or equal to the current level are ignored. Mute toggles
		// when the level crosses zero. Example: unmuted at 7, vol 0 calls setMute(true), which
		// overwrites volumeBeforeMute with 7, so a later unmute restores 7. Muted, vol 5 calls
		// setMute(false), which restores the 5 just recorded.
		if (vol < 0 || vol > maxVolume || vol == getVolume()) {
			return;
		}
		boolean isMute = isMute();
		volumeBeforeMute = vol;
		if ((vol > 0) == isMute) {
			setMute(!isMute);
		}
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, vol,
				AudioManager.FLAG_PLAY_SOUND);
		notifyVolumeChanged(vol);
	}

	/**
	 * 设置是否静音
	 * 
	 * @param mute
	 *            是否静音
	 */
	public void setMute(final boolean mute) {
		// This is a no-op when the stream already matches the requested state. Unmuting clears the
		// stream mute flag and restores volumeBeforeMute; the delegate is notified asynchronously.
		final boolean isNowMute = isMute();
		if (mute == isNowMute) {
			return;
		}
		if (mute) {
			volumeBeforeMute = audioMgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else {
			audioMgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
					volumeBeforeMute, 0);
		}
		
		MessageManager.getInstance().asyncRun(new Runner() {

			@Override
			public void call() {
				if (delegate != null) {
					delegate.PlayDelegate_SetMute(mute);
				}
			}
		});
	}

	/**
	 * 释放PlayManager对象
	 */
	public void release() {
		// Only references are dropped. Afterwards the getters return 0 or INIT, and getVolume and
		// isMute need init before they can be used again.
		setDelegate(null);
		ijkPlayerPlayCtrl = null;
		curentPlayCtrl = null;
		audioMgr = null;
		onAudioFocusChangeListener = null;
	}

	/**
	 * 通知播放出错
	 */
	protected void notifyError(final PlayDelegate.ErrorCode cacheErr) {
		// The delegate is read when the runner executes, so an error posted after release is
		// dropped.
		MessageManager.getInstance().asyncRun(new Runner() {
			@Override
			public void call() {
				if (delegate != null) {
					delegate.PlayDelegate_Failed(cacheErr);
				}
			}
		});
	}

	/**
	 * Posted asynchronously like notifyError, with the same run-time check of the delegate.
	 */
	private void notifyVolumeChanged(final int vol) {
		MessageManager.getInstance().asyncRun(new Runner() {

			@Override
			public void call() {
				if (delegate != null) {
					delegate.PlayDelegate_SetVolume(vol);
				}
			}
		});
	}

	/**
	 * 预下载歌曲
	 */
	private int prefetchID = -1;
	/**
	 * Callbacks arrive on threadHandler's handler, which prefetch passes to addTask. Start and
	 * finish both record the path when DownCacheMgr treats it as a cache song, so
	 * deletePrefetchFile knows what to remove. Finish clears prefetchID whatever the outcome but
	 * keeps prefetchRid, so play() can still match the song.
	 */
	private DownloadDelegate prefetchDelegate = new DownloadDelegate() {

		@Override
		public void DownloadDelegate_Finish(int downID,
				ErrorCode c, String path, Music music) {
			if (c == ErrorCode.SUCCESS) {
				if (DownCacheMgr.isCacheSong(path)) {
					prefetchFile = path;
				}
			}
			// A failed prefetch is only logged; it does not affect the song now playing.
			if (c != ErrorCode.SUCCESS) {
				LogMgr.e(TAG, "prefetch failed: " + downErr2playErr(c));
			}
			prefetchID = -1;
		}

		@Override
		public void DownloadDelegate_Progress(int downId, int totalSize,
				int downloadedSize, float speed) {
		}

		@Override
		public void DownloadDelegate_Start(int downID, String format,
				String tempPath, int totalSize, int downloadedSize, int bitrate, DataSrc src,
				HttpInfo httpInfo) {
			if (DownCacheMgr.isCacheSong(tempPath)) {
				prefetchFile = tempPath;
			}
		}
	};
	/**
	 * Rid of the song being prefetched or already prefetched, or -1 when there is none. play()
	 * compares it with the new song.
	 */
	private long prefetchRid = -1;

	/**
	 * Download errors map one-to-one onto playback codes; OTHERS and any unlisted value both
	 * become OTHERDOWNERR. In this class the result is only logged.
	 */
	private PlayDelegate.ErrorCode downErr2playErr(DownloadDelegate.ErrorCode c) {
		PlayDelegate.ErrorCode ret = PlayDelegate.ErrorCode.SUCCESS;
		switch (c) {
			case SUCCESS :
				ret = PlayDelegate.ErrorCode.SUCCESS;
				break;
			case NOSPACE :
				ret = PlayDelegate.ErrorCode.NO_SPACE;
				break;
			case IO_ERROR :
				ret = PlayDelegate.ErrorCode.IO_ERROR;
				break;
			case NO_SDCARD :
				ret = PlayDelegate.ErrorCode.NO_SDCARD;
				break;
			case NO_NET :
				ret = PlayDelegate.ErrorCode.NO_NETWORK;
				break;
			case ONLYWIFI :
				ret = PlayDelegate.ErrorCode.ONLYWIFI;
				break;
			case NET_ERROR :
				ret = PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
				break;
			case ANTISTEALING_FAILED :
				ret = PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
				break;
			case OTHERS :
				ret = PlayDelegate.ErrorCode.OTHERDOWNERR;
				break;
			default :
				ret = PlayDelegate.ErrorCode.OTHERDOWNERR;
				break;
		}

		return ret;
	}

	public void prefetch(Music music) {
		// Prefetch runs only when there is no local file, isOnlyWifiConnect is false, and the song
		// has an rid. The stored quality setting is used as an index into Quality.values(), so it
		// must be a valid ordinal.
		if(!KwFileUtils.isExist(music.filePath) && !NetworkStateUtil.isOnlyWifiConnect() && music.rid > 0) {
			LogMgr.i(TAG, "prefetch:" + music.name);
			prefetchRid = music.rid;
			long quality = ConfMgr.getLongValue("", ConfDef.KEY_PREF_LISTEN_MUSIC_QUALITY, SettingsDefualtValueUtls.getListenQualityDefualtValue());
			prefetchID = MainService.getDownloadProxy().addTask(music, DownType.PREFETCH, Quality.values()[(int)quality], prefetchDelegate, threadHandler.getHandler());
		}
	}


    private int lastDstVolume = 80;

	/**
	 * 音量设置
	 * @param strength 音量值
	 * */
	public void setStrength(short strength) {
		// Strength and the 3D settings are forwarded only to an existing controller and are not
		// stored, so values set before the first playback are not applied later.
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.setStrength(strength);
		}
	}

	/**
	 * 设置分区开关
	 * @param channel 分区
	 * @param value 是否开启该分区
	 * */
	public void set3DSoundChannel(int channel, boolean value) {
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.set3DSoundChannel(channel, value);
		}
	}

	/**
	 * 开启或者关闭 3D 环绕音效
	 * @param value 开 true ， 关 false
	 * */
	public void set3DSoundEnable(boolean value) {
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.set3DSoundEnable(value);
		}
	}

	/**
	 * 保存 3D 环绕各分区开关，参数为每个分区一位的字符串，'1' 表示开启
	 * @param param 分区开关字符串
	 * */
	public void set3DSoundParam(String param) {
		// Example: "1010000" turns on channels 0 and 2. An empty string or one of any other length
		// turns every channel off. Values are only stored here, not sent to the controller.
		if (!TextUtils.isEmpty(param) && param.length() == CHANNEL_COUNT) {
			for (int i = 0; i < CHANNEL_COUNT; i++) {
				sound3DParam[i] = '1' == param.charAt(i);
			}
		} else {
			for (int i = 0; i < CHANNEL_COUNT; i++) {
				sound3DParam[i] = false;
			}
		}
	}

	/**
	 * Last-set effect values, replayed by useIjkPlayCtrl into a newly created controller.
	 */
	private AudioEffectParam effectParam = new AudioEffectParam();
	private CarEffxParams carEffxParams;
	private boolean[] sound3DParam = new boolean[CHANNEL_COUNT];
	/**
	 * 设置均衡器
	 * @param item 均衡器参数
	 * */
	public void setEqulizer(EqualizerItem item) {
		// Each effect setter follows the same pattern: store the value, then forward it if a
		// controller already exists.
		effectParam.eqItem = item;
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.setEqParam(item);
		}
	}

	/**
	 * 设置低音强度
	 * @param value 强度值
	 * */
	public void setBassStrength(short value) {
		effectParam.bassStrength = value;
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.setBassStrength(value);
		}
	}

	/**
	 * 设置环绕强度
	 * @param value 强度值
	 * */
	public void setVirtualizerStrength(short value) {
		effectParam.virtualStrength = value;
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.setVirtualizerStrength(value);
		}
	}

	/**
	 * 设置声场
	 * @param left 左声道音量值
	 * @param right 右声道音量值
	 * */
	public void setVoiceBalance(int left, int right) {
		effectParam.leftVol = left;
		effectParam.rightVol = right;
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.setVoiceBalance(left, right);
		}
	}
	
	/**
	 * Previous type seen by setBassVolume; it starts at 0.
	 */
	private int lastEffectType = 0;
	
	/**
	 * 设置车载音效
	 * */
	public void setCarEffect(int type, CarEffxParams carEffxParams) {
		// The bass-reset config is updated before the new type is applied; setAudioEffect does the
		// same through setEffectType.
		setBassVolume(type);
		setCarEffectType(type, carEffxParams);
	}
	
	/**
	 * 设置车载音效类型
	 * @param type 音效类型
	 * */
	public void setCarEffectType(int type, CarEffxParams carEffxParams) {
		effectParam.effectType = type;
		this.carEffxParams = carEffxParams;
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.setCarEffectType(type, carEffxParams);
		}
	}
	
	/**
	 * 设置播放器内置音效
	 * @param type 音效类型
	 * */
	public void setAudioEffect(int type) {
		setBassVolume(type);
		setEffectType(type);
	}

	/**
	 * 设置播放器内置音效类型
	 * @param type 音效类型
	 * */
	public void setEffectType(int type) {
		// carEffxParams is left unchanged here, so a controller created later receives this type
		// together with the last stored car parameters.
		effectParam.effectType = type;
		if (ijkPlayerPlayCtrl != null) {
			ijkPlayerPlayCtrl.setEffectType(type);
		}
	}
	
	/**
	 * 切换音效类型时更新低音重置标记
	 * */
	private void setBassVolume(int type) {
		// Acts only when the type changes. Example: 0 to 2 with the reset flag true sets it false;
		// 2 to 1 sets it true; 0 to 2 with the flag already false writes nothing.
		if (lastEffectType != type) {
			boolean reset = ConfMgr.getBoolValue(ConfDef.SEC_AUDIOEFFECT, ConfDef.KEY_AUDIOEFFECT_BASSRESET, true);
			if (type == 2 && reset) {
				ConfMgr.setBoolValue(ConfDef.SEC_AUDIOEFFECT, ConfDef.KEY_AUDIOEFFECT_BASSRESET, false, false);
			} else if (lastEffectType == 2) {
				ConfMgr.setBoolValue(ConfDef.SEC_AUDIOEFFECT, ConfDef.KEY_AUDIOEFFECT_BASSRESET, true, false);
			}
			lastEffectType = type;
		}
	}
	/**
	 * 通知委托当前的静音状态和音量
	 * */
	public void updateVolume() {
		// Mute state and volume are read when the runner executes on the message thread, not when
		// updateVolume is called.
		MessageManager.getInstance().asyncRun(new Runner() {
			@Override
			public void call() {
				if(delegate != null) {
					delegate.PlayDelegate_SetMute(isMute());
					delegate.PlayDelegate_SetVolume(getVolume());
				}
			}
		});
	}
}
