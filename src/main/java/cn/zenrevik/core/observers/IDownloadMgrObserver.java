/*
 * Callbacks for download manager events: the task list changing, with an int state, and one
 * DownloadTask's progress or state changing.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IDownloadMgrObserver extends IObserverBase {
    void IDownloadObserver_OnListChanged(int state);
    
    void IDownloadObserver_OnProgressChanged(DownloadTask task);
    
    void IDownloadObserver_OnStateChanged(DownloadTask task);
}
