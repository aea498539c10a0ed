/*
 * Reacts to LogSender results. It counts realtime log sends, and once three realtime successes
 * have built up and no client log upload is in flight, it starts one through LogMgr, recording the
 * time of each successful client upload.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.core.observers.ILogSenderObserver;

public class LogSenderObserver implements ILogSenderObserver {

	public static final String TAG = "LogSenderObserver";

	public long SEND_CLIENT_LOG_AFTER_REALTIMELOG_SEND_SUC = 3;
	public long mSendRealtimeLogTotalNum = 0;
	public long mSendRealtimeLogSucNum = 0;

	/**
	 * Set when LogMgr.sendClientLog accepts a request and cleared when the client upload finishes,
	 * so only one is started at a time.
	 */
	private boolean mbSendingClientLog = false;
	private long mSendClientLogAfterRealSuc = SEND_CLIENT_LOG_AFTER_REALTIMELOG_SEND_SUC;

	// 发送日志通知
	public void ILogSenderObserver_sendClientLogFinish(boolean bSuc) {
		LogMgr.d(TAG, "[ILogSenderObserver_sendClientLogFinish] success = "
				+ bSuc);
		mbSendingClientLog = false;
		if (bSuc) {
			LogDef.refreshLastSendClientLogSucTime();
		}
	}

	public void ILogSenderObserver_sendFeedBackFinish(boolean bSuc) {
		LogMgr.d(TAG, "[ILogSenderObserver_sendFeedBackFinish] success = "
				+ bSuc);
	}

	public void ILogSenderObserver_sendRealtimeLogFinish(boolean bSuc,
			String act) {
		LogMgr.d(TAG, "[ILogSenderObserver_sendRealtimeLogFinish] act = "
				+ (TextUtils.isEmpty(act) ? "?UNKOWN?" : act) + ", success = "
				+ bSuc);
		mSendRealtimeLogTotalNum++;
		if (bSuc) {
			mSendRealtimeLogSucNum++;
			// Starting at 3, three successes reach 0 and trigger an upload. If one is already
			// running, the count keeps falling, and the first success after that upload ends
			// triggers the next.
			mSendClientLogAfterRealSuc--;
			if (!mbSendingClientLog && mSendClientLogAfterRealSuc <= 0) {
				mSendClientLogAfterRealSuc = SEND_CLIENT_LOG_AFTER_REALTIMELOG_SEND_SUC;
				if (LogMgr.sendClientLog()) {
					mbSendingClientLog = true;
				}
			}
			if (!TextUtils.isEmpty(act)
					&& act.equalsIgnoreCase(LogDef.OldLogType.TT_ACTIVATE
							.name())) {

			}
		}
	}

}
