package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds the PendingIntent fired by a notification control.
 */
public interface INotificationIntentBuilder {
    /**
     * @param pendingIntentType one of KwNotificationManager's PENDING_INTENT_* values
     * @return the intent for that control, or null for a type the builder does not know
     */
    PendingIntent buildIntent(int pendingIntentType, Context context);
}
