/*
 * Wraps an Android MediaPlayer as a BaseAudioPlayer, registering itself as the MediaPlayer's
 * completion, error and buffering callback and forwarding those events to the base-class
 * listeners. play() discards the current MediaPlayer through reset(), prepares the URL
 * synchronously with one retry on a fresh instance, then starts playback and records the start
 * time. reset() is release() followed by init(); release() leaves the field null, so init() must
 * run before the player is touched again. The playing flag comes from the MediaPlayer itself,
 * while paused and completed are tracked in the base-class state.
 */
package cn.zenrevik.service.kwplayer.core;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;

public final class SystemAudioPlayer extends BaseAudioPlayer implements  MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,MediaPlayer.OnBufferingUpdateListener{
	private static String TAG="SystemAudioPlayer";
	
	public interface OnPreparedListener {
		public void onPrepared(BaseAudioPlayer mp);
	}

	public interface OnInfoListener {
		public void onInfo(BaseAudioPlayer mp, int what, int extra);
	}

	/**
	 * Replaced on every reset(), so callers must never keep a reference to an older instance.
	 */
	private MediaPlayer mMediaPlayer;

	public SystemAudioPlayer() {
		init();
	}
	
	/**
	 * Each call creates a new MediaPlayer and attaches the completion, error and buffering
	 * callbacks, so every reset() re-attaches them.
	 */
	private void init(){
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
	}

	protected OnPreparedListener mOnPreparedListener = null;
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	protected OnInfoListener mOnInfoListener = null;
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public boolean play(String url, String mime) {
		setError(null);
		// reset() also sets STATE_STOPPED, so the state listener may fire before PLAYING is set.
		reset();
		try {
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			try {
				// Detaches callbacks so the failed instance can no longer report into this object
				// once it is released.
				mMediaPlayer.setOnCompletionListener(null);
				mMediaPlayer.setOnErrorListener(null);
				mMediaPlayer.release();
				init();
				
				// This releases the instance init() just built and creates another one, so the
				// retry always starts from a brand-new MediaPlayer.
				reset();
				mMediaPlayer.setDataSource(url);
				mMediaPlayer.prepare();
			} catch (Exception e2) {
				LogMgr.e(TAG, e2);
				setError("setDataSource error:" + StringUtils.throwable2String(e2) + url);
				return false;
			}
		}
		try {
			// Taken just before start(), so getRealStartTime reports when playback was requested.
			realStartTime = System.currentTimeMillis();
			mMediaPlayer.start();
			setPlayState(STATE_PLAYING);
		} catch (Exception e) {
			LogMgr.e(TAG, e);
			setError("setDataSource error:" + StringUtils.throwable2String(e) + url);
			return false;
		}
		return true;
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
			setPlayState(STATE_PAUSED);
		}
	}

	@Override
	public void resume() {
		// Guarded by the stored PAUSED state, unlike pause(), which asks the MediaPlayer whether
		// it is playing.
		if (isPaused()) {
			mMediaPlayer.start();
			setPlayState(STATE_PLAYING);
		}
	}

	@Override
	public boolean isPlaying() {
		try {
			return mMediaPlayer.isPlaying();
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void reset() {
		release();
		init();
	}

	@Override
	public void release() {
		LogMgr.i("yjfs", TAG+" release()");
		try {
			// A player that is not playing is started and given 100 ms before stop(). Exceptions
			// and Errors are only logged, and the finally block still releases it.
			if(!mMediaPlayer.isPlaying()){
				LogMgr.i("yjfs", TAG+" M.start()");
				mMediaPlayer.start();
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mMediaPlayer.stop();
		} catch (Exception e) {
			LogMgr.i("yjfs", TAG+" Exception="+e.getMessage());
			e.printStackTrace();
		} catch (Error e) {
			LogMgr.i("yjfs", TAG+" Error="+e.getMessage());
			e.printStackTrace();
		} finally {
			LogMgr.i("yjfs", TAG+" M.release()");
			mMediaPlayer.release();
		}
		LogMgr.i("yjfs", TAG+" mMediaPlayer.release()");
		// The instance is unusable after release(), so the field is cleared until the next init().
		mMediaPlayer = null;
		setPlayState(STATE_STOPPED);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlayState(STATE_COMPLETED);
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// These error codes are swallowed without notifying the listener
		if (what == -38 || what == 100 || what == Integer.MIN_VALUE
				|| (what == 1 && (extra == -1004 || extra == Integer.MIN_VALUE)) 
				|| (what == -1 && extra == 0)) {
			return true;
		}

		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, what, "error occurs in MediaPlayer. what = " + what +",extra = "+extra);
		}
		
		// Returning true marks the error as handled, so MediaPlayer does not follow it with an
		// onCompletion call.
		return true;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}
	
	@Override
	public void seekTo(int msec) {
		try {
			// An IllegalStateException, for example before preparation, is printed and the seek is
			// ignored.
			mMediaPlayer.seekTo(msec);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		// Returns 0 when the player is stopped or completed, without querying the MediaPlayer.
		if (isPlaying() || isPaused()) {
			return mMediaPlayer.getDuration();
		} else {
			return 0;
		}
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}
	
	
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}
	
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}
	
	public void setScreenOnWhilePlaying(boolean screenOn){
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}
	
	public void setDisplay(SurfaceHolder sh){
		mMediaPlayer.setDisplay(sh);
	}
	
	@Override
	public long getRealStartTime() {
		return realStartTime;
	}
	
	private long realStartTime ;

}
