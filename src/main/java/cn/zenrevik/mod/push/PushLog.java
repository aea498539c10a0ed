/*
 * Supplies a lazily created file logger shared by the push code. Its v and i methods ignore their
 * arguments, so PushLog.i calls elsewhere produce no output.
 */
package cn.zenrevik.mod.push;

import cn.zenrevik.base.log.DebugLogger;
import cn.zenrevik.base.util.DirUtils;

public class PushLog {
	private static final String DEBUG_LOG_FILE = "kuwo_service_logcat.log";
	private static boolean sDebug = true;
	private static DebugLogger sLogger = null;
	private static final Object obj = new Object();
	/**
	 * Double-checked locking on obj means only the first caller creates the logger; tracing is
	 * switched off right after, and sDebug is cleared if creation returned null.
	 */
	public static DebugLogger getLogger() {
		if (sLogger == null) {
			synchronized (obj) {
				if (sLogger == null) {
					sLogger = DebugLogger.getLogger(DirUtils.getDirectory(11)
							+ DEBUG_LOG_FILE);
				}
				if (sLogger != null)
					sLogger.traceOff();
				else
					sDebug = false;
			}
		}
		return sLogger;
	}

	public static void v(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}
}
