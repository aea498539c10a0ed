/*
 * Fetches floating ad info for an ad id on a network thread, downloads its media or image file,
 * and then asks for it to be shown. getLyricFloatAd starts the fetch only while hasShow is false.
 * The worker parses the JSON into infoMap, adds the ad id, and picks the resource URL by type. It
 * requires both that URL and a jump URL, downloads the resource under GIF_PATH, and records the
 * file path before calling toShow(false). toShow posts an AdShowRunner through asyncRun only when
 * the ad has not been shown and the app is in the foreground. infoMap and hasShow live on the
 * singleton and are shared by the worker thread and callers.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.App;

import java.util.Map;

/**
 * 浮窗广告
 * 
 */
public class LyricFloatAdUtil {
    private static final String ATTR_SUC = "success"; // 请求是否成功
    private static final String ATTR_TYPE = "type"; // 广告类型
    private static final String ATTR_MEDIA_URL = "media_url"; // 动画广告资源
    private static final String ATTR_IMG_URL = "img_url"; // 图片广告资源
    private static final String ATTR_JUMP_URL = "jump_url"; // 跳转连接
    private static final String ATTR_JUMP_TITLE = "jump_title"; // 活动标题
    private static final String ATTR_SHOW_TIME = "show_time"; // 显示时间
    private static final String ATTR_FILE_PATH = "file_path"; // 最后下载的文件路径
    private static final String ATTR_COUNT_ID = "count_id_bimg"; // 统计
    private static final String ATTR_AD_ID = "ad_id"; //点击做上报使用
    private static LyricFloatAdUtil lyricFloatAdUtil;
    private static final String FILEPATH = DirUtils.getDirectory(14);
    private static final String GIF_PATH = FILEPATH + "lyricad"; // gif图路径
    /**
     * Replaced on each non-empty response; holds the response keys plus ad_id and, after a
     * successful download, file_path.
     */
    private Map<String, String> infoMap; // 广告信息
    private boolean hasShow = false; // 是否展示过gif/视频/图片

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static LyricFloatAdUtil getInstance() {
        if (lyricFloatAdUtil == null) {
            lyricFloatAdUtil = new LyricFloatAdUtil();
        }
        return lyricFloatAdUtil;
    }

    /*
     * 获得广告的信息，并准备所需的资源
     */
    public void getLyricFloatAd(final String adId) {
        if (!hasShow) {
            // 获取浮层广告信息
            getAdInfo(adId);
        }

    }

    private void getAdInfo(final String adId) {
        final String url = UrlManagerUtils.getLyricFloatAdUrl(adId);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                String response = HttpSession.getString(url);
                if (!TextUtils.isEmpty(response)) {
                    // The field is assigned before any check, so an unknown type, a missing URL or
                    // a failed download still leaves this new map in infoMap, without file_path.
                    infoMap = JsonUtils.jsonToMap(response);// json结果转化为map
                    if (infoMap != null) {
                        //将ad id放入做点击
                        infoMap.put(ATTR_AD_ID, adId);
                        String url = null;
                        // Type "media" uses media_url and "image" uses img_url; any other type
                        // stops here with no download.
                        if ("media".equals(infoMap.get(ATTR_TYPE))) {
                            url = infoMap.get(ATTR_MEDIA_URL); // 动画资源
                        } else if ("image".equals(infoMap.get(ATTR_TYPE))) {
                            url = infoMap.get(ATTR_IMG_URL); // 图片
                        } else {
                            return; // 未知类型
                        }
                        String jumpUrl = infoMap.get(ATTR_JUMP_URL); // 跳转连接
                        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(jumpUrl)) { // 没有跳转链接或者资源也不行,防止坏数据
                            return;
                        }
                        String subfix = KwFileUtils.getFileExtension(url);
                        // For example, adId "42" and an extension of gif give GIF_PATH + "42.gif",
                        // which is FILEPATH + "lyricad42.gif".
                        String saveFilePath = GIF_PATH + adId + "." + subfix; // 保存下载的资源文件路径
                        // file_path is recorded only when HttpSession.download reports success;
                        // otherwise nothing is shown.
                        if (downloadImg(url, saveFilePath, true)) {
                            infoMap.put(ATTR_FILE_PATH, saveFilePath);
                        } else { // 下载失败直接放弃
                            return;
                        }
                        // Passing false makes showing depend on App.IS_FORGROUND at the moment the
                        // download finishes.
                        toShow(false);
                    }
                }
            }

        });
    }

    /**
     * 判断是否可以展示浮层，满足条件则展示
     * 
     * @param isForeground
     *            当前是否在前台
     */
    public void toShow(boolean isForeground) {
        if (hasShow) {
            return;
        }
        // Either the caller's flag or the global foreground flag is enough; with both false the ad
        // waits for a later toShow call.
        if (isForeground || App.IS_FORGROUND) {
            MessageManager.getInstance().asyncRun(new AdShowRunner());
        }
    }

    // 展示广告的Runner
    private class AdShowRunner extends MessageManager.Runner {

        @Override
        public void call() {
           
        }

    }

    /**
     * The result is HttpSession.download's boolean, with the flow limit turned on for the session.
     */
    private boolean downloadImg(String requestUrl, String outFile, boolean force) {
        HttpSession httpSession = new HttpSession();
        httpSession.setFlowLimit(true);
        return httpSession.download(requestUrl, outFile);
    }

    private Dialog showGif(Map<String, String> infoMap) {
       
        return null;
    }

    private Dialog showVideo(Map<String, String> infoMap) {
        return null;
    }

}
