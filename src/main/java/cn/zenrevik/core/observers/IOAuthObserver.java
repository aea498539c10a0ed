/*
 * OAuth callbacks: success with a target string, and the screen name once it has been obtained.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IOAuthObserver extends IObserverBase {
	public void IOAuthObserver_OnSuccess(String target);
	public void IOAuthObserver_OnGetName(String screenName);
}
