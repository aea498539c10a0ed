package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.List;

/**
 * List changes, sent on MessageID.OBSERVER_LIST.
 */
public interface IListObserver extends IObserverBase {
    void IListObserver_deleteList(String listName);

    void IListObserver_insertList(String listName);

    /** ListMgrImpl passes the new name first and the old name second. */
    void IListObserver_changeName(String newName, String oldName);

    /**
     * ListMgrImpl passes the removed songs first and the inserted songs second; either may be
     * null.
     */
    void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted);

    void IListObserver_startLoad();

    void IListObserver_loadComplete();

    /** An insert was refused because the list is full. */
    default void IListObserver_insertOverflow(String listName) {
    }

    void IListObserver_initComplete();
}
