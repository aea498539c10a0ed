/*
 * Turns a login server's reply into the shared user state and tells user-info observers how the
 * login went. parseResult(HttpResult) decodes the reply into a flat string map, judges success
 * from its "ret" or "result" entry, and hands the map to one set...Result method picked by the
 * inherited actType. parseResult(String) handles replies that signal success with "ret" equal to
 * "0" and sends them to setCodeLoginResult. Each set...Result method fills the inherited userInfo,
 * attaches a fresh VipInfo and pushes it to the user-info manager; most then save the session to
 * ConfMgr before notifying observers. Every failure the two parseResult methods detect ends in an
 * OnLogin(false, message, type) notification.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own: every method reads and writes the userInfo and actType fields
 * inherited from ResultHandler, so one instance describes one login attempt of one kind.
 */
public class LoginResultHandler extends ResultHandler {

    private static final String TAG = "LoginResultHandler";

    /**
     * info and type go straight up to ResultHandler; parseResult(HttpResult) later compares the
     * inherited actType against the UserInfo.LOGIN_TYPE_* constants and 0 to choose a set...Result
     * method.
     */
    public LoginResultHandler(UserInfo info, int type) {
        super(info, type);
    }

    /**
     * Reads one top-level entry of a JSON object string. It returns null when either argument is
     * null or empty or the text fails to parse, and otherwise returns what optString gives.
     */
    private String getJsonValue(String json, String key) {
        String result = null;
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject object = new JSONObject(json);
                // optString yields an empty string for a missing key, so callers'
                // TextUtils.isEmpty checks treat a missing key and an empty value alike.
                result = object.optString(key);
            } catch (JSONException e) {
                // A parse failure is only printed; result stays null and the caller sees the same
                // outcome as for empty input.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Entry point for replies that arrive as an HttpResult. It ends in exactly one of four
     * outcomes: a server-error notification, a network-error notification, a failure notification
     * carrying the server's msg and enum, or a call to one set...Result method on success.
     */
    @Override
    public void parseResult(HttpResult result) {
        // All three conditions must hold to read the body; a null result, a non-ok result or a
        // null body all fall to the network-error branch at the bottom.
        if (result != null && result.isOk() && result.dataToString() != null) {
            System.out.println("ys:handleLoginResult| netret=" + result.isOk());
            // The body passes through KSingUtils.decodeKSing before parsing, and CRLF pairs are
            // removed first; replaceAll treats "\r\n" as a regex matching only a CR followed by
            // LF, so a lone LF is kept.
            Map<String, String> map = JsonUtils.jsonToMap(KSingUtils.decodeKSing(result.dataToString()).replaceAll("\r\n", ""));

            // A reply that parsed but has neither a "ret" nor a "result" key is treated like an
            // unparseable one; for example {"code":"1"} ends up here as a server error, not as a
            // login failure.
            if (map == null || (map.get("ret") == null && map.get("result") == null)) {
                // The service-level log gets code 900 here, distinct from the 8 sent by the
                // network branch, so the two failure sources can be told apart in that log.
                ServiceLevelLogger.sendLog(LogDef.LogType.LOGIN.name(), null, 900);
                ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, "服务器返回错误");
                // Observers get the fixed server-error text with error type "0", the same type the
                // network branch uses.
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(false, "服务器返回错误", "0");
                    }
                });
                LogMgr.e(TAG, "autologin| system error");
                // Returning here keeps the failure branch below from sending a second OnLogin
                // notification for the same reply.
                return;
            }

            // Either key equal to "succ" counts as success, so {"ret":"fail","result":"succ"} is
            // treated as a successful login.
            if ((map.get("ret") != null && map.get("ret").equals("succ")) ||
                    (map.get("result") != null && map.get("result").equals("succ"))) {
                // Dispatch on the inherited actType. If it matches none of the six cases, nothing
                // is stored and no observer is notified for this successful reply.
                if (UserInfo.LOGIN_TYPE_AUTO_LOGIN == actType) {
                    setAutoLoginResult(map, true);
                } else if (actType == 0) {
                    // actType 0 takes the variant that reports a status change instead of an
                    // OnLogin event and writes nothing to ConfMgr.
                    setAutoLoginResultNotLoginNotify(map, true);
                } else if (UserInfo.LOGIN_TYPE_LOGIN_BY_NP == actType) {
                    setNPLoginResult(map, true);
                } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ == actType) {
                    set3RD_QQLoginResult(map, true);
                } else if (UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA == actType) {
                    set3RD_SINALoginResult(map, true);
                } else if (UserInfo.LOGIN_TYPE_LOGIN_MOBILE == actType) {
                    setMobileLoginResult(map);
                }

            } else {
                // 返回错误信息
                String errMsg = map.get("msg");
                // msg and enum come from the same flat map; either may be absent, which the
                // defaults below cover.
                String errEnum = map.get("enum");

                // Missing or empty msg falls back to the generic text meaning "login failed".
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "登录失败";
                }
                // With no enum from the server, QQ and Sina logins report "3RD" and every other
                // kind reports an empty string; for example a QQ reply {"ret":"fail"} reaches
                // observers as (false, "登录失败", "3RD").
                if (TextUtils.isEmpty(errEnum)) {
                    if (UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ == actType || UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA == actType) {
                        errEnum = "3RD";
                    } else {
                        errEnum = "";
                    }
                }

                // errMsg and errEnum are reassigned above, so they are not effectively final and
                // cannot be captured by the anonymous Caller; these final copies can.
                final String msg = errMsg;
                final String errType = errEnum;
                // The failure is logged with the same message the observers receive.
                ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, msg);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(false, msg, errType);
                    }
                });
            }
        } else {
            // Reached for a null result, a non-ok result or a null body; the fixed "network error"
            // text and type "0" are reported.
            ServiceLevelLogger.sendLog(LogDef.LogType.LOGIN.name(), null, 8);
            ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, "网络错误");
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "网络错误", "0");
                }
            });
            LogMgr.e(TAG, "autologin| network error ");
        }
    }

    /**
     * Second entry point for replies given as a plain string. data must not be null, since
     * replaceAll is called on it directly, and unlike the HttpResult path it is parsed without
     * KSing decoding.
     */
    public void parseResult(String data) {
        Map<String, String> map = JsonUtils.jsonToMap(data.replaceAll("\r\n", ""));
        // An unparseable reply becomes an empty map so the lookups below stay safe; it then fails
        // the "ret" test and is reported with the default message and type.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // Success here is "ret" equal to "0", not "succ", and it always routes to
        // setCodeLoginResult regardless of actType.
        if (map.get("ret") != null && map.get("ret").equals("0")) {
            setCodeLoginResult(map);
        } else {
            // Same failure defaults as the HttpResult path: "登录失败" for a missing msg, "3RD" for QQ
            // or Sina and an empty string otherwise for a missing enum.
            String errMsg = map.get("msg");
            String errEnum = map.get("enum");

            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "登录失败";
            }
            if (TextUtils.isEmpty(errEnum)) {
                if (UserInfo.LOGIN_TYPE_LOGIN_3RD_QQ == actType ||
                        UserInfo.LOGIN_TYPE_LOGIN_3RD_SINA == actType) {
                    errEnum = "3RD";
                } else {
                    errEnum = "";
                }
            }
            // Final copies again, because errMsg and errEnum are reassigned and the anonymous
            // Caller can only capture final values.
            final String msg = errMsg;
            final String errType = errEnum;
            ServiceLogUtils.sendLoginLog(LoginLog.LogType.LoginFail, msg);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, msg, errType);
                }
            });
        }
    }

    /**
     * Applies a successful QQ reply. Each userInfo field is overwritten only when its key holds a
     * usable value, so fields the reply leaves out keep what userInfo already had.
     */
    public void set3RD_QQLoginResult(final Map<String, String> resultMap, boolean success) {

        // The isNumeric guard means "uid":"12345" sets uid 12345, while an absent or empty uid
        // leaves the old uid in place.
        if (StringUtils.isNumeric(resultMap.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int(resultMap.get("uid"), 0));
        }

        // An absent or empty sid keeps the previous session id rather than clearing it.
        if (!TextUtils.isEmpty(resultMap.get("sid"))) {
            userInfo.setSessionId(resultMap.get("sid"));
        }

        if (StringUtils.isNumeric(resultMap.get("lev"))) {
            userInfo.setLevel(StringUtils.String2Int(resultMap.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("head"))) {
            userInfo.setHeadPic(resultMap.get("head"));
        }

        if (!TextUtils.isEmpty(resultMap.get("uname"))) {
            userInfo.setUserName(resultMap.get("uname"));
        }

        // For QQ the display nickname comes from qqname; this method does not read nick or the
        // nested userInfo JSON.
        if (!TextUtils.isEmpty(resultMap.get("qqname"))) { // qq名称
            userInfo.setNickName(resultMap.get("qqname"));
        }

        // Status is set to logged in and online regardless of which optional fields were present.
        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // 此次登陆的方式
        userInfo.setLoginType(UserInfo.LOGIN_QQ);

        // The VipInfo is built fresh rather than updated, so any VIP key missing from the reply
        // leaves VipInfo's own default in place, not the user's previous value.
        VipInfo info = new VipInfo();

        if (StringUtils.isNumeric(resultMap.get("vip_lev"))) {
            info.setVipLevel(StringUtils.String2Int(resultMap.get("vip_lev"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_type"))) {
            // vip_type uses -1 as the String2Int fallback where the other numeric fields use 0.
            info.setVipType(StringUtils.String2Int(resultMap.get("vip_type"), -1));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_expire"))) {
            info.setVipExpire(StringUtils.String2Int(resultMap.get("vip_expire"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("next_avail_date"))) {
            info.setNextAvailDate(resultMap.get("next_avail_date"));
        }

        // Balances are read from the mp3, mkv and ape keys; the auto-login paths read dcmp3, dcmkv
        // and dcape instead.
        if (StringUtils.isNumeric(resultMap.get("mp3"))) {
            info.setMp3Balance(StringUtils.String2Int(resultMap.get("mp3"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("mkv"))) {
            info.setMkvBalance(StringUtils.String2Int(resultMap.get("mkv"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("ape"))) {
            info.setApeBalance(StringUtils.String2Int(resultMap.get("ape"), 0));
        }

        // The VIP data must be attached before updateUserInfo so the manager receives it in the
        // same update.
        userInfo.setVipInfo(info);

        // Pushed before the values are read back, so the values persisted below match what the
        // manager now holds.
        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

        // Read back from userInfo rather than from the map, so values retained from before this
        // reply are persisted too.
        int uid = userInfo.getUid();
        String sessionId = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();

        // uid is saved as text; a uid that was never set is written as whatever getUid returns,
        // for example "0".
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sessionId,
                false);

        ConfMgr.setStringValue("", "login_nickname", nickName,
                false);

        ConfMgr.setStringValue("", "login_headpic", headPic,
                false);

        // login_type is saved alongside the session so that setAutoLoginResult, which reads
        // login_type from ConfMgr, restores this kind of login later.
        ConfMgr.setBoolValue("", "login_auto_login", true, false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_QQ,
                false);
        // Keeps the manager's login type in step with the value just saved to ConfMgr.
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_QQ);

        // The message passed on success is the map's "result" entry, which is "succ" when success
        // was signalled through "result" and null when it came only through "ret"; error type "-1"
        // marks success.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });

        LogMgr.i(TAG, "qqlogin succ");

    }

    /**
     * Applies a successful Sina reply with the same steps as the QQ method; only the nickname key
     * and the recorded login type differ.
     */
    public void set3RD_SINALoginResult(final Map<String, String> resultMap, boolean success) {

        if (StringUtils.isNumeric(resultMap.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int(resultMap.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("sid"))) {
            userInfo.setSessionId(resultMap.get("sid"));
        }

        if (StringUtils.isNumeric(resultMap.get("lev"))) {
            userInfo.setLevel(StringUtils.String2Int(resultMap.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("head"))) {
            userInfo.setHeadPic(resultMap.get("head"));
        }

        if (!TextUtils.isEmpty(resultMap.get("uname"))) {
            userInfo.setUserName(resultMap.get("uname"));
        }

        // For Sina the display nickname comes from wbname.
        if (!TextUtils.isEmpty(resultMap.get("wbname"))) { // 新浪微博名称
            userInfo.setNickName(resultMap.get("wbname"));
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // 此次登陆的方式
        userInfo.setLoginType(UserInfo.LOGIN_SINA);

        // Fresh VipInfo, so VIP keys missing from the reply take VipInfo's defaults rather than
        // previous values.
        VipInfo info = new VipInfo();

        if (StringUtils.isNumeric(resultMap.get("vip_lev"))) {
            info.setVipLevel(StringUtils.String2Int(resultMap.get("vip_lev"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_type"))) {
            info.setVipType(StringUtils.String2Int(resultMap.get("vip_type"), -1));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_expire"))) {
            info.setVipExpire(StringUtils.String2Int(resultMap.get("vip_expire"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("next_avail_date"))) {
            info.setNextAvailDate(resultMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric(resultMap.get("mp3"))) {
            info.setMp3Balance(StringUtils.String2Int(resultMap.get("mp3"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("mkv"))) {
            info.setMkvBalance(StringUtils.String2Int(resultMap.get("mkv"), 0));
        }
        if (StringUtils.isNumeric(resultMap.get("ape"))) {
            info.setApeBalance(StringUtils.String2Int(resultMap.get("ape"), 0));
        }
        userInfo.setVipInfo(info);

        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sessionId = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();

        // Session fields are persisted from userInfo after the manager update, as in the QQ path,
        // with LOGIN_SINA as the saved login type.
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sessionId,
                false);
        ConfMgr.setStringValue("", "login_nickname", nickName,
                false);

        ConfMgr.setStringValue("", "login_headpic", headPic,
                false);

        ConfMgr.setBoolValue("", "login_auto_login", true, false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_SINA,
                false);
        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_SINA);
        // Success notification with the "result" entry as message and "-1" as error type.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        LogMgr.i(TAG, "sinalogin succ");

    }

    /**
     * Applies a successful auto-login reply. Unlike the explicit login methods it does not set a
     * login type on userInfo and does not save login_type; it restores the type from ConfMgr
     * instead.
     */
    public void setAutoLoginResult(final Map<String, String> resultMap, boolean success) {
        if (StringUtils.isNumeric(resultMap.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int(resultMap.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("sid"))) {
            userInfo.setSessionId(resultMap.get("sid"));
        }

        if (StringUtils.isNumeric(resultMap.get("lev"))) {
            userInfo.setLevel(StringUtils.String2Int(resultMap.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("head"))) {
            userInfo.setHeadPic(resultMap.get("head"));
        }

        // nick sets the nickname first; a non-empty nickName inside the nested userInfo JSON then
        // overrides it, so {"nick":"a","userInfo":"{\"nickName\":\"b\"}"} ends with "b".
        if (!TextUtils.isEmpty(resultMap.get("nick"))) {
            userInfo.setNickName(resultMap.get("nick"));
        }

        String userInfoJson = resultMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String value = getJsonValue(userInfoJson, "nickName");
            if (!TextUtils.isEmpty(value)) {
                userInfo.setNickName(value);
            }
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // Fresh VipInfo; in this path the balances come from the dcmp3, dcmkv and dcape keys.
        VipInfo info = new VipInfo();

        if (StringUtils.isNumeric(resultMap.get("vip_lev"))) {
            info.setVipLevel(StringUtils.String2Int(resultMap.get("vip_lev"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_type"))) {
            info.setVipType(StringUtils.String2Int(resultMap.get("vip_type"), -1));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_expire"))) {
            info.setVipExpire(StringUtils.String2Int(resultMap.get("vip_expire"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("next_avail_date"))) {
            info.setNextAvailDate(resultMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric(resultMap.get("dcmp3"))) {
            info.setMp3Balance(StringUtils.String2Int(resultMap.get("dcmp3"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("dcmkv"))) {
            info.setMkvBalance(StringUtils.String2Int(resultMap.get("dcmkv"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("dcape"))) {
            info.setApeBalance(StringUtils.String2Int(resultMap.get("dcape"), 0));
        }

        userInfo.setVipInfo(info);

        // The login type is read from the login_type value saved by an earlier explicit login,
        // with "kong" as the fallback when none was saved, and set before updateUserInfo runs.
        ModMgr.getUserInfoMgr().setLoginType(ConfMgr.getStringValue("", "login_type", "kong"));

        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sessionId = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();

        // The refreshed session is saved, and login_auto_login is set to true again; login_type is
        // left as it was.
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sessionId,
                false);
        ConfMgr.setStringValue("", "login_nickname", nickName,
                false);

        ConfMgr.setStringValue("", "login_headpic", headPic,
                false);

        ConfMgr.setBoolValue("", "login_auto_login", true, false);

        // Observers get the same OnLogin success event as an explicit login.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });

        LogMgr.i(TAG, "autologin succ");
    }

    /**
     * Same field handling as setAutoLoginResult, but it persists nothing to ConfMgr and reports a
     * status change instead of a login event, for the case where actType is 0.
     */
    public void setAutoLoginResultNotLoginNotify(final Map<String, String> map, boolean success) {
        if (StringUtils.isNumeric(map.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int(map.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(map.get("sid"))) {
            userInfo.setSessionId(map.get("sid"));
        }

        if (StringUtils.isNumeric(map.get("lev"))) {
            userInfo.setLevel(StringUtils.String2Int(map.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(map.get("head"))) {
            userInfo.setHeadPic(map.get("head"));
        }

        if (!TextUtils.isEmpty(map.get("nick"))) {
            userInfo.setNickName(map.get("nick"));
        }

        // As in setAutoLoginResult, a nickName inside the nested userInfo JSON overrides the nick
        // key.
        String userInfoJson = map.get("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            String value = getJsonValue(userInfoJson, "nickName");
            if (!TextUtils.isEmpty(value)) {
                userInfo.setNickName(value);
            }
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // Fresh VipInfo with balances from the dc-prefixed keys, the same as the auto-login path.
        VipInfo info = new VipInfo();

        if (StringUtils.isNumeric(map.get("vip_lev"))) {
            info.setVipLevel(StringUtils.String2Int(map.get("vip_lev"), 0));
        }

        if (StringUtils.isNumeric(map.get("vip_type"))) {
            info.setVipType(StringUtils.String2Int(map.get("vip_type"), -1));
        }

        if (StringUtils.isNumeric(map.get("vip_expire"))) {
            info.setVipExpire(StringUtils.String2Int(map.get("vip_expire"), 0));
        }

        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            info.setNextAvailDate(map.get("next_avail_date"));
        }

        if (StringUtils.isNumeric(map.get("dcmp3"))) {
            info.setMp3Balance(StringUtils.String2Int(map.get("dcmp3"), 0));
        }

        if (StringUtils.isNumeric(map.get("dcmkv"))) {
            info.setMkvBalance(StringUtils.String2Int(map.get("dcmkv"), 0));
        }

        if (StringUtils.isNumeric(map.get("dcape"))) {
            info.setApeBalance(StringUtils.String2Int(map.get("dcape"), 0));
        }
        userInfo.setVipInfo(info);

        // The login type again comes from the saved login_type, with "kong" when absent, before
        // the manager update.
        ModMgr.getUserInfoMgr().setLoginType(ConfMgr.getStringValue("", "login_type", "kong"));
        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

        // Observers receive OnUserStatusChange(true, "online") rather than OnLogin.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnUserStatusChange(true, "online");
            }
        });

        // VIP info is requested through MusicChargeUtils after the manager update and the
        // notification, so it runs against the already updated user state.
        MusicChargeUtils.getVipInfo(false);
        LogMgr.i(TAG, "autologin_no_login_notify succ");

    }

    /**
     * Applies a successful reply from parseResult(String). Profile data comes partly from the flat
     * map and partly from the nested userInfo JSON string, which is parsed into its own map.
     */
    public void setCodeLoginResult(final Map<String, String> resultMap) {
        // userInfoMap starts empty, so lookups below return null instead of failing when the reply
        // has no userInfo entry.
        Map<String, String> userInfoMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(resultMap.get("userInfo"))) {
            userInfoMap = JsonUtils.jsonToMap(resultMap.get("userInfo").replaceAll("\r\n", ""));
            // If the nested JSON fails to parse, an empty map takes its place and only the flat
            // keys are applied.
            if (userInfoMap == null) {
                userInfoMap = new HashMap<String, String>();
            }
        }

        if (StringUtils.isNumeric(resultMap.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int(resultMap.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("sid"))) {
            userInfo.setSessionId(resultMap.get("sid"));
        }

        if (StringUtils.isNumeric(resultMap.get("lev"))) {
            userInfo.setLevel(StringUtils.String2Int(resultMap.get("lev"), 0));
        }

        // The avatar here comes from pic120 in the nested object, not from a flat head key.
        if (!TextUtils.isEmpty(userInfoMap.get("pic120"))) {
            userInfo.setHeadPic(userInfoMap.get("pic120"));
        }

        if (!TextUtils.isEmpty(userInfoMap.get("nickName"))) { // 昵称
            userInfo.setNickName(userInfoMap.get("nickName"));
        }

        // The nested JSON is read a second time through getJsonValue; nickName resolves to the
        // same value as above, and name, when non-empty, becomes the user name.
        String userInfoValue = resultMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoValue)) {
            String nickNameValue = getJsonValue(userInfoValue, "nickName");
            String userNameValue = getJsonValue(userInfoValue, "name");
            if (!TextUtils.isEmpty(nickNameValue)) {
                userInfo.setNickName(nickNameValue);
            }
            if (!TextUtils.isEmpty(userNameValue)) {
                userInfo.setUserName(userNameValue);
            }
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // 此次登陆的方式
        userInfo.setLoginType(UserInfo.LOGIN_CODE);

        // Fresh VipInfo, so missing VIP keys take VipInfo's defaults.
        VipInfo info = new VipInfo();

        if (StringUtils.isNumeric(resultMap.get("vip_lev"))) {
            info.setVipLevel(StringUtils.String2Int(resultMap.get("vip_lev"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_type"))) {
            info.setVipType(StringUtils.String2Int(resultMap.get("vip_type"), -1));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_expire"))) {
            info.setVipExpire(StringUtils.String2Int(resultMap.get("vip_expire"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("next_avail_date"))) {
            info.setNextAvailDate(resultMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric(resultMap.get("dcmp3"))) {
            info.setMp3Balance(StringUtils.String2Int(resultMap.get("dcmp3"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("mkv"))) {
            info.setMkvBalance(StringUtils.String2Int(resultMap.get("mkv"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("ape"))) {
            info.setApeBalance(StringUtils.String2Int(resultMap.get("ape"), 0));
        }
        userInfo.setVipInfo(info);

        // Manager update first, so the values read back and persisted below match its state.
        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sessionId = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        String userName = userInfo.getUserName();
        String password = userInfo.getPassword();

        // Besides the session fields, this path also saves the user name and records LOGIN_CODE as
        // the login type, but does not touch login_auto_login.
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sessionId,
                false);
        ConfMgr.setStringValue("", "login_nickname", nickName,
                false);

        ConfMgr.setStringValue("", "login_headpic", headPic,
                false);

        ConfMgr.setStringValue("", "login_username", userName,
                false);
        ConfMgr.setStringValue("", "login_password", password,
                false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_CODE,
                false);

        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_CODE);
        // Success notification with the "result" entry as message and "-1" as error type.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        LogMgr.i(TAG, "nplogin succ");

    }

    /**
     * Applies a successful mobile login reply, reached when actType is LOGIN_TYPE_LOGIN_MOBILE.
     */
    public void setMobileLoginResult(final Map<String, String> resultMap) {

        if (StringUtils.isNumeric(resultMap.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int(resultMap.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("sid"))) {
            userInfo.setSessionId(resultMap.get("sid"));
        }

        if (StringUtils.isNumeric(resultMap.get("lev"))) {
            userInfo.setLevel(StringUtils.String2Int(resultMap.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("head"))) {
            userInfo.setHeadPic(resultMap.get("head"));
        }

        // nick sets the nickname first; the nested userInfo JSON can then override it with
        // nickName and supply the user name from name.
        if (!TextUtils.isEmpty(resultMap.get("nick"))) { // 昵称
            userInfo.setNickName(resultMap.get("nick"));
        }

        String userInfoValue = resultMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoValue)) {
            String nickNameValue = getJsonValue(userInfoValue, "nickName");
            String userNameValue = getJsonValue(userInfoValue, "name");
            if (!TextUtils.isEmpty(nickNameValue)) {
                userInfo.setNickName(nickNameValue);
            }
            if (!TextUtils.isEmpty(userNameValue)) {
                userInfo.setUserName(userNameValue);
            }
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // 此次登陆的方式
        userInfo.setLoginType(UserInfo.LOGIN_PHONE);

        // Fresh VipInfo with balances from mp3, mkv and ape.
        VipInfo info = new VipInfo();

        if (StringUtils.isNumeric(resultMap.get("vip_lev"))) {
            info.setVipLevel(StringUtils.String2Int(resultMap.get("vip_lev"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_type"))) {
            info.setVipType(StringUtils.String2Int(resultMap.get("vip_type"), -1));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_expire"))) {
            info.setVipExpire(StringUtils.String2Int(resultMap.get("vip_expire"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("next_avail_date"))) {
            info.setNextAvailDate(resultMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric(resultMap.get("mp3"))) {
            info.setMp3Balance(StringUtils.String2Int(resultMap.get("mp3"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("mkv"))) {
            info.setMkvBalance(StringUtils.String2Int(resultMap.get("mkv"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("ape"))) {
            info.setApeBalance(StringUtils.String2Int(resultMap.get("ape"), 0));
        }

        userInfo.setVipInfo(info);

        // Manager update before the values are read back for persistence.
        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sessionId = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        String userName = userInfo.getUserName();
        String password = userInfo.getPassword();

        // Saves the session fields and user name, and records LOGIN_PHONE as the login type.
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sessionId,
                false);
        ConfMgr.setStringValue("", "login_nickname", nickName,
                false);

        ConfMgr.setStringValue("", "login_headpic", headPic,
                false);

        ConfMgr.setStringValue("", "login_username", userName,
                false);
        ConfMgr.setStringValue("", "login_password", password,
                false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_PHONE,
                false);

        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_PHONE);
        // Success notification with the "result" entry as message and "-1" as error type.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        LogMgr.i(TAG, "nplogin succ");

    }

    /**
     * Applies a successful reply for LOGIN_TYPE_LOGIN_BY_NP, following the same steps as the
     * mobile method with LOGIN_NP as the recorded type.
     */
    public void setNPLoginResult(final Map<String, String> resultMap, boolean success) {

        if (StringUtils.isNumeric(resultMap.get("uid"))) {
            userInfo.setUid(StringUtils.String2Int(resultMap.get("uid"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("sid"))) {
            userInfo.setSessionId(resultMap.get("sid"));
        }

        if (StringUtils.isNumeric(resultMap.get("lev"))) {
            userInfo.setLevel(StringUtils.String2Int(resultMap.get("lev"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("head"))) {
            userInfo.setHeadPic(resultMap.get("head"));
        }

        if (!TextUtils.isEmpty(resultMap.get("nick"))) { // 昵称
            userInfo.setNickName(resultMap.get("nick"));
        }

        // A non-empty nickName in the nested userInfo JSON overrides the nick key, and its name
        // entry supplies the user name.
        String userInfoValue = resultMap.get("userInfo");
        if (!TextUtils.isEmpty(userInfoValue)) {
            String nickNameValue = getJsonValue(userInfoValue, "nickName");
            String userNameValue = getJsonValue(userInfoValue, "name");
            if (!TextUtils.isEmpty(nickNameValue)) {
                userInfo.setNickName(nickNameValue);
            }
            if (!TextUtils.isEmpty(userNameValue)) {
                userInfo.setUserName(userNameValue);
            }
        }

        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_LOGIN);
        userInfo.setOnLineStatus(UserInfo.USER_ONLINE);

        // 此次登陆的方式
        userInfo.setLoginType(UserInfo.LOGIN_NP);

        // Fresh VipInfo, so VIP keys missing from the reply take VipInfo's defaults rather than
        // earlier values.
        VipInfo info = new VipInfo();

        if (StringUtils.isNumeric(resultMap.get("vip_lev"))) {
            info.setVipLevel(StringUtils.String2Int(resultMap.get("vip_lev"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_type"))) {
            info.setVipType(StringUtils.String2Int(resultMap.get("vip_type"), -1));
        }

        if (StringUtils.isNumeric(resultMap.get("vip_expire"))) {
            info.setVipExpire(StringUtils.String2Int(resultMap.get("vip_expire"), 0));
        }

        if (!TextUtils.isEmpty(resultMap.get("next_avail_date"))) {
            info.setNextAvailDate(resultMap.get("next_avail_date"));
        }

        if (StringUtils.isNumeric(resultMap.get("mp3"))) {
            info.setMp3Balance(StringUtils.String2Int(resultMap.get("mp3"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("mkv"))) {
            info.setMkvBalance(StringUtils.String2Int(resultMap.get("mkv"), 0));
        }

        if (StringUtils.isNumeric(resultMap.get("ape"))) {
            info.setApeBalance(StringUtils.String2Int(resultMap.get("ape"), 0));
        }

        userInfo.setVipInfo(info);

        ModMgr.getUserInfoMgr().updateUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sessionId = userInfo.getSessionId();
        String nickName = userInfo.getNickName();
        String headPic = userInfo.getHeadPic();
        String userName = userInfo.getUserName();
        String password = userInfo.getPassword();

        // Persists the session fields and user name from userInfo after the manager update, with
        // LOGIN_NP as the saved login type.
        ConfMgr.setStringValue("", "login_uid", "" + uid, false);
        ConfMgr.setStringValue("", "login_sid", sessionId,
                false);
        ConfMgr.setStringValue("", "login_nickname", nickName,
                false);

        ConfMgr.setStringValue("", "login_headpic", headPic,
                false);

        ConfMgr.setStringValue("", "login_username", userName,
                false);
        ConfMgr.setStringValue("", "login_password", password,
                false);
        ConfMgr.setStringValue("", "login_type", UserInfo.LOGIN_NP,
                false);

        ModMgr.getUserInfoMgr().setLoginType(UserInfo.LOGIN_NP);
        // Success notification with the "result" entry as message and "-1" as error type.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        LogMgr.i(TAG, "nplogin succ");

    }

}
