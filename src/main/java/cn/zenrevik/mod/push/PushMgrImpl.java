/*
 * Starts and stops PushService through intents sent with startService. A stop is signalled only by
 * the boolean extra "PushHandler.stop", which PushService.onStartCommand checks.
 */
package cn.zenrevik.mod.push;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.log.LogMgr;

public class PushMgrImpl implements IPushMgr {
	private static final String TAG = "PushMgrImpl";

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public void startPushService(Context context) {
		try {
			Intent intent = new Intent(context, PushService.class);
			context.startService(intent);
			LogMgr.i(TAG, "startPushService");
		} catch (Exception ex) {
			ex.printStackTrace();
			LogMgr.i(TAG, "startPushService exception");
		}
	}

	// 停止服务
	@Override
	public void stopPushService(Context context) {
		try {
			Intent intent = new Intent(context, PushService.class);
			// If the service is not running, this intent creates it first, so onCreate runs before
			// the stop is handled.
			intent.putExtra("PushHandler.stop", true);
			context.startService(intent);
			LogMgr.i(TAG, "stopPushService");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
