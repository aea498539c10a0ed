/*
 * Observer notified with the target string of a search.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ISearchObserver extends IObserverBase {
    void onSearch(String target);
}
