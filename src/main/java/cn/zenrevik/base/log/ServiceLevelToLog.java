/*
 * Measures how long tracked operations take and reports the ones that run past their timeout.
 * startEvent records a begin time under an event type and the id of the object it concerns.
 * endEvent later looks the record up, reports it through ServiceLevelLogger if the elapsed time
 * reached the timeout, and drops it; removeEvent drops it without reporting. clearExpiredEvent
 * discards records older than EVENT_EXPIRE_TIME. Every method that touches the shared maps is
 * synchronized on the single instance.
 */
package cn.zenrevik.base.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;

public class ServiceLevelToLog {
	private static final String TAG = "ServiceLevelLog";
	private static Map<String, Queue<ToLogObj>> mEventTime = new HashMap<String, Queue<ToLogObj>>();
	/**
	 * Maps event type to a map from object id to pending record, so each type and id pair holds at
	 * most one record.
	 */
	private static Map<String, Map<Long, ToLogObj>> mBindEvents = new HashMap<String, Map<Long, ToLogObj>>();
	/**
	 * Per-operation timeouts in milliseconds, passed as outTime; with LAUNCH_OUT_TIME, a launch
	 * taking 2000 ms or more is reported.
	 */
	public static long GET_RECOMMEND_OUT_TIME = 5 * 1000;
	public static long GET_MUSIC_LIST_OUT_TIME = 5 * 1000;
	public static long GET_SEARCH_MUSIC_OUT_TIME = 5 * 1000;
	public static long GET_RADIO_MUSIC_LIST_OUT_TIME = 5 * 1000;
	public static long PLAY_LOCAL_MUSIC_OUT_TIME = 1000;
	public static long GET_LYRIC_OUT_TIME = 10000;
	public static long GET_BIG_PIC_OUT_TIME = 10000;
	public static long GET_SMALL_PIC_OUT_TIME = 10000;
	public static long LAUNCH_OUT_TIME = 2000;
	/**
	 * mBindEvents清理触发的时机，为3分钟
	 */
	public static long EVENT_EXPIRE_TIME = 3 * 60 * 1000;

	private static ServiceLevelToLog _instance = new ServiceLevelToLog();

	public static ServiceLevelToLog getInstance() {
		return _instance;
	}

	public synchronized void clearAll() {
		mEventTime.clear();
		mBindEvents.clear();
	}

	/**
	 * 清理绑定的事件
	 * 
	 * @param strKey
	 */
	public synchronized void clearEvent(String strKey) {
		LogMgr.d(TAG, "clear event type=" + strKey);
		Map<Long, ToLogObj> binds = mBindEvents.get(strKey);
		if (binds == null || binds.size() == 0) {
			return;
		}
		binds.clear();
	}

	/**
	 * 清理过期的事件
	 * 
	 */
	public synchronized void clearExpiredEvent() {
		LogMgr.d(TAG, "clear expired event");
		Set<Entry<String, Map<Long, ToLogObj>>> set = mBindEvents.entrySet();
		for (Entry<String, Map<Long, ToLogObj>> entry : set) {
			Map<Long, ToLogObj> binds = entry.getValue();
			if (binds == null || binds.size() == 0) {
				continue;
			}
			Iterator<Entry<Long, ToLogObj>> it = binds.entrySet().iterator();
			while (it.hasNext()) {
				ToLogObj obj = it.next().getValue();
				// Expired records are removed without being reported, so an operation that has not
				// ended within three minutes produces no service-level log.
				if (obj != null && !obj.isValid(EVENT_EXPIRE_TIME)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * 创建一个ToLogObj，这个对象一般来说不需要使用者手动创建， 要创建，请调用中间者的startEvent之类的
	 * 
	 * @param strKey
	 * @param extraContent
	 * @param outTime
	 * @return
	 */
	public ToLogObj createLogObj(String strKey, String extraContent, long outTime) {
		// ToLogObj is an inner class, so it is built through this instance. A record made here has
		// no begin time until onEventBegin runs, so isValid is false and onEventEnd reports
		// nothing.
		return new ToLogObj(strKey, extraContent, outTime);
	}

	/**
	 * 结束一个绑定的四元事件
	 * 
	 * @param strKey
	 * @param objId
	 */
	public synchronized void endEvent(String strKey, long objId) {
		LogMgr.d(TAG, "end event obj=" + objId + " type=" + strKey);
		Map<Long, ToLogObj> binds = mBindEvents.get(strKey);
		if (binds == null || binds.size() == 0) {
			return;
		}
		// The record is removed whether or not it was reported, so a second endEvent for the same
		// id does nothing.
		ToLogObj tmpobj = binds.get(objId);
		if (tmpobj != null) {
			tmpobj.onEventEnd();
		}
		binds.remove(objId);
	}

	/**
	 * 清除一个绑定的四元事件，这个一般来说供功能逻辑无需打点的地方使用
	 * 
	 * @param strKey
	 * @param objId
	 */
	public synchronized void removeEvent(String strKey, long objId) {
		LogMgr.d(TAG, "remove event obj=" + objId + " type=" + strKey);
		Map<Long, ToLogObj> binds = mBindEvents.get(strKey);
		if (binds == null || binds.size() == 0) {
			return;
		}
		binds.remove(objId);
	}

	/**
	 * 开始一个绑定的四元事件,objId一般指该四元事件所绑定的对象
	 * 
	 * @param strKey
	 * @param extraContent
	 * @param outTime
	 * @param objId
	 */
	public synchronized void startEvent(String strKey, String extraContent,
			long outTime, long objId) {
		LogMgr.d(TAG, "start event obj=" + objId + " type=" + strKey
				+ " extraContent=" + extraContent);
		Map<Long, ToLogObj> binds = mBindEvents.get(strKey);
		if (binds == null) {
			binds = new HashMap<Long, ToLogObj>();
			mBindEvents.put(strKey, binds);
		}
		ToLogObj obj = new ToLogObj(strKey, extraContent, outTime);
		obj.onEventBegin();
		// A repeated start for the same type and id replaces the earlier record, which restarts
		// its clock.
		binds.put(objId, obj);
	}

	/**
	 * 中间记录类
	 * 
	 * 
	 */
	public class ToLogObj {
		private long mBeginTime = 0;
		private long mOutTime = 0;
		private String mEventType = null;
		private String mExtraContent = null;

		public ToLogObj(String strKey, String str, long outTime) {
			mEventType = strKey;
			mOutTime = outTime;
			mExtraContent = str;
		}

		/**
		 * True only for a started record that is younger than expireTime milliseconds.
		 */
		public boolean isValid(long expireTime) {
			return mBeginTime > 0
					&& (System.currentTimeMillis() - mBeginTime < expireTime);
		}

		public void onEventBegin() {
			mBeginTime = System.currentTimeMillis();
		}

		public void onEventEnd() {
			long endTime = System.currentTimeMillis();

			// Reports only with a begin time and a positive timeout. With outTime 5000, begin at t
			// and end at t+6000 gives 6000 >= 5000 and a report, while ending at t+4000 reports
			// nothing. The elapsed time goes only to the debug log; the report carries 999.
			if (mBeginTime > 0 && mOutTime > 0
					&& (endTime - mBeginTime) >= mOutTime) {
				LogMgr.d(TAG, "log service level type=" + mEventType
						+ " mExtraContent=" + mExtraContent + " outTime="
						+ (endTime - mBeginTime));
				ServiceLevelLogger.sendLog(mEventType, mExtraContent,
						999);
			}
		}
	}

}
