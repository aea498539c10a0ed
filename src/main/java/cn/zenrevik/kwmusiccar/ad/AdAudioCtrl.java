/*
 * Plays a locally saved audio ad and shows its clickable icon panel, reporting playback and
 * interaction events to tracking URLs. One shared instance is created lazily and registers a
 * play-control observer, so any regular music playback stops the ad. playAudioAd stores the ad
 * data and starts an asynchronous MediaPlayer; onPrepared marks the ad as playing, reports "start"
 * and schedules quartile reports. mainInit binds the icon panel only while that playing state
 * holds. stopMedia ends playback at most once per play, notifies the registered IAdObserver and
 * hides the panel.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.kwmusiccar.ad.entity.MediaFilesEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音频广告控制类
 */
public class AdAudioCtrl {
    /**
     * Created on the first getInstance call; release sets it back to null, so the next getInstance
     * builds a fresh instance that registers its observer again.
     */
    private static AdAudioCtrl instance = null;
    /**
     * Icon data from the last playAudioAd call; mainInit shows the panel only when this is
     * non-null.
     */
    private AdImgEntity icons;
    /**
     * Playback tracking URL; playEvents sends nothing while it is null or empty.
     */
    private String trackingEvents;
    /**
     * Found only in mainInit, so stopMedia and error skip hiding it until mainInit has run.
     */
    private View adPnel;
    /**
     * Playback state counter: onPrepared sets it to 1 and stopMedia adds 2, and isAdPlaying() is true
     * only while the value is exactly 1.
     */
    private AtomicInteger isPlayOver = new AtomicInteger(0);

    private IAdObserver adObserver;

    private MediaPlayer mp;

    /**
     * Target of error reports; error sends to it whatever was last set, including null.
     */
    private String errorUrl;

