/*
 * Share result callback; compare its state argument against the CANCEL, FAILURE and SUCCESS
 * constants below.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IShareObserver extends IObserverBase {
	public static final int CANCEL = -2;
	public static final int FAILURE = -1;
	public static final int SUCCESS = 1;
	public void onShareReuslt(int state, String message);
}
