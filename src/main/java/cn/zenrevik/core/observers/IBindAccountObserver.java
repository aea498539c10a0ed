package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * Account binding result, attached on MessageID.OBSERVER_BIND_ACCOUNT.
 */
public interface IBindAccountObserver extends IObserverBase {
    void onBindSucc();

    void onBindFail();
}