    /**
     * Any regular music playback ends the ad through stopMedia, which does nothing unless the ad
     * is playing.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            stopMedia();
        }
    };

    private AdAudioCtrl() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    public static AdAudioCtrl getInstance() {
        if (instance == null) {
            instance = new AdAudioCtrl();
        }
        return instance;
    }

    public void mainInit(@NonNull MainActivity activity) {
        // When no ad is playing, error(null) hides any panel without sending a report, and any
        // leftover player is released.
        if (!isAdPlaying()) {
            error(null);
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
            return;
        }

        adPnel = activity.findViewById(R.id.layout_ad);
        if (icons != null && isAdPlaying()) {
            adPnel.setVisibility(View.VISIBLE);
            setImg(activity);

            TextView iconsTv = activity.findViewById(R.id.ad_icons_tv);
            iconsTv.setText(icons.altText);
            // A click on the panel opens the click-through page, stops the ad and reports click
            // tracking with no action parameter.
            adPnel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adPnel.setVisibility(View.GONE);
                    MainActivity.getInstance().showWeb(icons.clickThrough);
                    stopMedia();
                    paramEvents(icons.clickTracking, null);
                }
            });

            activity.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adPnel.setVisibility(View.GONE);
                    stopMedia();
                    // stopMedia has already left the playing state here, but playEvents checks
                    // only the URL, so "skip" is still reported.
                    playEvents("skip");
                    paramEvents(icons.trackingEvents, "skip");
                }
            });
        }
    }

    private void setImg(final MainActivity activity) {
        final ImageView iconsIv = activity.findViewById(R.id.ad_icons_iv);

        // Tries the cached file first, decoded for a 42dp square.
        final Bitmap pic = AdImgCtrl.getPic(icons.staticResource,
                ScreenUtility.dip2px(42),
                ScreenUtility.dip2px(42));
        if (pic != null) {
            iconsIv.setImageBitmap(pic);
            paramEvents(icons.trackingEvents, "view");
        } else {
            // On a cache miss the icon is downloaded with a Referer header and then saved under
            // the file name taken from its URL, so a later getPic can find it.
            GlideUrl glideUrl = new GlideUrl(icons.staticResource,
                    new LazyHeaders.Builder()
                            .addHeader("Referer", "http://www.musicapp.example")
                            .build());

            final String imgFileName = KwFileUtils.getFullFileNameByPath(icons.staticResource);

            Glide.with(activity)
                    .asBitmap()
                    .load(glideUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iconsIv.setImageBitmap(resource);
                            paramEvents(icons.trackingEvents, "view");
                            AdImgCtrl.saveBitmap(resource, imgFileName);
                        }
                    });
        }
    }

    /**
     * 播放音频广告
     */
    public void playAudioAd(MediaFilesEntity mediaFilesEntity) {
        icons = mediaFilesEntity.icons;
        trackingEvents = mediaFilesEntity.trackingEvents;//播放监测

        // Plays only a file already saved at this path; if it is missing, nothing plays and no
        // error is reported.
        String adPath = TencentAdController.getSavePath(mediaFilesEntity.staticResource);
        File adFile = new File(adPath);
        if (adFile.exists()) {
            if (!playMusic(adPath, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    if (mp == mediaPlayer) {
                        mp = null;
                    }
                    error("AudioRes");
                    // Returning false tells Android the error was not handled, so the completion
                    // listener runs next; if mp was this player, stopMedia then finds mp null and
                    // does nothing.
                    return false;
                }
            })) {
                // playMusic returns false only when setup throws, for example from setDataSource.
                error("PlayerError");
            }
        }
    }

    private boolean playMusic(String path, MediaPlayer.OnErrorListener onErrorListener) {
        try {
            // An existing player is reused, and the listeners below replace those of any previous
            // play.
            if (mp == null) {
                mp = new MediaPlayer();
            }
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // Sets the state counter to 1, which makes isAdPlaying() true for the
                    // quartile timers and for stopMedia.
                    isPlayOver.set(1);

                    playEvents("start");
                    // getDuration is in milliseconds; timingCgi derives the report delays from it.
                    timingCgi(mp.getDuration());
                }
            });
            mp.setOnErrorListener(onErrorListener);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        // Clears the listener before stopping, so the player cannot re-enter this
                        // callback.
                        mp.setOnCompletionListener(null);
                        stopMedia();
                    }
                }
            });
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void playEvents(String eventName) {
        if (!TextUtils.isEmpty(trackingEvents)) {
            paramEvents(trackingEvents, eventName);
        }
    }

    /**
     * An empty or null action sends a null parameter rather than "action=".
     */
    private void paramEvents(String url, String action) {
        String param = null;
        if (!TextUtils.isEmpty(action)) {
            param = "action=" + action;
        }
        AdserviceLogMgr.cgiReport(url, param);
    }

    /**
     * Example: a 20000 ms ad reports firstQuartile at 5000, midpoint at 10000, thirdQuartile at
     * 15000 and complete at 19800 ms. Each task checks isAdPlaying when it fires, so reports due
     * after the ad stops are dropped. A duration of 0 schedules nothing.
     */
    private void timingCgi(int time) {
        if (time == 0) {
            return;
        }
        ScheduledExecutorService schedule = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, " startTimeThread");
            }
        });
        Runnable firstRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAdPlaying()) {
                    playEvents("firstQuartile");
                }
            }
        };
        schedule.schedule(firstRunnable, time / 4, TimeUnit.MILLISECONDS);

        Runnable midRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAdPlaying()) {
                    playEvents("midpoint");
                }
            }
        };
        schedule.schedule(midRunnable, time / 2, TimeUnit.MILLISECONDS);

        Runnable thirdRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAdPlaying()) {
                    playEvents("thirdQuartile");
                }
            }
        };
        schedule.schedule(thirdRunnable, time * 3 / 4, TimeUnit.MILLISECONDS);

        Runnable completeRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAdPlaying()) {
                    playEvents("complete");
                }
            }
        };
        // "complete" is sent 200 ms before the end; a duration under 200 gives a negative delay,
        // which the executor runs at once.
        schedule.schedule(completeRunnable, time - 200, TimeUnit.MILLISECONDS);
        // shutdown lets the already scheduled delayed tasks run under the executor's default
        // policy, then the thread ends.
        schedule.shutdown();
    }

    public void stopMedia() {
        // The isAdPlaying guard makes repeated calls from completion, close, click or the observer
        // act only once.
        if (mp != null && isAdPlaying()) {
            // Moves the counter from 1 to 3, so isAdPlaying turns false before the observer is
            // notified.
            isPlayOver.getAndAdd(2);
            if (adObserver != null) {
                adObserver.onAdPlayComplete();
            }
            if (adPnel != null) {
                adPnel.setVisibility(View.GONE);
            }
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    public boolean isAdPlaying() {
        return isPlayOver.get() == 1;
    }

    public void release() {
        stopMedia();

        // Detaches the observer registered in the constructor and drops the singleton.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        instance = null;
    }

    public void setAdObserver(IAdObserver mAdObserver) {
        adObserver = mAdObserver;
    }

    public interface IAdObserver {
        /**
         * 广告结束
         */
        void onAdPlayComplete();
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    private void error(String cause) {
        if (adPnel != null) {
            adPnel.setVisibility(View.GONE);
        }

        // A null cause only hides the panel, as mainInit uses it; a non-null cause is sent as
        // "action=cause".
        if (cause != null) {
            String param = "action=" + cause;
            AdserviceLogMgr.cgiReport(errorUrl, param);
        }
    }
}
