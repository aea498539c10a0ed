/*
 * Uses the same three callback signatures as IDownloadMgrObserver, so a class implementing both
 * interfaces has one shared method for each pair.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IMVDownloadMgrObserver extends IObserverBase {
    void IDownloadObserver_OnListChanged(int state);
    
    void IDownloadObserver_OnProgressChanged(DownloadTask task);
    
    void IDownloadObserver_OnStateChanged(DownloadTask task);
}
