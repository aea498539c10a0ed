package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.Collection;

public interface ILocalMgrObserver extends IObserverBase {
    /**
     * Final report after the scan. It carries counts plus the collection of added songs.
     */
    void ILocalMgrObserver_OnFinished(int completed, int total, int ignoredCount, Collection<Music> songs);

    void ILocalMgrObserver_OnListChanged(Collection<Music> songs);

    /**
     * Called repeatedly while work is in progress, with running counts and the directory being scanned.
     */
    void ILocalMgrObserver_OnProgress(int total, int scanned, int recognised, String dir);
}
