package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.Collection;

public interface ILocalMgrObserver extends IObserverBase {
    /**
     * Final report after the scan. It carries counts plus the collection of added songs.
     */
    void ILocalMgrObserver_OnFinished(int updated, int added, int total, Collection<Music> allAddedSongs);

    void ILocalMgrObserver_OnListChanged(Collection<Music> songs);

    /**
     * Called repeatedly while work is in progress, with running counts and the current file name.
     */
    void ILocalMgrObserver_OnProgress(int soFar, int added, int total, String currentFile);
}
