package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IMainLayoutObserver extends IObserverBase {
    void IMainLayoutOb_HeaderPicClick();

    /**
     * The prefix here is spelled IMainLayouOb, unlike the other methods, and overrides must match
     * it.
     */
    void IMainLayouOb_NoEnoughSDSpace();

    void IMainLayoutOb_HasNoCopyright();

    void IMainLayoutOb_TabClick(int containerId, int index);

    void IMainLayoutOb_ListSelect(String listUrl);

    void IMainLayoutOb_ChangeFloatState(boolean open);

    /**
     * The parameter is a boxed Boolean, so handle null before unboxing it.
     */
    void IMainLayoutOb_PopNowplayFloatView(Boolean float_state);

}
