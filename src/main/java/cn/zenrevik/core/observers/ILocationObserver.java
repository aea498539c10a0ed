package cn.zenrevik.core.observers;

import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * Sent on MessageID.OBSERVER_LOCATION for every location fix.
 */
public interface ILocationObserver extends IObserverBase {
    /** lastLocation is null on the first fix. */
    void location(KwLocationClient.KwLocation location, KwLocationClient.KwLocation lastLocation);
}
