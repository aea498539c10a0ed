/*
 * Observer told whether a user picture change succeeded, along with the Bitmap.
 */
package cn.zenrevik.core.observers;

import android.graphics.Bitmap;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IUserPicMgrObserver extends IObserverBase {
    void IUserPicMgrObserver_Changed(boolean success, Bitmap pic);
}
