/*
 * Posts and cancels status-bar notifications through the system NotificationManager, using fixed
 * ids so that a later post under the same id replaces an earlier one and cancel can remove it.
 * notifyDownLoad builds a progress notification and posts it through notify, which can cancel
 * before posting. notifyPushMsg builds a tap-to-dismiss message notification and posts it directly
 * under the real-push id. Bitmap decoding is wrapped so that running out of memory yields null
 * instead of crashing.
 */
package cn.zenrevik.base.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cn.zenrevik.aycj.R;
import cn.zenrevik.mod.push.PushMsgBody;

public class NotificationUtils {

    /**
     * Each id is distinct and they run consecutively; posting again with an id that is already
     * shown replaces that notification.
     */
    public static final int NOTIFICATION_ID_PLAY = 67329;
    public static final int NOTIFICATION_ID_DOWNLOAD = 67330;
    public static final int NOTIFICATION_ID_LOGIN = 67331;
    public static final int NOTIFICATION_ID_WIFISHARE = 67332;
    public static final int NOTIFICATION_ID_PUSHMSG_PLIST = 67333;
    public static final int NOTIFICATION_ID_PUSHMSG_SONG = 67334;
    public static final int NOTIFICATION_ID_PUSHMSG_SKIN = 67335;
    public static final int NOTIFICATION_ID_PUSHMSG_ALBUM = 67336;
    public static final int NOTIFICATION_ID_REALPUSH = 67337;
    public static final int NOTIFICATION_ID_DOWNLOAD_GAME = 67338;

    public static void cancel(Context context, int i) {
        getNotificationManager(context).cancel(i);
    }

    /**
     * loadBitmap already catches OutOfMemoryError and returns null, so a failed decode normally
     * comes back as null; the outer catch only retries once if the error escapes anyway.
     */
    private static Bitmap getBitmap(Resources resources, int i) {
        Bitmap bitmap = null;
        try {
            bitmap = loadBitmap(resources, i);
        } catch (OutOfMemoryError e) {
            try {
                bitmap = loadBitmap(resources, i);
            } catch (OutOfMemoryError e2) {
                return bitmap;
            }
        }
        return bitmap;
    }

    public static NotificationManager getNotificationManager(Context context) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        return (NotificationManager) context.getSystemService("notification");
    }

    private static Bitmap loadBitmap(Resources resources, int i) {
        Bitmap bitmap = null;
        try {
            return BitmapFactory.decodeResource(resources, i);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /**
     * When repost is true, any notification with this id is removed first and then posted again,
     * rather than updated in place. Exceptions from posting are swallowed, so a failure shows
     * nothing.
     */
    public static void notify(Context context, int id, Notification notification, boolean repost) {
        if (repost)
            cancel(context, id);
        try {
            getNotificationManager(context).notify(id, notification);
        } catch (Exception e) {
        }
    }

    public static NotificationCompat.Builder notifyDownLoad(Context context, int notifyId, String title, String text, boolean clean,
            String tickerText, int progress, PendingIntent contentIntent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.notify_download);
        // The resource is decoded twice, once for the null check and once for the icon; when
        // decoding fails the large icon is simply left unset.
        if (getBitmap(context.getResources(), R.drawable.notify_download_big) != null) {
            mBuilder.setLargeIcon(getBitmap(context.getResources(), R.drawable.notify_download_big));
        }
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setTicker(tickerText);
        mBuilder.setContentIntent(contentIntent);
        // Progress is out of 100, and 0 switches the bar to indeterminate: 0 shows a moving bar,
        // while 40 shows a bar 40 percent full.
        mBuilder.setProgress(100, progress, progress == 0);
        mBuilder.setOngoing(false);
        // clean is passed as repost; the returned builder lets the caller change the progress and
        // post again under the same id.
        notify(context, notifyId, mBuilder.build(), clean);
        return mBuilder;
    }

    public static void notifyPushMsg(Context context, PendingIntent intent, PushMsgBody body, boolean isVibrate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        String notifyMsg = null;
        try {
            // The title is the app name resource, with a fixed literal used if the lookup throws.
            notifyMsg = context.getResources().getString(R.string.app_name);
        } catch (Exception e) {
            notifyMsg = "酷我音乐";
        }

        builder.setContentTitle(notifyMsg);
        builder.setContentText(body.getmText());
        builder.setSmallIcon(R.drawable.small_logo);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(intent);
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = getNotificationManager(context);
        // When isVibrate is true only vibration is added to the defaults; otherwise both sound and
        // vibration are added.
        if (isVibrate)
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        else {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Unlike notify(), this call is not wrapped in a try, and it always uses
        // NOTIFICATION_ID_REALPUSH, so each new push replaces the previous one.
        notificationManager.notify(NotificationUtils.NOTIFICATION_ID_REALPUSH, notification);
    }
}
