/*
 * Declares the two callbacks a timer observer gets: one when the timed stop fires with a time, one
 * when it is cancelled.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 定时停止通知
 */
public interface ITimerAboserver extends IObserverBase {

    public void ITimerAboserver_onTime(long time);

    /**
     * 取消定时了
     */
    public void ITimerAboserver_onCancel();

}
