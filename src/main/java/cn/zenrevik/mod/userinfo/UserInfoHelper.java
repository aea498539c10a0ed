package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * Static entry points to the account module for the UI.
 */
public class UserInfoHelper {

    /** True while logged in, also when the login is kept offline. */
    public static boolean isUserLogon() {
        int status = ModMgr.getUserInfoMgr().getLoginStatus();
        return status == UserInfo.LOGIN_STATUS_LOGIN || status == UserInfo.LOGIN_STATUS_OFFLINE_LOGIN;
    }

    /** Logs in with user name and password; the result comes to IUserInfoMgrObserver_OnLogin. */
    public static void login(String userName, String password) {
        ModMgr.getUserInfoMgr().doLogin(new UserInfo(userName, password));
    }

    /** Logs in with the SMS code; tm is the value the code request returned. */
    public static void loginWidthMobie(String phone, String code, String tm) {
        UserInfo userInfo = new UserInfo();
        userInfo.setPhone(phone);
        userInfo.setCode(code);
        userInfo.setTm(tm);
        ModMgr.getUserInfoMgr().loginWidthMobie(userInfo);
    }

    /** Asks for an SMS login code for phone; notify gets the (encoded) reply. */
    public static void sendMessageCode(String phone, IHttpNotify notify) {
        ModMgr.getUserInfoMgr().sendMessageCode(phone, notify);
    }

    /** Signs in again with the account the last login saved (uid, session id, name, password). */
    public static void autoLogin() {
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        userInfo.setUid(StringUtils.String2Int(ConfMgr.getStringValue("", "login_uid", "0"), 0));
        userInfo.setSessionId(ConfMgr.getStringValue("", "login_sid", ""));
        userInfo.setUserName(ConfMgr.getStringValue("", "login_username", ""));
        userInfo.setPassword(ConfMgr.getStringValue("", "login_password", ""));
        ModMgr.getUserInfoMgr().doAutoLogin();
    }

    /**
     * Logs out and forgets the saved session, so the next start does not sign in again.
     */
    public static void logout() {
        ModMgr.getUserInfoMgr().doLogout();
        ConfMgr.setStringValue("", "login_sid", "", false);
        ConfMgr.setBoolValue("", "login_auto_login", false, false);
    }
}
