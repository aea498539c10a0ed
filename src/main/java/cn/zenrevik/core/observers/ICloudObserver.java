package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * Cloud list sync, sent on MessageID.OBSERVER_CLOUD.
 */
public interface ICloudObserver extends IObserverBase {
    void ICloudObserver_start();

    void ICloudObserver_end(boolean success);
}
