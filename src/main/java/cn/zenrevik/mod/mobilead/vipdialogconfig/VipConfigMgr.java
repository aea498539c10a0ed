/*
 * Builds the VIP dialog, tip, button and status configuration from one JSON response and exposes
 * each parsed piece through the IVipConfig getters. The text comes from two places. init() reads
 * it from the local cache on the caller's thread, and getNetData() fetches it on a pool thread.
 * Both hand it to parseResult, which only proceeds when meta.code is "200". parseResult then
 * replaces the fields one key at a time using small parsers that return null for an empty or
 * malformed sub-object. A later parse overwrites what an earlier one set, so a network result
 * replaces cached values. Object getters return null until a parse has filled that field.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;

import org.json.JSONObject;

/**
 *
 * VIP弹层配置管理
 *
 */
public class VipConfigMgr implements IVipConfig {

    /**
     * Cache category used by every read, delete and write in this class.
     */
    public static final String CACHE_MOBILEAD_CATEGORY = "MOBILEAD_CACHE";
    /**
     * Serves both as the cache key and as the base passed to AdUrlManagerUtils.buildAdUrl for the
     * request, so the key stays the same whatever parameters the request adds.
     */
    public static final String CACHE_VIP_DIALOG_CONFIG_URL =
            "http://vip1.example/vip/v2/sysinfo?op=getRePayAndDoPayBox&platform=android&isShowNewPayConfig=1&";

    /** 登陆用户VIP用户过期 **/
    private VipDialogInfo mRenewVipInfo;
    /** 登陆用户VIP用户正常 **/
    private VipDialogInfo mDownloadVipInfo;
    /**
     * Parsed from the "exportSongBox" key with the same box layout as the two fields above.
     */
    private VipDialogInfo mExportSongBox;
    /**
     * Parsed from "rePaySongBox" and returned by getrePaySongBox.
     */
    private VipDialogInfo mRePaySongBox;
    /**
     * Created fresh on every parse that reaches the data block, so it is non-null after the first
     * such parse even when both of its strings are empty.
     */
    private AlbumSaleInfo mAlbumDescInfo;
    // 音乐商城右上角
    private MusicShopInfo mMusicShopInfo;
    // webview 弹窗次数
    private int mVipWebPayDialogTimes = 0;

    /**
     * Each paySongDown field comes from the key of the same name in data, and stays null when that
     * key is absent or not a JSON object.
     */
    private VipTipsInfo mPaySongDownNewNewTips;
    private VipTipsInfo mPaySongDownNewOldTips;
    private VipTipsInfo mPaySongDownOldNewTips;
    private VipTipsInfo mPaySongDownOldOldTips;
    private VipTipsInfo mPaySongDownNovipNewTips;
    private VipTipsInfo mPaySongDownNovipOldTips;
    private VipTipsInfo mVipUserDownTips;
    private VipTipsInfo mBatchPayDownTips;
    /**
     * Read from the "vipBatchUserDownTips" key, not from a key that matches the field name.
     */
    private VipTipsInfo mBatchVipUserDownTips;
    private VipTipsInfo mSongExpirationTips;
    /**
     * Read from "paySongWillExpireTips".
     */
    private VipTipsInfo mSongWillExpirateTips;
    private VipTipsInfo mPaySongCacheTips;
    private VipTipsInfo mMyPageVipTips;
    /**
     * Read from "songExporationDetailTips" and returned by getLocalPayPageTips.
     */
    private VipTipsInfo mLocalPayPageTips;
    /**
     * This field and the next come from "noLoginTips" and "hasLoginNoVipTips".
     */
    private VipTipsInfo mPaySongNoLoginTips;
    private VipTipsInfo mPaySongNormalUserTips;
    /**
     * Button fields are swapped relative to their keys' order in parseResult: this one reads
     * "songDownButton" and mPayDownButton reads "vipDownButton".
     */
    private VipButtonInfo mSinglePayButton;
    private VipButtonInfo mPayDownButton;
    /**
     * The four status fields read "noLoginHeadShow", "noVipHeadShow", "vipExpireHeadShow" and
     * "freeVipHeadShow" in declaration order.
     */
    private VipUserStatusInfo mMineUnloginTips;
    private VipUserStatusInfo mMineLoginNormalTips;
    private VipUserStatusInfo mMineLoginInvalidTips;
    private VipUserStatusInfo mMineLoginReceiveVipTips;

