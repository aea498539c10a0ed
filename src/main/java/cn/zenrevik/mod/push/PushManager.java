/*
 * Runs the push work on one background HandlerThread held as a process-wide singleton. startPush
 * starts the thread, attaches a PushHandler to its looper and queues three delayed messages.
 * releasePushManager stops the handler's timer, quits the looper and drops the singleton, so the
 * next getPushManager call builds a fresh thread; a thread can only be started once. mIsWorking
 * stops startPush from running twice on the same instance.
 */
package cn.zenrevik.mod.push;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

public class PushManager extends HandlerThread {
	private static final String TAG = "PushManager";
	public static final short PUSH_SYNC = 0x4399;
	private static PushManager mInstance = null;
	private static volatile Object mInstanceLock = new Object();
	public static PushServiceUtils mPushServiceUtils = null;
	private PushService mPushService = null;
	private volatile boolean mIsWorking = false;

	private PushManager(String name) {
		super(name);
	}

	public static PushManager getPushManager() {
		if (mInstance == null) {
			synchronized (mInstanceLock) {
				if (mInstance == null) {
					mInstance = new PushManager("PushManager");
				}
			}
		}

		return mInstance;
	}

	/**
	 * Lazy creation without a lock; PushService uses this shared instance to watch storage.
	 */
	public static PushServiceUtils getPushServiceUtils() {
		if (mPushServiceUtils == null) {
			mPushServiceUtils = new PushServiceUtils();
		}

		return mPushServiceUtils;
	}

	public boolean IsWorking() {
		return mIsWorking;
	}

	public Context getPushContext() {
		return mPushService;
	}

	public PushHandler mPushHandler = null;

	public synchronized void releasePushManager() {
		try {
			if (mInstance != null) {
				if (mPushHandler != null) {
					mPushHandler.stopTimer();
				}
				mInstance.quit();
				mInstance = null;
				mIsWorking = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void startPush(PushService pushService) {
		if (mIsWorking == false) {
			mPushService = pushService;
			// start must come before getLooper, which waits until the thread's looper exists.
			mInstance.start();
			mInstance.mPushHandler = new PushHandler(mInstance.getLooper());
			Message messageInit = new Message();
			messageInit.what = 1;
			// Messages go out at 60 s (what 1), 90 s (what 3) and 120 s (what 2); PushHandler
			// decides what each code does.
			mPushHandler.sendMessageDelayed(messageInit, 60000L);
			Message messagePing = new Message();
			messagePing.what = 3;
			mPushHandler.sendMessageDelayed(messagePing, 60000L + 30000L);
			Message messageFlush = new Message();
			messageFlush.what = 2;
			mPushHandler.sendMessageDelayed(messageFlush, 60000L + 60000L);
			PushLog.i(TAG, "推送开始");
			mIsWorking = true;
		}
	}
}
