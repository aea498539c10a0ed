package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import cn.zenrevik.base.config.ConfDef;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.util.NotificationUtils;
import cn.zenrevik.kwmusiccar.WelcomeActivity;
import launcher.Launcher;

/**
 * The push service from the main screen's start: its heartbeat reaches the push stand-in over UDP,
 * a message becomes a notification, and tapping it opens the message's song list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PushTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void aMessageBecomesANotificationThatOpensItsSongList() throws InterruptedException {
        // another test process may hold the push port for a while
        for (int s = 0; s < 600 && !Launcher.push.isBound(); s++) {
            Thread.sleep(1000);
        }
        assertTrue("the push port is free", Launcher.push.isBound());
        Context app = RuntimeEnvironment.getApplication();
        // the device: storage mounted; the user's push hours: the whole day
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefsUtils.savePrefString(app, ConfDef.KEY_PREF_PUSH_MSG_START_TIME, "00:00");
        PrefsUtils.savePrefString(app, ConfDef.KEY_PREF_PUSH_MSG_END_TIME, "23:59");
        Activity main = Launcher.launch();
        int id = Launcher.push.send("深夜精选上新", "夜里开车时陪着你的歌", 303);
        Launcher.startServices();

        // the first heartbeat goes 90 s after the service starts
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Launcher.waitFor(() -> shadowOf(nm).getNotification(NotificationUtils.NOTIFICATION_ID_REALPUSH), 120000);
        assertNotNull("a notification", n);
        assertEquals("夜里开车时陪着你的歌", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("the heartbeat carried no message yet", Integer.valueOf(0), Launcher.push.heartbeats().get(0));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        Launcher.start(tap);
        List<String> texts = Launcher.waitFor(() -> {
            List<String> t = Launcher.texts(main);
            return t.contains("海雾") && t.contains("仪表盘") ? t : null;
        }, 10000);
        assertNotNull("the song list 深夜精选 is open", texts);

        // the next heartbeat says the message arrived, so it is not handed out again
        heartbeat(2);
        assertEquals(Integer.valueOf(id), Launcher.push.heartbeats().get(1));

        // outside the user's push hours a message waits; within them it shows
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        PrefsUtils.savePrefString(app, ConfDef.KEY_PREF_PUSH_MSG_START_TIME, (hour + 2) % 24 + ":00");
        PrefsUtils.savePrefString(app, ConfDef.KEY_PREF_PUSH_MSG_END_TIME, (hour + 3) % 24 + ":00");
        Launcher.push.send("雨天慢歌", "下雨天放慢速度", 304);
        heartbeat(3);
        assertEquals("夜里开车时陪着你的歌", text(nm));
        PrefsUtils.savePrefString(app, ConfDef.KEY_PREF_PUSH_MSG_START_TIME, "00:00");
        PrefsUtils.savePrefString(app, ConfDef.KEY_PREF_PUSH_MSG_END_TIME, "23:59");
        heartbeat(4);
        assertEquals("下雨天放慢速度", text(nm));
    }

    private static String text(NotificationManager nm) {
        Notification n = shadowOf(nm).getNotification(NotificationUtils.NOTIFICATION_ID_REALPUSH);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The heartbeat the timer sends each minute, now; returns once the n-th has been answered. */
    private static void heartbeat(int n) {
        PushManager.getPushManager().mPushHandler.sendEmptyMessage(PushHandler.SEND_HEART);
        assertNotNull(Launcher.waitFor(() -> Launcher.push.heartbeats().size() >= n ? true : null, 10000));
        Launcher.pump(1000);
    }
}
