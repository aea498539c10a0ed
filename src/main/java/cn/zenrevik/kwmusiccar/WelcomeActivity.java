package cn.zenrevik.kwmusiccar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.TencentAdController;
import cn.zenrevik.mod.push.PushDefine;
import cn.zenrevik.mod.welcome.IWelcomeMgr;
import cn.zenrevik.mod.welcome.WelcomeMgrImpl;
import cn.zenrevik.ui.JumpUtils;

/**
 * The launcher screen: the splash ad when the "ad" config switches it on, otherwise today's
 * welcome picture, then MainActivity. The launching intent's data and extras are handed on to
 * MainActivity, and a push's extras to JumpUtils.jumpToPushSonglist.
 */
public class WelcomeActivity extends Activity {

    /** How long the welcome picture stays up, in ms. */
    private static final int WELCOME_TIME = 2000;

    /** One per process: its init schedules the picture cache load and the daily refresh. */
    private static IWelcomeMgr welcomeMgr;

    private final Handler handler = new Handler();
    private TencentAdController adController;
    private Bitmap welcomePic;
    private boolean mainStarted = false;

    private final Runnable goMainRunnable = new Runnable() {
        @Override
        public void run() {
            goMain(null);
        }
    };

    private final TencentAdController.IAdCallback adCallback = new TencentAdController.IAdCallback() {
        @Override
        public void imgEnd(int lifeTime) {
            handler.postDelayed(goMainRunnable, lifeTime);
        }

        @Override
        public void skip() {
            goMain(null);
        }

        @Override
        public void skip4OpenUrl(String url) {
            goMain(url);
        }

        @Override
        public void error() {
            goMain(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started again while the main screen exists (a notification or push tap): no splash.
        if (MainActivity.getInstance() != null) {
            goMain(null);
            return;
        }
        DeviceUtils.initUIPart(this);
        if (DeviceUtils.isShowWelcomeAd()) {
            setContentView(R.layout.welcome_ad);
            adController = new TencentAdController(this, adCallback);
            adController.start();
        } else {
            setContentView(R.layout.welcome);
            if (welcomeMgr == null) {
                welcomeMgr = new WelcomeMgrImpl();
                welcomeMgr.init();
            }
            welcomePic = welcomeMgr.getTodayPic();
            if (welcomePic != null) {
                ((ImageView) findViewById(R.id.welcome_bg)).setImageBitmap(welcomePic);
            }
            handler.postDelayed(goMainRunnable, WELCOME_TIME);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(goMainRunnable);
        if (adController != null) {
            adController.onDestroy();
        }
        super.onDestroy();
        if (welcomePic != null) {
            welcomePic.recycle();
            welcomePic = null;
        }
    }

    /**
     * Runs once. adUrl, when given (a click on the ad), opens AdOpenActivity above MainActivity.
     */
    private void goMain(String adUrl) {
        if (mainStarted) {
            return;
        }
        mainStarted = true;
        handler.removeCallbacks(goMainRunnable);

        Intent launch = getIntent();
        Bundle extras = launch.getExtras();
        Intent main = new Intent(this, MainActivity.class);
        main.setData(launch.getData());
        if (extras != null) {
            main.putExtras(extras);
        }
        if (adUrl != null) {
            startActivities(new Intent[]{main, new Intent(this, AdOpenActivity.class).putExtra("url", adUrl)});
        } else {
            startActivity(main);
        }
        if (extras != null && extras.getBoolean(PushDefine.PUSH_PARAM_KEY, false)) {
            jumpToPush(extras);
        }
        finish();
    }

    /**
     * The push page opens in MainActivity's fragments, so it waits until MainActivity has been
     * created and started when it does not exist yet.
     */
    private void jumpToPush(final Bundle extras) {
        if (MainActivity.getInstance() != null) {
            JumpUtils.jumpToPushSonglist(extras);
            return;
        }
        final Application app = getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof MainActivity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    JumpUtils.jumpToPushSonglist(extras);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