    /**
     * Starts true and changes only when the data contains "isUseNewPayStrategy". A value of 1
     * gives true and anything else gives false, and a later response without the key keeps the
     * previous value.
     */
    private boolean isEncryptDownOpen = true;
    /**
     * Built from top-level keys of data rather than from one nested object.
     */
    private VipDownTipsInfo mVipDownInfoTips;

    /**
     * 从本地缓存读取JSON内容
     */
    private String getCacheData(String key) {
        String result = null;
        // Returns null when nothing is cached under the key; that null then makes parseResult
        // return without touching any field.
        byte[] res = CacheMgr.getInstance().readBytes(CACHE_MOBILEAD_CATEGORY, key);
        // Entries over 100 * 1024 = 102400 bytes are dropped and deleted, so a 150 KB entry yields
        // null now and is not read again on the next init.
        if (res != null && res.length > 100 * 1024) {
            res = null;
            CacheMgr.getInstance().delete(CACHE_MOBILEAD_CATEGORY, key);
        }
        try {
            if (res != null) {
                // Decodes with the platform default charset; an OutOfMemoryError here is swallowed
                // and leaves result null.
                result = new String(res);
            }
        } catch (OutOfMemoryError e) {
        }

        return result;
    }

    /**
     * 解析musicshop
     */
    private MusicShopInfo parseMusicShopInfo(String res) {
        MusicShopInfo result = null;

        // Missing or empty musicShop text gives null rather than an object with empty strings.
        if (TextUtils.isEmpty(res)) {
            return result;
        }

        result = new MusicShopInfo();
        try {
            JSONObject js = new JSONObject(res);
            // Keys are read exactly as spelled here; any key that is absent becomes "" through
            // optString.
            result.setJumpTitle(js.optString("rithtTopTitleJumpUrlTitle"));
            result.setTitle(js.optString("rithtTopTitle"));
            result.setJumpUrl(js.optString("rithtTopTitleJumpUrl"));
        } catch (Exception e) {
            // Text that is present but not a JSON object also yields null.
            result = null;
        }
        return result;
    }

