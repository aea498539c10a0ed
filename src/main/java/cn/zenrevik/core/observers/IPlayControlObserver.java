package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.service.PlayDelegate;

public interface IPlayControlObserver extends IObserverBase {
    /* 播放列表的变更 */
    void IPlayControlObserver_ChangeCurList();

    /**
     * Receives two float arrays per call, a main buffer and a side buffer.
     */
    void IPlayControlObserver_FFTDataReceive(float[] buffer, float[] side_buffer);

    /* 播放控制的变更 */
    void IPlayControlObserver_Play(Music music);

    /* 播放结束 */
    void IPlayControlObserver_PlayStop(boolean playOver);

    /**
     * Spelled SetVolumn, and overrides must use this exact name.
     */
    void IPlayControlObserver_SetVolumn(int volumn);

    void IPlayControlObserver_SetMute(boolean mute);

    void IPlayControlObserver_Pause();

    void IPlayControlObserver_Continue();

    /**
     * Both positions are ints, passed as the current position and the total.
     */
    void IPlayControlObserver_Progress(int progressPos, int totalPos);

    void IPlayControlObserver_Seek(int position);

    void IPlayControlObserver_ChangePlayMode(int mode);

    void IPlayControlObserver_WaitForBuffering();

    void IPlayControlObserver_WaitForBufferingFinish();

    /**
     * Spelled PreSart. It carries the music, and whether it plays from the network, before the
     * ReadyPlay and RealPlay callbacks.
     */
    void IPlayControlObserver_PreSart(Music music, boolean isNetwork);

    void IPlayControlObserver_ReadyPlay(Music music);

    void IPlayControlObserver_RealPlay(Music music);

    /**
     * The flag tells whether to show an alert dialog.
     */
    void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean showAlerDialog);
}
