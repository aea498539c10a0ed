/*
 * Observer with three no-argument callbacks for a skin being changed, added or deleted.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ISkinManagerObserver extends IObserverBase {
    void ISkinManagerOb_ChangeSkin();

    void ISkinManagerOb_AddSkin();

    void ISkinManagerOb_DeleteSkin();
}
