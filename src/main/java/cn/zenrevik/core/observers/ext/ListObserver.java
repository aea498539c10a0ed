/*
 * Implements all list callbacks with empty bodies, so an instance ignores list, music and loading
 * events and a subclass can override only the ones it cares about.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.observers.IListObserver;

import java.util.List;

public class ListObserver implements IListObserver {

    @Override
    public void IListObserver_deleteList(String listName) {

    }

    @Override
    public void IListObserver_insertList(String listName) {

    }

    @Override
    public void IListObserver_changeName(String newName, String oldName) {

    }

    @Override
    public void IListObserver_updateMusic(String listName, List<Music> deleted,
                                          List<Music> inserted) {

    }

    @Override
    public void IListObserver_startLoad() {
    }

    @Override
    public void IListObserver_loadComplete() {

    }

    @Override
    public void IListObserver_insertOverflow(String listName) {

    }

    @Override
    public void IListObserver_initComplete() {
    }
}
