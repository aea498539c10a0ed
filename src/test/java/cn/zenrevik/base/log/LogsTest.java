package cn.zenrevik.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwExceptionHandler;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;
import stub.log.LogService;

/**
 * The logs from the start, each reaching the log stand-in: real-time logs, the client log that an
 * earlier run left (sent after three real-time logs went out), service-level logs (kept offline
 * while the collector is down and sent when the network comes back), and a crash's log, sent at
 * the next start. Methods run in order: the crash one ends the run as a crash does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", application = LogsTest.AfterARun.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogsTest {
    /**
     * The client log is written and compared in GBK, so the bytes sent must decode back to the
     * same text.
     */
    private static final Charset GBK = Charset.forName("GBK");
    private static final String EARLIER_ACTIONS = "[190161280612][12-16 20:00:00.5  ]:|ACT:PLAY|RID:1001\n";

    /** The app started after a run that left user actions in its client log (act.log). */
    public static class AfterARun extends App {
        @Override
        public void onCreate() {
            // Writes act.log before super.onCreate so the file exists when the app's own start
            // reads the log directory. An IOException becomes unchecked because onCreate cannot
            // declare it.
            File dir = new File(getFilesDir(), "log");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "act.log"))) {
                out.write(EARLIER_ACTIONS.getBytes(GBK));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    private static List<String> realtime(String act) {
        List<String> out = new ArrayList<>();
        for (String r : new ArrayList<>(Launcher.service.logs.realtime())) {
            if (r.contains("|ACT:" + act + "|")) {
                out.add(r);
            }
        }
        return out;
    }

    private static int service(String act) {
        int n = 0;
        for (String r : new ArrayList<>(Launcher.service.logs.service())) {
            // Service records start with the ACT field, while real-time records hold it between
            // bars, so the two helpers match differently.
            n += r.startsWith("ACT:" + act + "|") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aRealTimeServiceAndClientLogsGoOutFromTheStart() throws Exception {
        Activity main = Launcher.launch();
        // Each waitFor lambda returns null to keep waiting and a value to stop; a null result
        // after the timeout fails the assert.
        assertNotNull(Launcher.waitFor(() -> realtime("AppStart").isEmpty() ? null : true, 10000));
        assertNotNull(Launcher.waitFor(() -> service("APP_START") == 1 ? true : null, 10000));

        // songs played: their real-time logs; the third real-time log sent brings the client log
        Screen.row(main.getWindow().getDecorView(), "热歌榜").findViewById(R.id.iv_play1).performClick();
        assertNotNull(Launcher.waitFor(() -> Launcher.service.received("clog").isEmpty() ? null : true, 60000));
        assertTrue(realtime("PLAY_MUSIC").get(0).contains("|RID:1001|"));
        // The client log arrives zlib-compressed; the loop inflates 4096 bytes at a time until
        // inflate yields nothing more.
        Inflater inflater = new Inflater();
        inflater.setInput(Launcher.service.received("clog").get(0));
        byte[] buf = new byte[4096];
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int n; (n = inflater.inflate(buf)) > 0; ) {
            plain.write(buf, 0, n);
        }
        assertEquals(EARLIER_ACTIONS, new String(plain.toByteArray(), GBK));
    }

    @Test
    public void bServiceLogsTheCollectorRefusedAreSentWhenTheNetworkReturns() {
        LogService logs = Launcher.service.logs;
        // The APP_SHOW count is taken before this launch, so the checks below compare against it.
        int shown = service("APP_SHOW");
        logs.setRefusing(true);
        Launcher.launch();
        File offline = new File(DirUtils.getDirectory(12));
        assertNotNull("kept offline", Launcher.waitFor(() -> offline.list().length > 0 ? true : null, 10000));
        assertEquals(shown, service("APP_SHOW"));

        logs.setRefusing(false);
        // A connectivity broadcast makes the app retry; once the directory empties, exactly one
        // more APP_SHOW must be counted.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull("sent", Launcher.waitFor(() -> offline.list().length == 0 ? true : null, 10000));
        assertEquals(shown + 1, service("APP_SHOW"));
    }

    @Test
    public void cACrashIsSavedAsTheAppEnds() throws InterruptedException {
        // Grants every permission so that installing the manager blocks nothing else, but refuses
        // exit, so an exit call throws instead of stopping the test JVM.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test process stays");
            }
        };
        System.setSecurityManager(noExit);
        try {
            Thread t = new Thread(() -> {
                throw new IllegalStateException("i12b crash");
            }, "crashing");
            t.start();
            // the handler tells the app's observers on the main thread that it ends
            for (int i = 0; i < 300 && t.isAlive(); i++) {
                // Pumps up to 300 rounds of 100 ms, 30 s in all, and stops early once the crashing
                // thread has finished.
                Launcher.pump(100);
            }
            t.join(1000);
        } finally {
            // The manager is removed in finally, so later tests run without it even if the crash
            // path fails.
            System.setSecurityManager(null);
        }
        File crash = new File(DirUtils.getDirectory(8), KwExceptionHandler.CRASH_LOG_FILENAME);
        assertTrue(crash.exists());
    }

    @Test
    public void dTheCrashIsSentAtTheNextStart() {
        // Relies on the crash file from the previous test; the lambda returns the matching records
        // themselves so they can be inspected.
        List<String> crashes = Launcher.waitFor(() -> realtime("CRASH").isEmpty() ? null : realtime("CRASH"), 10000);
        assertNotNull(crashes);
        assertTrue(crashes.get(0).contains("IllegalStateException: i12b crash"));
        assertTrue(crashes.get(0).contains("|SUBERR:900|"));
    }
}
