/*
 * Implements every playback callback as a no-op, so an instance ignores play, pause, progress,
 * buffering, failure, seek and FFT notifications. A subclass overrides only the events it needs,
 * and the others keep doing nothing. No state is held, so callbacks may arrive in any order.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.service.PlayDelegate;

public class PlayControlObserver implements IPlayControlObserver{

	@Override
	public void IPlayControlObserver_Play(Music music) {
	}

	/**
	 * Receives the current position and the total duration as ints; both are dropped.
	 */
	@Override
	public void IPlayControlObserver_Progress(int curProgress, int duration) {
	}

	@Override
	public void IPlayControlObserver_ReadyPlay(Music music) {
	}

	@Override
	public void IPlayControlObserver_Pause()
	{
	}
	
	@Override
	public void IPlayControlObserver_Continue() {
	}

	@Override
	public void IPlayControlObserver_PlayStop(boolean isPlayNext) {
	}

	@Override
	public void IPlayControlObserver_SetVolumn(int vol) {
	}

	@Override
	public void IPlayControlObserver_SetMute(boolean mute) {
	}

	@Override
	public void IPlayControlObserver_PreSart(Music music, boolean isNetwork) {
	}

	/**
	 * Gets the error code and the needPass flag for a failed play; neither is acted on.
	 */
	@Override
	public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errCode,boolean needPass) {
	}

	@Override
	public void IPlayControlObserver_WaitForBuffering() {
	}

	@Override
	public void IPlayControlObserver_WaitForBufferingFinish() {
	}

    @Override
    public void IPlayControlObserver_Seek(final int progress){

    }

    @Override
    public void IPlayControlObserver_ChangePlayMode(int mode){
		
	}
	
	@Override
	public void IPlayControlObserver_ChangeCurList(){
		
	}
	
	/**
	 * Gets two float arrays, FFTData and magnitudes; they are neither read nor stored.
	 */
	@Override
	public void IPlayControlObserver_FFTDataReceive(float[] FFTData,float[] magnitudes){
		
	}

	@Override
	public void IPlayControlObserver_RealPlay(Music music) {

	}

}
