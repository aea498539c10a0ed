/*
 * Observer with two no-argument callbacks: VIP state changed, and VIP data loaded.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IVipMgrObserver extends IObserverBase {
    void IVipMgrObserver_OnStateChanged();

    void IVipMgrObserver_OnLoaded();
}
