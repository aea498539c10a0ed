/*
 * Defines the common contract for audio players: subclasses supply playback, seeking, volume and
 * lifetime operations, while the base class keeps a volatile play state, the last error text and
 * four listener slots. setPlayState is the single place that fires the state listener, and only
 * when the value actually changes. fade ramps the volume through the subclass's setVolume, and
 * stop simply delegates to reset.
 */
package cn.zenrevik.service.kwplayer.core;

/**
 * 音频播放器需要继承BaseAudioPlayer，通过继承所有方法后，实现对多媒体的统一处理。
 */
public abstract class BaseAudioPlayer {
	/**
	 * Play state values stored in mPlayState; isStopped counts both STOPPED and COMPLETED as
	 * stopped.
	 */
	public static final int STATE_STOPPED = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_PREPARING = 4;
	
	
	/* Media extracter related error codes */
	public static final int AUDIO_CODEC_NOT_FOUND 			        = 1;
	
	public interface OnCompletionListener {
		public void onCompletion(BaseAudioPlayer mp);
	}

	public interface OnErrorListener {
		public boolean onError(BaseAudioPlayer mp, int what, String errormsg);
	}

	public interface OnStateChangedListener {
		public void onStateChanged(BaseAudioPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		public void onBufferingUpdate(BaseAudioPlayer mp, int percent);
	}
	
	/*
	 * Volume fading FUNCTION
	 */
	public void fade(float start, float target) {
		// When nothing is playing there is nothing to ramp, so the target volume is applied at
		// once.
		if (!isPlaying()) {
			setVolume(target, target);
			return;
		}

		float delta = target - start;
		if (Math.abs(delta) < 0.01f) {
			return;
		} 

		// The ramp runs five steps with sleeps of 50, 40, 30, 20 and 10 ms (about 150 ms in all);
		// e.g. 0.0 to 1.0 sets 0.2, 0.4, 0.6, 0.8, 1.0.
		float step = delta / 5;
		long pauseTime = 5 * 10;
		for (int i = 0; i < 5; i++) {
			if (pauseTime > 0) {
				start += step;
				setVolume(start, start);
				try {
					// This blocks the calling thread; an interrupt stops the ramp and leaves the
					// volume at its last intermediate step.
					Thread.sleep(pauseTime);
				} catch (InterruptedException e) {
					// I don't care if this thread sleep is interrupted
					break;
				}
				pauseTime -= 10;
			} else {
				break;
			}

		}

	}
	
	/**
	 * Listener slots are null until set, and subclasses must null-check them before calling.
	 */
	protected OnCompletionListener mOnCompletionListener = null;
	protected OnErrorListener mOnErrorListener = null;
	protected OnStateChangedListener mOnStateChangedListener = null;
	protected OnBufferingUpdateListener mOnBufferingUpdateListener = null;

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}
	
	public abstract boolean play(String url, String mime);

	public void stop() {
		reset();
	}

	public abstract void pause();

	public abstract void resume();

	public abstract void seekTo(int msec);

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract void setVolume(float leftVolume, float rightVolume);

	public abstract void reset();

	public abstract void release();
	
	public abstract long getRealStartTime();

	/**
	 * Volatile so that state written from a player callback thread is seen by callers on other
	 * threads.
	 */
	private volatile int mPlayState = STATE_STOPPED;
	
	public int getPlayState() {
		return mPlayState;
	}
	
	public void setPlayState(int state){
		int lastState=mPlayState;
		mPlayState = state;
		
		// The listener runs synchronously on whichever thread changed the state, and setting the
		// same state twice does not notify.
		if(lastState!=mPlayState&&mOnStateChangedListener!=null){
			mOnStateChangedListener.onStateChanged(this);
		}
	}

	public boolean isStopped() {
		int playState = getPlayState();
		return playState == STATE_STOPPED || playState == STATE_COMPLETED;
	}
	
	public boolean isPlaying() {
		return getPlayState() == STATE_PLAYING;
	}

	public boolean isPaused() {
		return getPlayState() == STATE_PAUSED;
	}
	
	public boolean isComplete(){
		return getPlayState() == STATE_COMPLETED;
	}

	/**
	 * Cleared by play() in subclasses before each attempt, so it describes only the most recent
	 * failure.
	 */
	private String lastError;
	protected final void setError(String error) {
		lastError = error;
	}
	
	public final String getLastError() {
		return lastError;
	}
	
}
