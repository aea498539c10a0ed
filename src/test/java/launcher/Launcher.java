package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.mod.push.PushHandler;
import stub.car.Car;
import stub.music.MusicService;
import stub.push.PushServer;

/**
 * The car's home screen: starts the program under Robolectric through the manifest's
 * MAIN/LAUNCHER intent, with the stand-in music service running and the setting pointing at it,
 * runs it to the first page, prints the texts on screen and saves target/screen.png. It plays the
 * device's part alone (media info for Robolectric's MediaPlayer) and creates none of the app's
 * classes. Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 * Tests start the program through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Launcher {
    public static MusicService service;
    public static PushServer push;

    /** The device and its network, before the application starts. */
    @BeforeClass
    public static void device() throws IOException {
        if (service == null) {
            service = MusicService.start(0);
        }
        if (push == null) {
            push = PushServer.start(PushHandler.PUSH_SERVER_PORT);
        }
        System.setProperty(HttpSession.SERVER_SETTING, "127.0.0.1:" + service.port());
    }

    @Test
    public void run() throws Exception {
        Activity main = launch();
        for (String text : texts(main)) {
            System.out.println(text);
        }
        File png = new File("screen.png");
        save(main, png);
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity, follows what it starts, and returns the last activity. */
    public static Activity launch() {
        ShadowMediaPlayer.setMediaInfoProvider(Launcher::mediaInfo);
        Context app = RuntimeEnvironment.getApplication();
        Car.install(app, ShadowServiceManager::addBinderService, ((ShadowContextImpl) Shadow.extract(((ContextWrapper) app).getBaseContext()))::setSystemService);
        File sd = Environment.getExternalStorageDirectory();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolume(sd.getName(), sd, sd,
                sd.getName(), true, false, false, false, false, 0L, android.os.Process.myUserHandle(), null, null, Environment.MEDIA_MOUNTED));
        startServices();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(home, 0);
        home.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity top = start(home);
        for (Intent next; (next = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000)) != null; ) {
            top = start(next);
        }
        return top;
    }

    /** Creates each service that the app asked to start, once, as the system would, and starts it. */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        Set<String> created = new HashSet<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                if (created.add(i.getComponent().getClassName())) {
                    Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            pump(300);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for ms of clock time, letting the app's threads work meanwhile. */
    public static void pump(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Pumps until the value is not null, or ms of clock time have passed (then null). */
    public static <T> T waitFor(Callable<T> value, long ms) {
        try {
            for (long t = 0; t <= ms; t += 100) {
                T v = value.call();
                if (v != null) {
                    return v;
                }
                pump(100);
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that the activity's shown views hold, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static void save(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the device's decoder would report for a file: a WAV's length from its byte rate. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path;
        try {
            // DataSource keeps the path or URI it was made from in a private field.
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            path = String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            path = "";
        }
        int duration = 1000;
        try (RandomAccessFile f = new RandomAccessFile(path.startsWith("file:") ? path.substring(5) : path, "r")) {
            f.seek(28);
            int byteRate = Integer.reverseBytes(f.readInt());
            if (byteRate > 0) {
                duration = (int) ((f.length() - 44) * 1000 / byteRate);
            }
        } catch (IOException e) {
            // not a local file: a stream of unknown length
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 50);
    }
}
