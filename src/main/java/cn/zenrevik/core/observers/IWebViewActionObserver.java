/*
 * Callbacks from a web view: going offline, Sina share results, the back-to-top button and refresh
 * results.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IWebViewActionObserver extends IObserverBase {
    void onNetworkStateChanged(boolean isOffline);

    void onShareSina(int state, String message);

    void onGoTop(int showBackToTopBtn);

    void onRefersh(int result);
}
