package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * App-wide events, sent on MessageID.OBSERVER_APP.
 */
public interface IAppObserver extends IObserverBase {
    /** The play service is connected and initialised. */
    void IAppObserver_InitFinished();

    void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi);

    void IAppObserver_OnBackground();

    void IAppObserver_OnForground();

    void IAppObserver_OnLowMemory();

    /** The database was upgraded or recreated. */
    void IAppObserver_OnUpdateDatabase();

    /** Sent synchronously before the app shuts down. */
    void IAppObserver_PrepareExitApp();

    void IAppObserver_SDCardStateChanged(boolean mounted);
}
