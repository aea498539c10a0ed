package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * Settings events, sent on MessageID.OBSERVER_CONF.
 */
public interface IConfigMgrObserver extends IObserverBase {
    /** A value was set with its flush flag on. */
    void IConfigMgrObserver_ItemChanged(String section, String key);

    /** The server config update ended; false when it failed. */
    void IConfigMgrObserver_UpdateFinish(boolean success);

    void IConfigMgrObserver_RealTimeSave();
}
