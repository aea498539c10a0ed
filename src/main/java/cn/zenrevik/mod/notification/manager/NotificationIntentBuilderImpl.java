/*
 * Turns the PENDING_INTENT_* codes from KwNotificationManager into PendingIntents for the
 * notification's tap area and buttons. One code opens the launcher activity, and the others send
 * broadcasts with fixed action strings that a receiver must handle. Any unlisted code returns
 * null.
 */
package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.kwmusiccar.WelcomeActivity;

public class NotificationIntentBuilderImpl implements INotificationIntentBuilder {

	public NotificationIntentBuilderImpl() {
	}

	/**
	 * Every broadcast uses request code 0 with FLAG_UPDATE_CURRENT. They stay distinct because
	 * PendingIntent matching also compares the action, so each action string gets its own intent;
	 * the activity intent uses request code 1.
	 */
	public PendingIntent buildIntent(int pendingIntentType, Context context) {
		PendingIntent result = null;
		Intent intent = null;
		switch (pendingIntentType) {
		case KwNotificationManager.PENDING_INTENT_GO_KW:
			// A MAIN action with LAUNCHER category aimed at WelcomeActivity, which is the same
			// form of intent the launcher uses to start the app.
			intent = new Intent(context,WelcomeActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			result = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			break;
		case KwNotificationManager.PENDING_INTENT_PRE:
			intent = new Intent("kuwo.musichd_car.pre");
			result = PendingIntent
					.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case KwNotificationManager.PENDING_INTENT_NEXT:
			intent = new Intent("kuwo.musichd_car.next");
			result = PendingIntent
					.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case KwNotificationManager.PENDING_INTENT_PALYING:
			intent = new Intent("kuwo.musichd_car.playing");
			result = PendingIntent
					.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case KwNotificationManager.PENDING_INTENT_LRC:
			intent = new Intent("kuwo.musichd_car.desklrc.enable");
			result = PendingIntent
					.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case KwNotificationManager.PENDING_INTENT_EXIT:
			intent = new Intent("kuwo.musichd_car.exitapp");
			result = PendingIntent
					.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		default:
			result = null;
			break;
		}
		return result;
	}
}
