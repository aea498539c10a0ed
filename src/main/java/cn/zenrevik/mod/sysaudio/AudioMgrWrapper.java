/*
 * Process-wide holder of audio focus on the music stream. It asks the Android AudioManager for
 * focus, keeps a flag for whether focus is currently held, and forwards every focus change to one
 * listener the caller supplies. init must run before requestAudioFocus can do anything. release
 * abandons focus and drops both the manager and the listener. Losing or abandoning focus also
 * resets the current infos of the cluster manager wrapper.
 */
package cn.zenrevik.mod.sysaudio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import cn.zenrevik.mod.vendor.ClusterManagerWraper;

/**
 * 对AudioManager进行了一次包装
 */
public class AudioMgrWrapper implements AudioManager.OnAudioFocusChangeListener {

	private static AudioMgrWrapper instance = new AudioMgrWrapper();
	
	public static AudioMgrWrapper getInstance(){
		return instance;
	}
	
	private AudioManager audioMgr;
	/**
	 * Volatile, so writes made in the focus callback are seen by other threads that read the
	 * listener or the flag.
	 */
	private volatile AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
	private volatile  boolean isRequestedAudioFocus;

	public void abandonAudioFocus(){
		// This reset runs even before init or after release; in that case audioMgr is null and the
		// flag is left as it is.
		ClusterManagerWraper.getInstance().resetCurrentInfos();
		if(audioMgr != null){
			audioMgr.abandonAudioFocus(this);
			isRequestedAudioFocus = false;
		}
	}
	
	public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
		return onAudioFocusChangeListener;
	}

	public void init(Context context){
		audioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		Log.d("kuwolog", "kuwolog AudioMgrWrapper In");

	}
	
	public boolean isRequestedAudioFocus() {
		return isRequestedAudioFocus;
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {

		Log.e("kuwolog", "kuwolog In AudioMgrWrapper#onAudioFocusChange :" + focusChange);
		switch (focusChange)
		{
		case AudioManager.AUDIOFOCUS_GAIN:
			isRequestedAudioFocus = true;
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		// A change value of 0 is handled the same way as a loss.
		case 0:
			ClusterManagerWraper.getInstance().resetCurrentInfos();
			isRequestedAudioFocus = false;
			break;
		}
		// The caller's listener gets every change, including values the switch ignores, after the
		// flag has been updated.
		if (onAudioFocusChangeListener != null) {

			Log.e("kuwolog", "kuwolog AudioMgrWrapper#onAudioFocusChange 11:" + onAudioFocusChangeListener);
			onAudioFocusChangeListener.onAudioFocusChange(focusChange);
		} else {

			Log.e("kuwolog", "kuwolog AudioMgrWrapper#onAudioFocusChange 00");
		}
		Log.e("kuwolog", "kuwolog Out AudioMgrWrapper#onAudioFocusChange :" + focusChange);
	}
	
	public void release()
	{

		Log.d("kuwolog", "kuwolog AudioMgrWrapper Out" );
		abandonAudioFocus();
		
		onAudioFocusChangeListener = null;
		audioMgr = null;
		
	}

	public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener)
	{


		// The listener is replaced on every call, even when focus is already held, so later
		// changes go to the newest caller. Passing null stops the forwarding.
		this.onAudioFocusChangeListener = onAudioFocusChangeListener;
		if(this.onAudioFocusChangeListener != null)
		{

			Log.d("kuwolog", "kuwolog AudioMgrWrapperTo :" + this.onAudioFocusChangeListener);
		} else{

			Log.d("kuwolog", "kuwolog AudioMgrWrapperTo 00");
		}
		// The system request is skipped while the flag says focus is held, so repeated calls don't
		// ask again. Without init, nothing is requested.
		if(!isRequestedAudioFocus && audioMgr != null)
		{

			try{
				if(audioMgr.requestAudioFocus(this, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
					isRequestedAudioFocus = false;

					Log.d("kuwolog", "kuwolog requestAudioFocus fail");
				}else{
					isRequestedAudioFocus = true;

					Log.d("kuwolog","kuwolog requestAudioFocus success");
				}
			}catch (Throwable e) {
				isRequestedAudioFocus = false;
				e.printStackTrace();
			}
		} else {

			if(isRequestedAudioFocus)
			{

				Log.d("kuwolog", "kuwolog requestAudioFocus already focused");
			}
			if(audioMgr == null)
			{

				Log.e("kuwolog", "kuwolog audioMgr == null");
			}
		}
		
	}

}