    /**
     * 解析返回JSON串 result:结果串
     */
    private void parseResult(String result) {

        // Null or empty input, such as a failed fetch or no cache, leaves every field as it was.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONObject jresult = new JSONObject(result);

            // meta is read as text and parsed again; a missing meta gives "", which the JSONObject
            // constructor rejects, so the outer catch ends the parse with nothing changed.
            String meta = jresult.optString("meta"); // 返回元素值

            String code = new JSONObject(meta).optString("code");
            // optString turns a numeric 200 into "200", so both a string and a number code pass
            // this check.
            if ("200".equals(code)) {
                String data = jresult.optString("data");

                if (!TextUtils.isEmpty(data)) {

                    // 解析data内部数据
                    JSONObject dataJson = new JSONObject(data);
                    // 获取未续费VIP弹层的数据
                    mRenewVipInfo = parseVipBoxData(dataJson.optString("rePayBox"));
                    // 已过期续费VIP弹层的数据
                    mDownloadVipInfo = parseVipBoxData(dataJson.optString("doPayBox"));
                    // 导出单曲直接弹窗
                    mExportSongBox = parseVipBoxData(dataJson.optString("exportSongBox"));

                    // 单曲过期弹窗
                    mRePaySongBox = parseVipBoxData(dataJson.optString("rePaySongBox"));
                    // 获取专辑价格数据和加载失败链接
                    String sale = dataJson.optString("albumSaleText");
                    String bgUrl = dataJson.optString("loadFailPic");
                    mAlbumDescInfo = new AlbumSaleInfo();
                    mAlbumDescInfo.setSaleText(sale);
                    mAlbumDescInfo.setErrorWebViewBgUrl(bgUrl);

                    // parseVipBoxData returns null for a missing box, so the raw response is
                    // cached only when both rePayBox and doPayBox parsed. Because init also runs
                    // through here, cached text that passes this check is written back under the
                    // same key.
                    if (mDownloadVipInfo != null && mRenewVipInfo != null) {
                        // 缓存有效数据(至少保证两个弹层数据有效才缓存)
                        CacheMgr.getInstance().cache(CACHE_MOBILEAD_CATEGORY, 24 * 60 * 60,
                                                     1,
                                                     CACHE_VIP_DIALOG_CONFIG_URL, result);
                    }

                    if (dataJson.has("isUseNewPayStrategy")) {
                        isEncryptDownOpen = dataJson.optInt("isUseNewPayStrategy") == 1;
                    }
                    mMusicShopInfo = parseMusicShopInfo(dataJson.optString("musicShop"));
                    // A missing or non-object personPop throws and jumps to the catch. Fields set
                    // above keep their new values, while every field below keeps its earlier
                    // value, or null on the first parse.
                    JSONObject webPayObj = new JSONObject(dataJson.optString("personPop"));
                    mVipWebPayDialogTimes = webPayObj.optInt("times");

                    mPaySongDownNewNewTips =
                            parseVipTipsInfo(dataJson.optString("paySongDownNewNewTips"));
                    mPaySongDownNewOldTips =
                            parseVipTipsInfo(dataJson.optString("paySongDownNewOldTips"));
                    mPaySongDownOldNewTips =
                            parseVipTipsInfo(dataJson.optString("paySongDownOldNewTips"));
                    mPaySongDownOldOldTips =
                            parseVipTipsInfo(dataJson.optString("paySongDownOldOldTips"));
                    mPaySongDownNovipNewTips =
                            parseVipTipsInfo(dataJson.optString("paySongDownNovipNewTips"));
                    mPaySongDownNovipOldTips =
                            parseVipTipsInfo(dataJson.optString("paySongDownNovipOldTips"));
                    mVipUserDownTips = parseVipTipsInfo(dataJson.optString("vipUserDownTips"));
                    mBatchPayDownTips = parseVipTipsInfo(dataJson.optString("batchPayDownTips"));
                    mBatchVipUserDownTips =
                            parseVipTipsInfo(dataJson.optString("vipBatchUserDownTips"));
                    mSongExpirationTips =
                            parseVipTipsInfo(dataJson.optString("songExpirationTips"));
                    mSongWillExpirateTips =
                            parseVipTipsInfo(dataJson.optString("paySongWillExpireTips"));
                    mPaySongCacheTips =
                            parseVipTipsInfo(dataJson.optString("paySongCacheTips"));
                    mMyPageVipTips =
                            parseVipTipsInfo(dataJson.optString("myPageTips"));
                    mLocalPayPageTips =
                            parseVipTipsInfo(dataJson.optString("songExporationDetailTips"));
                    mPaySongNoLoginTips =
                            parseVipTipsInfo(dataJson.optString("noLoginTips"));
                    mPaySongNormalUserTips =
                            parseVipTipsInfo(dataJson.optString("hasLoginNoVipTips"));
                    mPayDownButton =
                            parseVipButtonInfo(dataJson.optString("vipDownButton"));
                    mSinglePayButton =
                            parseVipButtonInfo(dataJson.optString("songDownButton"));
                    mMineUnloginTips =
                            parseVipUserStatusInfo(dataJson.optString("noLoginHeadShow"));
                    mMineLoginNormalTips =
                            parseVipUserStatusInfo(dataJson.optString("noVipHeadShow"));
                    mMineLoginInvalidTips =
                            parseVipUserStatusInfo(dataJson.optString("vipExpireHeadShow"));
                    mMineLoginReceiveVipTips =
                            parseVipUserStatusInfo(dataJson.optString("freeVipHeadShow"));
                    // Passes the whole data object because the down-tip keys sit directly in it.
                    mVipDownInfoTips = parseVipDownTipsInfo(dataJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 VIP弹层数据
     */
    private VipDialogInfo parseVipBoxData(String data) {
        // No empty check here: an absent key gives "", the constructor throws, and the stack trace
        // is printed before null is returned.
        VipDialogInfo result = null;

        try {
            JSONObject dataObj = new JSONObject(data);

            String picUrl = dataObj.optString("picUrl");
            String buttonVipText = dataObj.optString("buttonVIPText");
            String buttonSongText = dataObj.optString("buttonSongText");
            String buttonUrl = dataObj.optString("buttonUrl");
            // isShowBox is kept as a string, so callers compare text rather than read a boolean.
            String showSong = dataObj.optString("isShowBox");

            result = new VipDialogInfo();
            result.setPicUrl(picUrl);
            result.setButtonSongText(buttonSongText);
            result.setButtonVipText(buttonVipText);
            result.setButtonUrl(buttonUrl);
            result.setShow(showSong);
            result.setShowSongName(dataObj.optString("isShowSongName"));
            result.setBoxText(dataObj.optString("boxText"));
            result.setBottomText(dataObj.optString("bottomText"));
            result.setBottomUrl(dataObj.optString("bottomUrl"));
            result.setBoxTitle(dataObj.optString("boxTitle"));
            result.setButtonText2(dataObj.optString("buttonText2"));
            result.setButtonUrl2(dataObj.optString("buttonUrl2"));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private VipButtonInfo parseVipButtonInfo(String buttonStr) {
        VipButtonInfo result = null;
        // Empty input returns null without building an object; malformed input is caught below and
        // also returns null.
        if (TextUtils.isEmpty(buttonStr)) {
            return result;
        }

        result = new VipButtonInfo();
        try {
            JSONObject buttonObj = new JSONObject(buttonStr);
            String text = buttonObj.optString("text");
            String jumpUrl = buttonObj.optString("url");

            result.setText(text);
            result.setJumpUrl(jumpUrl);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private VipDownTipsInfo parseVipDownTipsInfo(JSONObject all) {
        // optString never throws and the setters only assign, so this returns a non-null object in
        // which each missing key is "".
        VipDownTipsInfo result = new VipDownTipsInfo();
        String buffer = null;
        try {
            buffer = all.optString("downloadSongBeforeScoreFinish");
            result.setSingleDownHasNum(buffer);

            buffer = all.optString("downloadSomeSongBeforeScoreFinishNoPass");
            result.setBatchDownHasNum(buffer);

            buffer = all.optString("downloadSomeSongBeforeScoreFinishPass");
            result.setBatchDownNotEnoughNum(buffer);

            // The keys finish300 and finish500 are taken as they stand and copied into the two
            // "down no num" fields.
            buffer = all.optString("finish300");
            result.setDownNoNumCanUpgrade(buffer);

            buffer = all.optString("finish500");
            result.setDownNoNumNoUpgrade(buffer);

            buffer = all.optString("downloadSongHasDecreaseScore");
            result.setSingleDownPayForVip(buffer);

            buffer = all.optString("downloadSomeSongHasDecreaseScore");
            result.setBatchDownPayForVip(buffer);

            buffer = all.optString("addButtonFinish300");
            result.setBtnDownUpgrade(buffer);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 解析Tips弹层
     */
    private VipTipsInfo parseVipTipsInfo(String buttonStr) {
        // Same contract as the button parser: empty or malformed text gives null, and a valid
        // object with missing keys gives "" for each of them.
        VipTipsInfo result = null;

        if (TextUtils.isEmpty(buttonStr)) {
            return result;
        }

        result = new VipTipsInfo();
        try {
            JSONObject buttonObj = new JSONObject(buttonStr);
            String buttonUrl = buttonObj.optString("buttonUrl");
            String text1 = buttonObj.optString("text1");
            String text2 = buttonObj.optString("text2");
            String buttonText = buttonObj.optString("buttonText");
            String iconText = buttonObj.optString("iconText");
            String textUrl = buttonObj.optString("textUrl");
            // isShow stays a string, matching how the box parser keeps isShowBox.
            String isShow = buttonObj.optString("isShow");

            result.setJumpButtonUrl(buttonUrl);
            result.setText1(text1);
            result.setText2(text2);
            result.setButtonText(buttonText);
            result.setIconText(iconText);
            result.setTextUrl(textUrl);
            result.setShow(isShow);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Reads the same "text" and "url" keys as parseVipButtonInfo but returns the status type.
     */
    private VipUserStatusInfo parseVipUserStatusInfo(String buttonStr) {
        VipUserStatusInfo result = null;
        if (TextUtils.isEmpty(buttonStr)) {
            return result;
        }

        result = new VipUserStatusInfo();
        try {
            JSONObject buttonObj = new JSONObject(buttonStr);
            String text = buttonObj.optString("text");
            String jumpUrl = buttonObj.optString("url");

            result.setText(text);
            result.setJumpUrl(jumpUrl);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 返回续费VIP弹层信息
     */
    @Override
    public VipDialogInfo getRenewVipInfo() {
        // Holds the "rePayBox" data, or null when that box was missing or malformed in the last
        // parsed response.
        return mRenewVipInfo;
    }

    /**
     * 返回VIP下载歌曲弹层信息
     */
    @Override
    public VipDialogInfo getDownloadVipInfo() {
        // Holds the "doPayBox" data.
        return mDownloadVipInfo;
    }

    /**
     * Runs synchronously on the caller's thread. Only the cache is read, so a later getNetData
     * result overwrites these fields.
     */
    @Override
    public void init() {
        String cacheData = getCacheData(CACHE_VIP_DIALOG_CONFIG_URL);
        parseResult(cacheData);
    }

    /**
     * Does nothing; parsed fields stay in memory after this call.
     */
    @Override
    public void release() {

    }

    /**
     * Non-null once any response with code "200" and non-empty data has been parsed.
     */
    @Override
    public AlbumSaleInfo getAlbumSaleInfo() {
        return mAlbumDescInfo;
    }

    @Override
    public void getNetData() {
        // Returns at once. The request and parseResult run on a NET job thread, so the getters
        // change only after that thread finishes.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                // Only the request URL carries the extra parameters; parseResult still caches
                // under the bare constant, which is the key init reads.
                String url = AdUrlManagerUtils.buildAdUrl(CACHE_VIP_DIALOG_CONFIG_URL);
                String result = HttpSession.getString(url);
                parseResult(result);
            }
        });
    }

    /**
     * Null until a response with a valid musicShop object has been parsed.
     */
    @Override
    public MusicShopInfo getMusicShopInfo() {
        return mMusicShopInfo;
    }

    /**
     * Stays 0 until a response with personPop has been parsed.
     */
    @Override
    public int getVipWebPayDialogTimes() {
        return mVipWebPayDialogTimes;
    }

    @Override
    public VipDialogInfo getExportSongBox() {
        return mExportSongBox;
    }

    @Override
    public VipTipsInfo getPaySongDownNewNewTips() {
        return mPaySongDownNewNewTips;
    }

    @Override
    public VipTipsInfo getPaySongDownNewOldTips() {
        return mPaySongDownNewOldTips;
    }

    @Override
    public VipTipsInfo getPaySongDownOldNewTips() {
        return mPaySongDownOldNewTips;
    }

    @Override
    public VipTipsInfo getPaySongDownOldOldTips() {
        return mPaySongDownOldOldTips;
    }

    @Override
    public VipTipsInfo getPaySongDownNovipNewTips() {
        return mPaySongDownNovipNewTips;
    }

    @Override
    public VipTipsInfo getPaySongDownNovipOldTips() {
        return mPaySongDownNovipOldTips;
    }

    @Override
    public VipTipsInfo getVipUserDownTips() {
        return mVipUserDownTips;
    }

    @Override
    public VipTipsInfo getBatchPayDownTips() {
        return mBatchPayDownTips;
    }

    @Override
    public VipTipsInfo getBatchVipUserDownTips() {
        return mBatchVipUserDownTips;
    }

    @Override
    public VipTipsInfo getSongExpirationTips() {
        return mSongExpirationTips;
    }

    @Override
    public VipTipsInfo getSongWillExpirateTips() {
        return mSongWillExpirateTips;
    }

    @Override
    public VipTipsInfo getPaySongCacheTips() {
        return mPaySongCacheTips;
    }

    @Override
    public VipTipsInfo getMyPageTips() {
        return mMyPageVipTips;
    }

    @Override
    public VipTipsInfo getLocalPayPageTips() {
        return mLocalPayPageTips;
    }

    @Override
    public VipTipsInfo getPaySongNoLoginTips() {
        return mPaySongNoLoginTips;
    }

    @Override
    public VipTipsInfo getPaySongNormalUserTips() {
        return mPaySongNormalUserTips;
    }

    @Override
    public VipButtonInfo getSinglePayButton() {
        return mSinglePayButton;
    }

    @Override
    public VipButtonInfo getPayDownButton() {
        return mPayDownButton;
    }

    @Override
    public VipUserStatusInfo getMineUnloginTips() {
        return mMineUnloginTips;
    }

    @Override
    public VipUserStatusInfo getMineLoginNormalTips() {
        return mMineLoginNormalTips;
    }

    @Override
    public VipUserStatusInfo getMineLoginInvalidTips() {
        return mMineLoginInvalidTips;
    }

    @Override
    public VipUserStatusInfo getMineLoginReceiveVipTips() {
        return mMineLoginReceiveVipTips;
    }

    /**
     * True until a response carries isUseNewPayStrategy with a value other than 1.
     */
    @Override
    public boolean isEncryptDownOpen() {
        return isEncryptDownOpen;
    }

    /**
     * Non-null after any parse that gets past the personPop step.
     */
    @Override
    public VipDownTipsInfo getVipDownInfoTips() {
        return mVipDownInfoTips;
    }

    @Override
    public VipDialogInfo getrePaySongBox() {
        return mRePaySongBox;
    }
}
