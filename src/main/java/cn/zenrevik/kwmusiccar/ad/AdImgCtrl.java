/*
 * Shows a full-screen splash image ad: a centred image over a blurred copy of itself, with
 * click-through, a delayed skip button and a seconds countdown. Each getInstance call builds a new
 * controller bound to the activity's welcome views. displaySplash loads the image from the saved
 * ad file, or else downloads it and saves it. Once the image is shown, it reports "view" and
 * passes the ad duration to the callback. The static getPic and saveBitmap form the on-disk image
 * cache and are also used by the audio ad icon, and onDestroy frees the decoded cached bitmap.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdImgCtrl {
    private final Activity activity;
    private final TencentAdController.IAdCallback adCallback;
    private final TencentAdController.IAdCallbackError errorCallback;
    private final ImageView adBg;
    private final ImageView adCentre;
    private final TextView adSkip;
    private Handler skipHandler;
    /**
     * Holds only a bitmap decoded from the cache file; a downloaded bitmap is never stored here,
     * so onDestroy does not recycle it.
     */
    private Bitmap pic;

    private AdImgCtrl(Activity activity, TencentAdController.IAdCallback adCallback, TencentAdController.IAdCallbackError errorCallback) {
        this.activity = activity;
        this.adCallback = adCallback;
        this.errorCallback = errorCallback;
        adBg = activity.findViewById(R.id.welcome_ad_bg);
        adCentre = activity.findViewById(R.id.welcome_ad_centre);
        adSkip = activity.findViewById(R.id.welcome_ad_skip);
    }

    public static AdImgCtrl getInstance(Activity activity, TencentAdController.IAdCallback adCallback, TencentAdController.IAdCallbackError errorCallback) {
        return new AdImgCtrl(activity, adCallback, errorCallback);
    }

    /**
     * 加载开机图片广告
     */
    public void displaySplash(AdImgEntity adImgEntity) {
        adBg.setVisibility(View.VISIBLE);
        adCentre.setVisibility(View.VISIBLE);

        final String clickThrough = adImgEntity.clickThrough;
        final String clickTracking = adImgEntity.clickTracking;
        // The centre image and the blurred background share this listener, which opens the
        // click-through URL and reports click tracking with no action parameter.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCallback != null) {
                    adCallback.skip4OpenUrl(clickThrough);
                }

                AdserviceLogMgr.cgiReport(clickTracking);
            }
        };
        adCentre.setOnClickListener(clickListener);
        adBg.setOnClickListener(clickListener);

        final String trackingEvents = adImgEntity.trackingEvents;
        // 跳过广告并上报监测
        adSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCallback != null) {
                    adCallback.skip();
                }
                paramEvents(trackingEvents, "skip");
            }
        });

        final int skipoffset = adImgEntity.skipoffset;
        final int duration = adImgEntity.duration;
        // Example: duration 5 and skipoffset 2 show the skip button after 2000 ms, and the
        // countdown then starts at 3 seconds.
        final int skipNem = duration - skipoffset;
        MessageManager.getInstance().asyncRun(skipoffset * 1000, new MessageManager.Runner() {
            @Override
            public void call() {
                adSkip.setVisibility(View.VISIBLE);
                startSkipTime(skipNem);
            }
        });

        // Asks getPic for a square of the screen WIDTH when the device is vertical, otherwise of
        // its HEIGHT.
        if (DeviceUtils.isVertical()) {
            pic = getPic(adImgEntity.staticResource, DeviceUtils.WIDTH, DeviceUtils.WIDTH);
        } else {
            pic = getPic(adImgEntity.staticResource, DeviceUtils.HEIGHT, DeviceUtils.HEIGHT);
        }
        if (pic != null) {
            adCentre.setImageBitmap(pic);
            adBg.setImageBitmap(Utils.getBlurBitmap(pic));
            paramEvents(trackingEvents, "view");
            // The callback receives the duration only after an image is shown, whether it came
            // from the cache or the network.
            adOver(duration);
        } else {
            GlideUrl glideUrl = new GlideUrl(adImgEntity.staticResource,
                    new LazyHeaders.Builder()
                            .addHeader("Referer", "http://www.musicapp.example")
                            .build());

            final String imgFileName = KwFileUtils.getFullFileNameByPath(adImgEntity.staticResource);

            Glide.with(activity)
                    .asBitmap()
                    .load(glideUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            adCentre.setImageBitmap(resource);
                            Bitmap blurBitmap = Utils.getBlurBitmap(resource);
                            adBg.setImageBitmap(blurBitmap);

                            paramEvents(trackingEvents, "view");
                            adOver(duration);

                            saveBitmap(resource, imgFileName);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Only a failed download reaches the error callback; a missing or
                            // undecodable cache file falls through to the download.
                            errorCallback.callbackError();
                        }
                    });
        }
    }

    private void adOver(int duration) {
        if (adCallback != null) {
            // The ad duration is in seconds, and imgEnd receives milliseconds: 5 becomes 5000.
            adCallback.imgEnd(duration * 1000);
        }
    }

    private void paramEvents(String url, String action) {
        AdserviceLogMgr.cgiReport(url, "action=" + action);
    }

    /**
     * Returns null when no saved file exists at the ad's save path; otherwise the file is decoded
     * twice.
     */
    public static Bitmap getPic(String staticResource, int width, int height) {
        Bitmap pic = null;
        String adPath = TencentAdController.getSavePath(staticResource);

        File adImg = new File(adPath);
        if (adImg.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds, so BitmapUtils can pick a sample size
            // for the requested size before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(adPath, options);

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            pic = BitmapFactory.decodeFile(adPath, decodeOptions);
        }
        return pic;
    }

    /**
     * 启动广告跳过时间控制
     */
    private void startSkipTime(int skipNem) {
        // new Handler() binds to the Looper of the thread that runs this method, and the countdown
        // runs there.
        skipHandler = new Handler();
        skipHandler.post(new Runnable() {
            int mSkipNem = skipNem;

            @Override
            public void run() {
                adSkip.setText(String.valueOf("跳过广告 " + mSkipNem + "s"));

                // Example with 3: the text shows 3, 2, 1 and 0 seconds one second apart; after 0
                // the runnable is not posted again.
                if (mSkipNem > 0) {
                    skipHandler.postDelayed(this, 1000);
                } else {
                    skipHandler.removeCallbacks(this);
                }
                mSkipNem--;
            }
        });
    }

    public static void saveBitmap(Bitmap bitmap, String imgName) {
        // imgName is appended straight to this directory string, matching the name that
        // AdAudioCtrl and displaySplash derive from the resource URL.
        String path = DirUtils.getDirectory(22);
        try {
            File file = new File(path + imgName);
            FileOutputStream fos = new FileOutputStream(file);

            // Saves as JPEG at quality 100; an IOException is only printed, and the image is still
            // returned to the caller from memory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // Recycles only the cached-decode bitmap, once, and then requests garbage collection.
        if (pic != null && !pic.isRecycled()) {
            pic.recycle();
            pic = null;
            System.gc();
        }
    }
}
