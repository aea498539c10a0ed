package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ILogSenderObserver extends IObserverBase {
    void ILogSenderObserver_sendClientLogFinish(boolean success);

    /**
     * Only the realtime log result carries a jfid string besides the success flag.
     */
    void ILogSenderObserver_sendRealtimeLogFinish(boolean success, String jfid);

    void ILogSenderObserver_sendFeedBackFinish(boolean success);
}
