/*
 * Two static pass-throughs that hand a service-level log to LogMgr.logRealMsg and return its
 * result; one builds it from an HTTP result and a track, the other from text and a timeout.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;

public class ServiceLevelLogger {

	private static final String TAG = "ServiceLevelLog";

	public static boolean sendLog(String strKey, HttpResult httpResult,
			Music playItem) {
		return LogMgr.logRealMsg(strKey, httpResult, playItem);
	}

	public static boolean sendLog(String strKey, String extraContent,
			int outTime) {
		return LogMgr.logRealMsg(strKey, extraContent, outTime);
	}

}
