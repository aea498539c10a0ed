/*
 * Observer interface whose setAnim callback passes an int animation value.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 切换Fragment时的Animation效果通知
 *
 */
public interface IFragmentAnimObserver extends IObserverBase {
    void setAnim(int animation);
}
