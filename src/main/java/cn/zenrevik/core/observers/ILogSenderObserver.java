package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ILogSenderObserver extends IObserverBase {
    void ILogSenderObserver_sendClientLogFinish(boolean success);

    /**
     * Only the realtime log result carries the log's act string besides the success flag.
     */
    void ILogSenderObserver_sendRealtimeLogFinish(boolean success, String act);

    void ILogSenderObserver_sendFeedBackFinish(boolean success);
}
