/*
 * Android service that hosts the push work. onCreate starts storage watching and the PushManager
 * thread, and onStartCommand applies on/off settings and stop requests. onDestroy starts the
 * service again unless the stop came through stopPushService. The saved flag "push_setting_state"
 * defaults to true, so push runs until it is turned off.
 */
package cn.zenrevik.mod.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.base.config.basic.PrefsUtils;

public class PushService extends Service {

	private boolean mManualstop = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Creates the shared logger before anything logs.
		PushLog.getLogger();
		PushLog.i("PushService", "service启动：" + System.currentTimeMillis());
		PushServiceUtils pushServiceUtils = PushManager.getPushServiceUtils();
		if (pushServiceUtils != null) {
			pushServiceUtils.startWatchingExternalStorage(this);
		}
		PushManager.getPushManager().startPush(this);
	}

	@Override
	public void onDestroy() {
		// 非手动停止时重新拉起服务
		if (mManualstop == false) {
			// The storage receiver is removed before a fresh start is requested, since the new
			// instance's onCreate registers its own.
			PushServiceUtils pushServiceUtils = PushManager
					.getPushServiceUtils();
			if (pushServiceUtils != null) {
				pushServiceUtils.stopWatchingExternalStorage(this);
			}
			Intent localIntent = new Intent();
			localIntent.setClass(this, PushService.class);
			startService(localIntent);
		}
		PushLog.i("PushService", "重新启动");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Result used when push stays on, so the system may recreate the service after killing it.
		int state = START_STICKY;
		try {
			if (intent != null) {
				PushLog.i("PushService", "action:" + intent.getAction());
				String action = intent.getAction();
				// The actions "setting.open.push" and "setting.close.push" (case-insensitive) save
				// the on/off state; any other action leaves the saved value as it is.
				if (action != null
						&& action.equalsIgnoreCase("setting.open.push")) {
					PrefsUtils.savePrefBoolean(this, "push_setting_state", true);
				} else if (action != null
						&& action.equalsIgnoreCase("setting.close.push")) {
					PrefsUtils.savePrefBoolean(this, "push_setting_state",
							false);
				}
			}

			boolean real_push_state = PrefsUtils.loadPrefBoolean(this,
					"push_setting_state", true);
			PushLog.i("PushService", "real_push_state启动状态：" + real_push_state);
			// When the saved state is off, the service stops and returns START_NOT_STICKY so it is
			// not recreated.
			if (real_push_state == false) {
				stopPushService();
				return START_NOT_STICKY;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Explicit stop request from PushMgrImpl.stopPushService; it is checked only after the
			// setting, so a disabled setting has already stopped the service.
			if (intent != null
					&& intent.getBooleanExtra("PushHandler.stop", false)) {
				stopPushService();
				return START_NOT_STICKY;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return state;
	}

	// 手动停止服务
	public void stopPushService() {
		try {
			PushManager.getPushManager().releasePushManager();
			// Set before stopSelf so that onDestroy sees a manual stop and does not start the
			// service again.
			mManualstop = true;
			PushServiceUtils pushServiceUtils = PushManager
					.getPushServiceUtils();
			if (pushServiceUtils != null) {
				pushServiceUtils.stopWatchingExternalStorage(this);
			}
			stopSelf();
		} catch (Exception e) {
		}
	}
}
