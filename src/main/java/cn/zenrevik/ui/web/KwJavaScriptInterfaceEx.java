/*
 * Bridges a web page's JavaScript to the music app. The page sends a JSON string with an "action"
 * field to jsCallNative, which parses it and hands it to processJsonOnUIThread for dispatch.
 * Replies go back through nativeCallJavascript, under a callback name the page supplied or a fixed
 * one. Three observers attached in each constructor also push events to the page unasked: generic
 * JS callbacks, the song that starts playing, and network changes. Releace detaches them and
 * destroys the helper WebView. The hosting screen sets music, pathFrom and loadObserver, which are
 * later read when logging payment steps or opening pay pages.
 */
package cn.zenrevik.ui.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IWebJSCallBackObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.nologin.NoLoginPlayMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {
    public static final int CROP = 30;
    public static final int CROP_PICTURE = 31;
    public static final String JSInterface = "KuwoInterface";
    public static final int OPEN_GPS = 29;
    private static final String PAY_TYPE_SONG = "song";
    private static final String PAY_TYPE_VIP = "vip";
    private static final String TAG = "KwJavaScriptInterfaceEx";
    /**
     * Receives start_load_dialog and cancel_load_dialog requests. When null, both actions are
     * ignored.
     */
    private ShowLoadObserver loadObserver;
    /**
     * Name of the page function that receives the detailed login result, with uid, name, device id
     * and session id, in refreshWebLoginMsg. It is set through setBangLoginCallBack.
     */
    private String mBangLoginCallBack;
    private String mChildLoginCallBack;
    private String mConLoginMyinfoCallBack;
    private String mLsrc;
    /**
     * Song the pay page was opened for. It is passed to the music bag logs and to openNewWebPage.
     */
    private Music music;
    /**
     * Entry point recorded with every music bag log sent from here.
     */
    private MusicBagLog.PathFrom pathFrom;
    private String psrc;
    private String systemMsgCallBack;
    private String[] systemMsgNotifyFilter;
    /**
     * Off-screen page created by control_loadnewpage. Only one exists at a time: the previous one
     * is destroyed before a new one is made, and Releace destroys the last.
     */
    WebView web;
    private long rid = -1;
    /**
     * Answers get_temporary_userinfo with device info. The failure path replies on the calling
     * thread. The success path first hands the reply to MessageManager.asyncRun, so it is
     * delivered later.
     */
    private NoLoginPlayMgr.CallBackTempUserInfoListener callBackTempUserInfoListener = new NoLoginPlayMgr.CallBackTempUserInfoListener() {
        @Override
        public void onFail(final String callback) {
            final String userInfo = get_dev_info();
            nativeCallJavascript(callback, userInfo);
        }

        @Override
        public void onSuccess(final String callback) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    String userInfo = get_dev_info();
                    nativeCallJavascript(callback, userInfo);
                }
            });
        }
    };
    /**
     * Page function told the raw login state by refreshWebLoginMsg. It starts as "loginsuccess"
     * and control_login replaces it when the request carries a "callback" field.
     */
    private String mLoginCallBack = "loginsuccess";
    /**
     * Lets other code send a message to the page through the messaging system: the key is used as
     * the JS function name and msg as its argument.
     */
    private IWebJSCallBackObserver jsCallBackObserver = new IWebJSCallBackObserver() {
        @Override
        public void onJSCallBack(String key, String msg) {
            nativeCallJavascript(key, msg);
        }
    };
    /**
     * Gates the play notifications below. Only control_get_deviceinfo changes it, copying the
     * request's "notify_play_state" flag. A missing flag reads as false through optBoolean and
     * turns notifications off.
     */
    private boolean isNotifyPlayState = false;
    protected PlayControlObserver playControlObserver = new PlayControlObserver() {
        // Reports each song that starts playing to selectPlayListSong as {"musicid": rid}; a null
        // music sends 0. A JSON error drops that notification silently.
        @Override
        public void IPlayControlObserver_Play(Music music) {
            if (isNotifyPlayState) {
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("musicid", music != null ? music.rid : 0);
                    nativeCallJavascript("selectPlayListSong", jObj.toString());
                } catch (JSONException e) {
                }

            }
        }
    };
    private AppObserver appObserver = new AppObserver() {
        @Override
        public final void IAppObserver_NetworkStateChanged(boolean networkState, boolean isWifi) {
            String netWorkInfo = buildNetChangeJson(networkState, isWifi);
            nativeCallJavascript("netWorkStateChange", netWorkInfo);
        }
    };

    /**
     * Each constructor attaches the same three observers that Releace detaches, so every instance
     * must be released, or the manager keeps calling into a discarded bridge.
     */
    public KwJavaScriptInterfaceEx() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEB_JS_CALLBACK, this.jsCallBackObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    public KwJavaScriptInterfaceEx(KwWebWindowInterface webWindow) {
        super(webWindow);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEB_JS_CALLBACK, this.jsCallBackObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    /**
     * Builds {"state":…,"isWifi":…}. If a put fails, the fields added so far are still returned.
     */
    private String buildNetChangeJson(boolean networkState, boolean isWifi) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", networkState);
            json.put("isWifi", isWifi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Closes the top fragment, which is the pay page when it reports a result.
     */
    private void doAcitionForPayResult() {
        KwFragmentController.getInstance().back();
    }

    /**
     * Builds the purchase list the pay page needs. action selects the authorization: "play" checks
     * the current play quality and "download" checks low download quality; any other action
     * returns an empty string at once. Songs are added only when charged per song and the price is
     * above zero. Albums are added only when charged per album, with a positive price and id. A
     * null or empty list, or any exception, also yields an empty string.
     */
    private String getJsonForPay(List<Music> list, String action, String type) {
        String str = "";
        // Empty input gives an empty string, not an empty JSON object.
        if (list == null || list.size() <= 0) {
            return str;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            JSONArray songs = new JSONArray();
            JSONArray albums = new JSONArray();
            List<Long> albumIds = new ArrayList();
            int i = 0;
            while (i < list.size()) {
                Music mus = (Music) list.get(i);
                // Songs with no authorization info are skipped, not treated as free.
                if (mus == null || mus.musicAuthInfo == null) {
                    i++;
                } else {
                    MusicAuthResult auth = null;
                    // This check runs inside the loop, so an unknown action discards everything
                    // collected so far.
                    if ("play".equalsIgnoreCase(action)) {
                        auth = mus.musicAuthInfo.getListenMusicAuthResult(QualityUtils.getPlayQuality());
                    } else if ("download".equalsIgnoreCase(action)) {
                        auth = mus.musicAuthInfo.getDownloadMusicAuthResult(DownloadProxy.Quality.Q_LOW);
                    } else {
                        return "";
                    }
                    JSONObject jObj;
                    switch (auth.mMusicChargeType) {
                        case SONG:
                        case SONG_VIP:
                        case VIP_BUY:
                            if (auth.songPrice > 0.0d) {
                                jObj = new JSONObject();
                                jObj.put("id", String.valueOf(mus.rid));
                                jObj.put("bitrate", String.valueOf(auth.songBr));
                                jObj.put("pid", auth.songPid);
                                jObj.put("price", String.valueOf(auth.songPrice));
                                songs.put(jObj);
                                break;
                            }
                            break;
                        case ALBUM:
                        case ALBUM_VIP:
                            // each album is listed only once
                            if (auth.albumPrice > 0.0d && auth.albumId > 0 && !albumIds.contains(Long.valueOf(auth.albumId))) {
                                albumIds.add(Long.valueOf(auth.albumId));
                                jObj = new JSONObject();
                                jObj.put("id", String.valueOf(auth.albumId));
                                jObj.put("bitrate", String.valueOf(auth.albumBr));
                                jObj.put("pid", auth.albumPid);
                                jObj.put("price", String.valueOf(auth.albumPrice));
                                albums.put(jObj);
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    i++;
                }
            }
            // the vip pay type only needs the bare song list
            if (PAY_TYPE_VIP.equals(type)) {
                // Example: for type "vip" the result is just
                // [{"id":"123","bitrate":…,"pid":…,"price":…}] with no action or albums. Other
                // types get {"action":…,"songs":[…],"albums":[…]}.
                return songs.toString();
            }
            json.put("songs", songs);
            json.put("albums", albums);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
        return json.toString();
    }

    /**
     * Download purchase payload in the full form with action, songs and albums, because the song
     * type is passed.
     */
    private String getJsonForPayDownload(List<Music> list) {
        return getJsonForPay(list, "download", PAY_TYPE_SONG);
    }

    /**
     * Produces {"action":action,"action_vip":type}, or an empty string if building fails.
     */
    private String getJsonForVipAction(MusicChargeConstant.ActionType type, String action) {
        String str = "";
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("action_vip", type.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
        return json.toString();
    }

    /**
     * Account details for pay pages; it returns an empty string when no user object exists. The
     * nickname has each double quote prefixed with a backslash before being stored. The "platform"
     * field is always "ar".
     */
    private String getUserInfo() {
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        if (userInfo == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            String nickName;
            json.put("username", userInfo.getUserName());
            if (userInfo.getNickName() != null) {
                nickName = userInfo.getNickName().replace("\"", "\\\"");
            } else {
                nickName = userInfo.getNickName();
            }
            json.put("nikename", nickName);
            json.put("pic", userInfo.getHeadPic());
            json.put("uid", userInfo.getUid());
            json.put("sid", userInfo.getSessionId());
            json.put("platform", "ar");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * VIP status for pay pages. Download VIP info is preferred, with the general VIP record as the
     * fallback. When neither exists the result is "{}", not an empty string.
     */
    private String getVipUserInfo() {
        JSONObject json = new JSONObject();
        try {
            VipUserInfo info = ModMgr.getUserInfoMgr().getCurDownloadRealVipUserInfo();
            if (info == null) {
                info = ModMgr.getUserInfoMgr().getCurRealVipUserInfo();
            }
            if (info != null) {
                json.put("vipType", info.mCategray);
                json.put("expireDate", info.mEndDate);
                json.put("downCnt", info.mDownCnt);
                json.put("downUpper", info.mDownUpper);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * Missing url or title become empty strings and a missing showQuestions becomes false, via the
     * opt getters. The current pathFrom and music travel with the new page.
     */
    private void openNewWebPage(JSONObject json) {
        JumpUtils.JumpToWebViewPayFragmentBase(json.optString("url"), json.optString("title"), json.optBoolean("showQuestions"), this.pathFrom, this.music);
    }

    // Dispatches a request from the page by its "action" on the main thread.
    private void processJsonOnUIThread(JSONObject json) {
        // Copied to a final local so the runner below can read it after this method returns.
        final JSONObject objson = json;
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // Actions are matched exactly and case-sensitively. An unknown action, or
                // "user_get_vip", does nothing and sends no reply.
                String action = objson.optString("action");
                if ("control_get_deviceinfo".equals(action)) {
                    String result = get_dev_info();
                    try {
                        // The flag is set before the device info is sent, so the page can start
                        // receiving selectPlayListSong calls right after feedback_ardeviceinfo.
                        KwJavaScriptInterfaceEx.this.isNotifyPlayState = objson.optBoolean("notify_play_state");
                        nativeCallJavascript("feedback_ardeviceinfo", result);
                    } catch (Exception ex) {
                        LogMgr.printStackTrace(ex);
                    }
                } else if ("data_keyvalue".equals(action)) {
                    String key = objson.optString("key");
                    String value = objson.optString("value");
                    Context context = App.getInstance().getApplicationContext();
                    // Stores any key the page names in the app's shared preferences. The reply
                    // carries code 0 and echoes the key; if building the reply fails, code 1 is
                    // sent without the key.
                    PrefsUtils.savePrefString(context, key, value);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", 0);
                        json.put("key", key);
                        nativeCallJavascript("feedback_keyvalue", json.toString());
                    } catch (Exception ex2) {
                        LogMgr.printStackTrace(ex2);
                        try {
                            JSONObject json2 = new JSONObject();
                            json2.put("code", 1);
                            nativeCallJavascript("feedback_keyvalue", json2.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("data_getkeyvalue".equals(action)) {
                    String key2 = objson.optString("key");
                    // A key never stored comes back with value "" and still code 0, so the page
                    // cannot tell a missing entry from an empty one.
                    String value2 = PrefsUtils.loadPrefString(App.getInstance().getApplicationContext(), key2, "");
                    try {
                        JSONObject json4 = new JSONObject();
                        json4.put("code", 0);
                        json4.put("key", key2);
                        json4.put("value", value2);
                        nativeCallJavascript("feedback_getkeyvalue", json4.toString());
                    } catch (Exception ex22) {
                        LogMgr.printStackTrace(ex22);
                        try {
                            JSONObject json5 = new JSONObject();
                            json5.put("code", 1);
                            nativeCallJavascript("feedback_getkeyvalue", json5.toString());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if ("control_login".equals(action)) {
                    // The dialog needs the activity, so when none exists only the callback name is
                    // updated. That callback is later used by refreshWebLoginMsg.
                    if (MainActivity.getInstance() != null) {
                        DialogUtils.showLoginDialog(MainActivity.getInstance());
                    }
                    if (objson.has("callback")) {
                        KwJavaScriptInterfaceEx.this.mLoginCallBack = objson.optString("callback");
                    }
                } else if ("control_loadnewpage".equals(action)) {
                    String url = objson.optString("url");
                    // An empty or missing url leaves any existing hidden page untouched.
                    if (!TextUtils.isEmpty(url)) {
                        if (KwJavaScriptInterfaceEx.this.web != null) {
                            KwJavaScriptInterfaceEx.this.web.destroy();
                        }
                        KwJavaScriptInterfaceEx.this.web = new WebView(MainActivity.getInstance());
                        KwJavaScriptInterfaceEx.this.web.getSettings().setJavaScriptEnabled(true);
                        KwJavaScriptInterfaceEx.this.web.loadUrl(url);
                    }
                } else if ("pay_getuesrinfo".equals(action)) {
                    try {
                        String callbackName = objson.optString("callback");
                        // Replies with the account JSON from getUserInfo, or an empty string when
                        // nobody is logged in.
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript(callbackName, KwJavaScriptInterfaceEx.this.getUserInfo());
                    } catch (Exception ex222) {
                        ex222.printStackTrace();
                    }
                } else if ("pay_getvipinfo".equals(action)) {
                    try {
                        String callbackName2 = objson.optString("callback");
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript(callbackName2, KwJavaScriptInterfaceEx.this.getVipUserInfo());
                    } catch (Exception ex2222) {
                        ex2222.printStackTrace();
                    }
                } else if ("pay_result".equals(action)) {
                    KwJavaScriptInterfaceEx.this.doAcitionForPayResult();
                } else if ("pay_finished".equals(action)) {
                    // The order matters: the paid flag is set, VIP info is refreshed, the success
                    // log is sent with the current pathFrom and music, and only then is the dialog
                    // shown.
                    KwJavaScriptInterfaceEx.this.setVipPayFinished(true);
                    MusicChargeUtils.getVipInfo(false);
                    ServiceLogUtils.sendMusciBagLog(MusicBagLog.LogType.PagePaySuccess, KwJavaScriptInterfaceEx.this.pathFrom, KwJavaScriptInterfaceEx.this.music);
                    DialogUtils.showVipPayFinishedDialog();
                } else if ("start_load_dialog".equals(action)) {
                    if (KwJavaScriptInterfaceEx.this.loadObserver != null) {
                        KwJavaScriptInterfaceEx.this.loadObserver.showLoad();
                    }
                } else if ("cancel_load_dialog".equals(action)) {
                    if (KwJavaScriptInterfaceEx.this.loadObserver != null) {
                        KwJavaScriptInterfaceEx.this.loadObserver.cancelLoad();
                    }
                } else if ("is_compatible_client_pay".equals(action)) {
                    try {
                        String callbackName3 = objson.optString("callback");
                        // Always answers "1", so the page knows this client supports in-app
                        // payment.
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript(callbackName3, "1");
                    } catch (Exception ex22222) {
                        ex22222.printStackTrace();
                    }
                } else if ("closercmwindow".equals(action)) {
                    KwFragmentController.getInstance().back();
                } else if (!"user_get_vip".equals(action)) {
                    if ("close_cur_webfragment".equals(action)) {
                        KwFragmentController.getInstance().back();
                    } else if ("control_toast".equals(action)) {
                        ToastUtil.show(objson.optString("text"));
                    } else if ("control_get_appconfig".equals(action)) {
                        String section = objson.optString("section");
                        String key3 = objson.optString("key");
                        String defvalue = objson.optString("defvalue");
                        String callback = objson.optString("callback");
                        // Looks up section and key in the app config, replying with defvalue when
                        // no entry exists.
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript(callback, ConfMgr.getStringValue(section, key3, defvalue));
                    } else if ("set_title".equals(action)) {
                        objson.optString("name");
                        BaseKuwoFragment topFragment = KwFragmentController.getInstance().getTopFragment();
                        if (topFragment != null && (topFragment instanceof WebPayFragment)) {
                        }
                    } else if ("control_inapp_url".equals(action)) {
                        // Opening is delayed by 500 ms. The page is built from the request, plus
                        // whatever pathFrom and music hold when the timer fires.
                        MessageManager.getInstance().asyncRun(500, new MessageManager.Runner() {
                            @Override
                            public void call() {
                                KwJavaScriptInterfaceEx.this.openNewWebPage(objson);
                            }
                        });
                    } else if ("get_temporary_userinfo".equals(action)) {
                        String callback2 = objson.optString("callback");
                        // The temp-user manager calls back one of the two listener methods, which
                        // then reply to callback2 with device info.
                        NoLoginPlayMgr.getInstance().toGetTempUserInfo(KwJavaScriptInterfaceEx.this.callBackTempUserInfoListener, callback2);
                    } else if ("enter_payment".equals(action)) {
                        // Logs that the payment page was entered, using the same pathFrom and
                        // music as the success log sent on pay_finished.
                        ServiceLogUtils.sendMusciBagLog(MusicBagLog.LogType.PagePay, KwJavaScriptInterfaceEx.this.pathFrom, KwJavaScriptInterfaceEx.this.music);
                    }
                }
            }
        });
    }

    @Override
    public void Releace() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_WEB_JS_CALLBACK, this.jsCallBackObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        if (this.web != null) {
            this.web.destroy();
            this.web = null;
        }
        super.Releace();
    }

    public Music getMusic() {
        return this.music;
    }

    public MusicBagLog.PathFrom getPathFrom() {
        return this.pathFrom;
    }

    public String getPsrc() {
        return this.psrc;
    }

    @Override
    @JavascriptInterface
    public void jsCallNative(String args) {
        LogMgr.d(TAG, "jsCallNative: " + args);
        JSONObject json = null;
        try {
            json = new JSONObject(args);
        } catch (JSONException e) {
            LogMgr.d(TAG, "jsCallNative Json格式错误 : " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e2) {
        }
        if (json != null) {
            processJsonOnUIThread(json);
        }
    }

    /**
     * Pushes a login outcome to up to three page callbacks, each only if its name is non-empty.
     * The first gets the raw state string. The second gets {"result":state} plus uid and uname
     * when the state is "1", 1000 ms later. The third always gets "success" with uid, uname, devid
     * and sid. Each block swallows its own exceptions, so a failure in one, such as no user
     * object, does not stop the others.
     */
    public void refreshWebLoginMsg(String loginState) {
        if (!TextUtils.isEmpty(this.mLoginCallBack)) {
            try {
                nativeCallJavascript(this.mLoginCallBack, loginState);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(this.mChildLoginCallBack)) {
            try {
                final String str = loginState;
                JSONObject result = new JSONObject();
                result.put("result", str);
                // Only the state "1" adds account fields. For example, "0" sends just
                // {"result":"0"}.
                if ("1".equals(loginState)) {
                    result.put("uid", String.valueOf(ModMgr.getUserInfoMgr().getUserInfo().getUid()));
                    result.put("uname", ModMgr.getUserInfoMgr().getUserInfo().getUserName());
                }
                final JSONObject finalResult = result;
                // Sent after 1000 ms. The callback name is read when the timer fires, not when the
                // result was built.
                MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner() {
                    @Override
                    public void call() {
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript(KwJavaScriptInterfaceEx.this.mChildLoginCallBack, finalResult.toString());
                    }
                });
            } catch (Exception e2) {
            }
        }
        if (!TextUtils.isEmpty(this.mBangLoginCallBack)) {
            try {
                JSONObject result2 = new JSONObject();
                // This payload does not depend on loginState. Callers should only reach this after
                // a user object exists, since it is read four times here.
                result2.put("result", "success");
                result2.put("uid", String.valueOf(ModMgr.getUserInfoMgr().getUserInfo().getUid()));
                result2.put("uname", ModMgr.getUserInfoMgr().getUserInfo().getUserName());
                result2.put("devid", DeviceUtils.getDeviceId());
                result2.put("sid", ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
                nativeCallJavascript(this.mBangLoginCallBack, result2.toString());
            } catch (Exception e3) {
            }
        }
    }

    public void setBangLoginCallBack(String bangLoginCallBack) {
        this.mBangLoginCallBack = bangLoginCallBack;
    }

    /**
     * Holds the observer shown or dismissed by the page's loading requests. Passing null makes
     * those requests do nothing.
     */
    public void setLoadObserver(ShowLoadObserver loadObserver) {
        this.loadObserver = loadObserver;
    }

    /**
     * Song sent with payment logs and new pay pages. Set it before the page can send enter_payment
     * or pay_finished.
     */
    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPathFrom(MusicBagLog.PathFrom pathFrom) {
        this.pathFrom = pathFrom;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }
}
