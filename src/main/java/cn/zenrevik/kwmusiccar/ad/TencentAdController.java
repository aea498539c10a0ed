/*
 * Runs one splash ad request. start starts the report thread and posts a JSON request. The
 * response lists ads with start and end times, an audio media asset and a splash image. Every
 * unexpired ad has both assets downloaded into a cache directory. The first ad that has started,
 * has both assets cached and passes the frequency limit is played through AdAudioCtrl and
 * AdImgCtrl. Each failure reports "action=<reason>" to an error URL through AdserviceLogMgr and
 * calls IAdCallback.error. Now and then the whole cache directory is deleted on a separate thread.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpNotify;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.RequestUtils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.kwmusiccar.ad.entity.AdEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.service.downloader.DownCacheMgr;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TencentAdController {
    /**
     * Holds the epoch millis of the last allowed show, in the "ad" config section.
     */
    private static final String LAST_SHOW_AD_PERIOD = "last_show_ad_period";

    private final IAdCallback adCallback;
    private final AdImgCtrl adImgCtrl;
    private final AdAudioCtrl adAudioCtrl;

    /**
     * Holds the date string of the last cache check, in the "ad" config section.
     */
    private static final String LAST_CHECK_AD_CACHE = "last_check_ad_cache";

    static final String BASH_URL = "http://adserver.example/access";

    /**
     * errorUrlMain comes from the response's "Error" field and is the fallback for every report.
     * errorUrlInLine is the played ad's own error URL.
     */
    private String errorUrlMain = "";
    private String errorUrlInLine = "";

    private List<AdEntity> adEntityList;
    private String adUrl;

    public TencentAdController(Activity activity, IAdCallback adCallback) {
        this.adCallback =adCallback;
        // An image download failure is reported against the played ad's URL. error falls back to
        // errorUrlMain if that URL is empty.
        adImgCtrl = AdImgCtrl.getInstance(activity, adCallback, new IAdCallbackError() {
            @Override
            public void callbackError() {
                error(errorUrlInLine, "ImgDownFailed");
            }
        });
        adAudioCtrl = AdAudioCtrl.getInstance();
    }
    /**
     * The first call only records today's date. Afterwards, once the stored date moved forward by
     * KwDate.increase is before currentDate, the cache directory is deleted and the new date is
     * saved straight away, without waiting for the deletion.
     */
    private void clearAdCacheRes(final KwDate currentDate) {
        if (currentDate == null) {
            return;
        }
        String lastDateStr = ConfMgr.getStringValue("ad", LAST_CHECK_AD_CACHE, "");
        if (TextUtils.isEmpty(lastDateStr)) {
            ConfMgr.setStringValue("ad", LAST_CHECK_AD_CACHE, currentDate.toDateString(), false);
            return;
        }
        KwDate date = new KwDate(lastDateStr);
        date.increase(2592000, 1);
        if (date.before(currentDate)) {
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                   return new Thread(r, "clearAdCacheRes");
                }
            });

            // The task waits 300,000 ms on its own thread before deleting. An interrupt only cuts
            // the wait short.
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5 * 60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    KwFileUtils.deleteFile(DirUtils.getDirectory(22));
                }
            });
            // shutdown still lets the queued task run and then lets the single worker thread end.
            threadPoolExecutor.shutdown();
            ConfMgr.setStringValue("ad", LAST_CHECK_AD_CACHE, currentDate.toDateString(), false);
        }
    }

    /**
     * Does nothing if the final file already exists. Otherwise it downloads into "<path>.dat",
     * resuming from the position DownCacheMgr has recorded.
     */
    private void downAdRes(String fileurl) {
        String saveFile = getSavePath(fileurl);
        File file = new File(saveFile);
        if (file.exists()) {
            return;
        }
        HttpSession httpSession = new HttpSession();
        String tmpSaveFile = saveFile + ".dat";
        int continuePos = 0;
        File tmpFile = DownCacheMgr.findInfoFile(tmpSaveFile);
        if (tmpFile != null) {
            continuePos = DownCacheMgr.getContinuePos(tmpFile);
            // A recorded position equal to the saved total means the temp file is already
            // complete, so it is only moved into place.
            if (continuePos > 0 && continuePos == DownCacheMgr.getSavedTotalSize(tmpSaveFile)) {
                DownCacheMgr.moveTempFile2SavePath(tmpSaveFile, saveFile);
                return;
            }
        }

        httpSession.asyncDownload(fileurl, continuePos, tmpSaveFile, new HttpNotify() {
            @Override
            public void IHttpNotifyFinish(HttpSession aSession, HttpResult aResult) {
                DownCacheMgr.moveTempFile2SavePath(tmpSaveFile, saveFile);
            }
        });
    }

    /**
     * The reason is sent as the POST body "action=<reason>". An empty URL falls back to
     * errorUrlMain, and cgiReport drops the report if that is empty too.
     */
    private void error(String errorUrl, String action) {
        AdserviceLogMgr.cgiReport(TextUtils.isEmpty(errorUrl) ? errorUrlMain : errorUrl, "action=" + action);
        if (adCallback != null) {
            adCallback.error();
        }
    }

    /**
     * The cache file is keyed only by the file-name part of the URL.
     */
    public static String getSavePath(String url) {
        String name = KwFileUtils.getFullFileNameByPath(url);
        String path = DirUtils.getDirectory(22);
        return path + name;
    }

    private boolean isCacheNull(String fileurl) {
        String path = getSavePath(fileurl);
        File file = new File(path);
        return !file.exists();
    }

    /**
     * Returns true while currentDate is still inside the window, which is the last show moved
     * forward by period through KwDate.increase. Otherwise it records now as the last show and
     * returns false. The very first call records and returns false.
     */
    private boolean isPlayedAd(int period, KwDate currentDate) {
        long lastShowDate = ConfMgr.getLongValue("ad", LAST_SHOW_AD_PERIOD, 0L);
        if (lastShowDate == 0) {
            //保存这一次的时间
            ConfMgr.setLongValue("ad", LAST_SHOW_AD_PERIOD, currentDate.getTime(), false);
        } else {
            KwDate lastDate = new KwDate(lastShowDate);
            lastDate.increase(1, period);
            //当前时间仍在上次展示后的间隔期内 不能播放广告
            if (currentDate.before(lastDate)) {
                return true;
            } else {
                //保存这一次的时间
                ConfMgr.setLongValue("ad", LAST_SHOW_AD_PERIOD, currentDate.getTime(), false);
            }
        }
        return false;
    }

    public void onDestroy() {
        if (adImgCtrl != null) {
            adImgCtrl.onDestroy();
        }
    }

    private void requestConfig() {
        String json = AdJsonParse.getRequestJson();
        LogMgr.e("json", json);
        // The body is "Request=<json>" encoded in the platform default charset.
        byte[] content = String.valueOf("Request=" + json).getBytes();
        RequestUtils.request(BASH_URL, content, new RequestUtils.TSNetworkCallBack() {
            @Override
            public void onFail(String s) {
                error(errorUrlMain, "Request");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                errorUrlMain = jsonObject.optString("Error");
                // CurrentTime is in seconds. The server time is used only if it is later than the
                // device clock; for example, a device at 1,000,000 ms and a server at 1,200 s
                // gives 1,200,000 ms.
                long timeStamp = jsonObject.optLong("CurrentTime") * 1000L;
                KwDate currentDate = new KwDate();
                if (currentDate.getTime() < timeStamp && timeStamp > 0) {
                    currentDate = new KwDate(timeStamp);
                }

                //广告数据 解析
                JSONArray jsonArray = jsonObject.optJSONArray("Ad");
                if (jsonArray == null || jsonArray.length() == 0) {
                    error(errorUrlMain, "JsonFailed");
                    return;
                }
                adEntityList = AdJsonParse.initJsonAd(jsonArray, new IAdCallbackError() {
                    @Override
                    public void callbackError() {
                        error(errorUrlMain, "JsonFailed");
                    }
                });
                //查看是否有过期广告 还没到时间播放的广告 播放缓存不存在的广告
                boolean overdue = false;//有过期广告
                boolean noStart = false;//还没到开始时间的
                boolean falseCache = false;//缓存错误
                boolean isPlayed = false;//已经播放过
                // Expired ads are skipped before saveFutureAd, so their assets are never
                // downloaded. Every other ad has its assets fetched, including the one being
                // played.
                for (AdEntity adEntity : adEntityList) {
                    if (new KwDate(adEntity.endTime).before(currentDate)) {
                        overdue = true;
                        continue;
                    }
                    //判断是否有即将播放的广告 缓存素材
                    saveFutureAd(adEntity);

                    //判断广告开始播放时间
                    if (!isPlayed && new KwDate(adEntity.startTime).before(currentDate)) {
                        AdImgEntity splashAd = adEntity.splashImg;
                        // An ad missing media or a splash image is skipped without setting any
                        // flag.
                        if (adEntity.media == null || splashAd == null) {
                            continue;
                        }
                        boolean isCacheMusicNull = isCacheNull(adEntity.media.staticResource);
                        boolean isCacheImgNull = isCacheNull(splashAd.staticResource);
                        if (isCacheMusicNull || isCacheImgNull) {
                            //广告素材的缓存不存在
                            falseCache = true;
                            continue;
                        }
                        //判断广告播放频率
                        int period = jsonObject.optInt("FrequencyControlPeriod");
                        //已经播放过， 也return
                        if (isPlayedAd(period, currentDate)) {
                            error(errorUrlMain, "Frequency");
                            return;
                        }

                        isPlayed = true;
                        errorUrlInLine = adEntity.errorUrl;
                        adAudioCtrl.playAudioAd(adEntity.media);
                        adAudioCtrl.setErrorUrl(errorUrlInLine);
                        adImgCtrl.displaySplash(splashAd);
                        continue;
                    } else {
                        noStart = true;
                        continue;
                    }
                }
                // When nothing played, one reason is reported, in this priority: NullCache, then
                // NoStart, then Overdue, then AdNull.
                if (!isPlayed) {
                    if (falseCache) {
                        error(errorUrlMain, "NullCache");
                    } else if (noStart) {
                        error(errorUrlMain, "NoStart");
                    } else if (overdue) {
                        error(errorUrlMain, "Overdue");
                    } else {
                        error(errorUrlMain, "AdNull");
                    }
                }

                clearAdCacheRes(currentDate);
            }
        }, false, false);
    }

    private void saveFutureAd(AdEntity adEntity) {
        AdImgEntity splashAd = adEntity.splashImg;
        if (adEntity.media != null) {
            downAdRes(adEntity.media.staticResource);
        }
        if (splashAd != null) {
            downAdRes(splashAd.staticResource);
        }
    }

    public void start() {
        // init is a no-op after the first call, so each start only adds the config request.
        AdserviceLogMgr.init();
        requestConfig();
    }

    public interface IAdCallback {
        void imgEnd(final int lifeTime);

        void skip();

        void skip4OpenUrl(final String url);

        void error();
    }

    public interface IAdCallbackError {
        void callbackError();
    }


}
