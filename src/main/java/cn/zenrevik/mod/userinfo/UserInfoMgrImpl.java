/*
 * Manages the signed-in user's account state. It keeps one current UserInfo, builds the query
 * strings for login, logout, registration and SMS requests, and runs each request on the network
 * thread pool through a UserThread paired with a result handler. Public entry points check the
 * current login status, then call the private loginCloud, logoutCloud or sign, which choose a URL
 * format by an integer type. The observers attached in init refresh the VIP package list after
 * login and logout, and move the user between online and offline states when the network changes.
 * init must run before those reactions can happen, release undoes it, and the VIP lookup methods
 * scan the lists stored through the three package-list setters.
 */
package cn.zenrevik.mod.userinfo;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.urlmanage.KSingUrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UserInfoMgrImpl implements IUserInfoMgr {
    private static final String TAG = "UserInfoMgrImpl";

    /**
     * Held so that a pending request can be cancelled. Each request method cancels and clears its
     * session before starting a new request. Login and logout requests are given loginSession;
     * registration and SMS requests are given signSession.
     */
    private HttpSession loginSession;
    private HttpSession logoutSession;
    private HttpSession signSession;
    /**
     * The single source of account state. It is created empty in the constructor so that status
     * checks work before any login, and updateUserInfo replaces it as a whole.
     */
    private UserInfo currentUserInfo;
    /**
     * Stored for callers through the getter and setter only; no login path in this class reads it.
     */
    private int isAutoLogin = 0;

    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String errorStr, String errorCode) {
            // Runs on every login result, whether it succeeded or failed.
            endScreenProtect();
            if (success) {
                // Refreshes the VIP package list after a successful login, so the lookup methods
                // below see the new account's packages. A failed login leaves the lists as they
                // were.
                MusicChargeUtils.getVipInfo(false);//请求我的套餐
                // The flag is read right after getVipInfo returns; when it is set, the bind dialog
                // is shown.
                if (MusicChargeUtils.isVirtualIdVip) {
                    DialogUtils.showToBindCountDialog();
                }
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String errorStr, int logoutType) {
            super.IUserInfoMgrObserver_OnLogout(success, errorStr, logoutType);
            // The package list is requested again on every logout callback, whatever the success
            // flag says.
            MusicChargeUtils.getVipInfo(false);//请求我的套餐
        }
    };

    private AppObserver appObserver = new AppObserver() {

        @Override
        public final void IAppObserver_NetworkStateChanged(boolean bConnected, boolean bWifi) {
            // Losing the network moves a logged-in or offline-logged-in user to the offline state,
            // and leaves a user who is not logged in alone. Regaining the network always calls
            // changeToOnLineLogin, which itself does nothing for a user who is not logged in.
            if (!bConnected) {
                if (getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                    changeToOffLineLogin();
                }
            } else {
                changeToOnLineLogin();
            }
        }
    };


    public UserInfoMgrImpl() {
        currentUserInfo = new UserInfo();
    }

    private void startScreenProtect() {

    }

    private void endScreenProtect() {

    }

    /**************************************************************************
     * begin private
     ***************************************************************************/
    private void loginCloud(final UserInfo UserInfo, final int loginType) {

        // Sends one login request chosen by loginType: auto login, type 0 (session refresh), user
        // name and password, or phone code. A null UserInfo fails at once through a synchronous
        // failed-login call to the observers.
        if (UserInfo == null) {
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                    new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                        }
                    });
            return;
        }

        // Any tracked login session is cancelled first, so that at most one is kept at a time.
        if (loginSession != null) {// session存在
            System.out.println("ys:loginCloud| session exist， cancel");
            loginSession.cancel();
            loginSession = null;
        }

        String userName = UserInfo.getUserName();
        String password = UserInfo.getPassword();

        // The user name is URL-encoded. The password is Base64-encoded first and then URL-encoded.
        // Empty values are sent unchanged. The one-argument URLEncoder.encode uses the platform
        // default charset.
        if (!TextUtils.isEmpty(UserInfo.getUserName())) {
            userName = URLEncoder.encode(UserInfo.getUserName());
        }
        if (!TextUtils.isEmpty(UserInfo.getPassword())) {
            password = URLEncoder.encode(Base64Coder.encodeString(UserInfo.getPassword()));
        }

        // A missing app uid becomes "0" in the auto-login and session-refresh URLs. The
        // name-and-password URL reads App.getAppUid() again and does not get this fallback.
        String appuid = App.getAppUid();
        if (TextUtils.isEmpty(appuid)) {
            appuid = "0";
        }
        String model = Build.MODEL;
        String model2;
        // Spaces are stripped from the device model so that it fits in a query value as one token.
        // For example, "AB 12 C" becomes "AB12C".
        if (model.contains(" ")) {
            model2 = model.replaceAll(" ", "");
        } else {
            model2 = model;
        }
        // Auto login needs at least one of uid, password or user name. With uid 0 and both strings
        // empty, the observers get a failed-login call and no request is sent.
        if (UserInfo.LOGIN_TYPE_AUTO_LOGIN == loginType) {// 自动登录
            // 防错
            if ((UserInfo.getUid() == 0) && TextUtils.isEmpty(UserInfo.getPassword())
                    && TextUtils.isEmpty(UserInfo.getUserName())) {
                System.out.println("ys:autologin| error uid=0");

                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                        new MessageManager.Caller<IUserInfoMgrObserver>() {
                            @Override
                            public void call() {
                                ob.IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                            }
                        });
            } else {

                String urlWith = "uid=" + UserInfo.getUid() + "&sid=" + UserInfo.getSessionId()
                        + "&username=" + userName + "&password=" + password + "&dev_id=" + appuid
                        + "&dev_name=" + DeviceUtils.VERSION_NAME + "&src="
                        + DeviceUtils.INSTALL_SOURCE + "&packageName=" + DeviceUtils.PACKAGE_NAME
                        + "&packageSign=" + DeviceUtils.SIGN + "&urlencode=1"
                        + "&devResolution=" + DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT
                        + "&from=android" + "&devType=" + model2 + "&sx="
                        + DeviceUtils.getKsingSecretKey() + "&from=android"
                        + "&version=" + DeviceUtils.VERSION_CODE;
                // The query string is passed as bytes to createUrl together with the auto-login
                // prefix, and createUrl returns the final request URL.
                String url = KSingUrlManagerUtils.createUrl(
                        UrlManagerUtils.AUTO_LOGIN_URL_PREFIX, urlWith.getBytes());
                // The request runs on a NET pool thread. The LoginResultHandler is built with this
                // UserInfo and loginType.
                UserThread userThread = new UserThread(loginSession, url, new LoginResultHandler(
                        UserInfo, loginType));
                LogMgr.e(TAG, "LOGIN_AUTO_URL uid=" + UserInfo.getUid());

                KwThreadPool.runThread(KwThreadPool.JobType.NET, userThread);

            }

        } else if (loginType == 0) {// 重新获取sessionid
            // 防错
            if ((UserInfo.getUid() == 0) && TextUtils.isEmpty(UserInfo.getPassword())
                    && TextUtils.isEmpty(UserInfo.getUserName())) {
                // Unlike auto login, bad parameters here return silently with no observer call.
                // doAutoLoginButNoLoginNotify is the caller that uses this path.
                return;
            }
            // Carries the same fields and the same AUTO_LOGIN_URL_PREFIX as the auto-login
            // request; only the field order differs.
            String urlWith = "uid=" + UserInfo.getUid() + "&sid=" + UserInfo.getSessionId()
                    + "&username=" + userName + "&password=" + password + "&dev_id=" + appuid
                    + "&dev_name=" + DeviceUtils.VERSION_NAME + "&urlencode=1" + "&src="
                    + DeviceUtils.INSTALL_SOURCE + "&packageName=" + DeviceUtils.PACKAGE_NAME
                    + "&packageSign=" + DeviceUtils.SIGN + "&devResolution=" + DeviceUtils.WIDTH
                    + "*" + DeviceUtils.HEIGHT + "&from=android" + "&devType=" + model2 + "&sx="
                    + DeviceUtils.getKsingSecretKey() + "&from=android"
                    + "&version=" + DeviceUtils.VERSION_CODE;

            String url = KSingUrlManagerUtils.createUrl(UrlManagerUtils.AUTO_LOGIN_URL_PREFIX,
                    urlWith.getBytes());
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(loginSession, url,
                    new LoginResultHandler(UserInfo, loginType)));
        } else if (UserInfo.LOGIN_TYPE_LOGIN_BY_NP == loginType) {// 用用户名、密码登录

            // Only when both name and password are empty is nothing sent, and no observer is told.
            // Either value alone is enough to go on.
            if (TextUtils.isEmpty(UserInfo.getUserName())
                    && TextUtils.isEmpty(UserInfo.getPassword())) {
                // TODO 出错
            } else {

                // The raw, unencoded credentials are copied into currentUserInfo before the
                // request, so they are stored even if the login later fails.
                currentUserInfo.setUserName(UserInfo.getUserName());
                currentUserInfo.setPassword(UserInfo.getPassword());
                // This query leaves out uid and sid; here the user is identified only by name and
                // password.
                String urlWith = "username=" + userName + "&password=" + password + "&dev_id="
                        + App.getAppUid()
                        + "&dev_name=" + DeviceUtils.VERSION_NAME + "&urlencode=0"
                        + "&src=" + DeviceUtils.INSTALL_SOURCE
                        + "&packageName=" + DeviceUtils.PACKAGE_NAME
                        + "&packageSign=" + DeviceUtils.SIGN
                        + "&devResolution=" + DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT
                        + "&from=android" + "&devType=" + model2
                        + "&sx=" + DeviceUtils.getKsingSecretKey()
                        + "&version=" + DeviceUtils.VERSION_CODE;

                LogMgr.e(TAG, "LOGIN_NP_URL");
                String url = KSingUrlManagerUtils.createUrl(UrlManagerUtils.LOGIN_URL_PREFIX,
                        urlWith.getBytes());
                KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(loginSession, url,
                        new LoginResultHandler(UserInfo, loginType)));
            }
        } else if (UserInfo.LOGIN_TYPE_LOGIN_MOBILE == loginType) {// 用手机验证码登录
            // SendPhoneLogin builds the whole phone-login URL from phone, code and tm. None of the
            // values encoded above are used on this path.
            String url = UrlManagerUtils.SendPhoneLogin(UserInfo.getPhone(), UserInfo.getCode(), UserInfo.getTm());

            LoginResultHandler loginResultHandler = new LoginResultHandler(UserInfo, loginType);
            UserThread userThread = new UserThread(loginSession, url, loginResultHandler);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, userThread);

            LogMgr.d(TAG, "type: LOGIN_TYPE_LOGIN_MOBILE");
        }

    }

    private void logoutCloud(final int LogoutType) {

        // Nothing is done unless there is a user with a non-negative uid and a session id.
        if (currentUserInfo == null || currentUserInfo.getUid() < 0
                || TextUtils.isEmpty(currentUserInfo.getSessionId())) {
            return;
        }

        if (logoutSession != null) {// session存在
            System.out.println("ys:logoutCloud| session exist， cancel");
            logoutSession.cancel();
            logoutSession = null;
        }
        String url = "http://account.example/US/2014/api/logout.jsp";

        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        sb.append("uid=");
        sb.append(currentUserInfo.getUid());

        sb.append("&sid=");
        sb.append(currentUserInfo.getSessionId());

        sb.append("&dev=");
        sb.append(DeviceUtils.getDeviceId());

        // The shared user info is cleared just below, so uid and sid are copied into locals first,
        // to keep them for the logout request.
        int uid = currentUserInfo.getUid();
        String sid = currentUserInfo.getSessionId();

        // Local state goes to not-logged-in before any network call. The user is therefore signed
        // out here even if the server request later fails.
        final UserInfo UserInfo = ModMgr.getUserInfoMgr().getUserInfo();
        UserInfo.clear();
        UserInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
        ModMgr.getUserInfoMgr().updateUserInfo(UserInfo);

        String urlWith = UrlManagerUtils.ExitLoginUrl(uid + "", sid);

        String url2 = KSingUrlManagerUtils.createUrl(UrlManagerUtils.EXIT_LOGIN_INFO,
                urlWith.getBytes());

        // Observers hear of a successful logout synchronously, before the request is queued.
        // LogoutType is 1 when called from doLogout and 2 when called from cickLogout.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogout(true, "登出成功", LogoutType);
                    }
                });
        // The request result goes to LogoutResultHandler. This method does not wait for it.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new UserThread(loginSession, url2,
                new LogoutResultHandler(currentUserInfo, LogoutType)));
    }

    /**
     * Registration by type: 1 by user name, 2 by mobile, 3 by email; any other type does nothing.
     * A null UserInfo is ignored.
     */
    private void sign(final UserInfo UserInfo, final int SignType) {

        if (UserInfo == null) {
            return;
        }

        if (signSession != null) {// session存在
            System.out.println("ys:sign| session exist， cancel");
            signSession.cancel();
            signSession = null;
        }

        if (1 == SignType) {// 用户名密码注册
            System.out.println("ys:sign| in");

            // Both name and password are required. Otherwise only a console line is printed, with
            // no request and no notification.
            if (TextUtils.isEmpty(UserInfo.getUserName())
                    || TextUtils.isEmpty(UserInfo.getPassword())) {
                System.out.println("ys:sign| error uname is null or password is null");
            } else {

                String url = "http://account.example/US/2014/api/sign_uname.jsp";

                String userName = UserInfo.getUserName();
                String password = UserInfo.getPassword();
                String nickName = UserInfo.getNickName();

                // urlencode多次
                try {
                    if ((!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(password))) {
                        // An empty nickname defaults to the user name, and that default is also
                        // written back into the caller's UserInfo.
                        if (TextUtils.isEmpty(nickName)) {
                            UserInfo.setNickName(UserInfo.getUserName());
                            nickName = userName;
                        }

                        // Each value goes through encodeUrl twice. The second percent-encoding
                        // pass escapes the % signs produced by the first, so an @ becomes %40 and
                        // then %2540.
                        userName = StringUtils.encodeUrl(userName, "utf-8");
                        userName = StringUtils.encodeUrl(userName, "utf-8");

                        password = StringUtils.encodeUrl(password, "utf-8");
                        password = StringUtils.encodeUrl(password, "utf-8");

                        nickName = StringUtils.encodeUrl(nickName, "utf-8");
                        nickName = StringUtils.encodeUrl(nickName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, name and password fall back to "1", and the nickname
                    // keeps whatever value it had reached.
                    LogMgr.e(TAG, "ys:loginCloud| encode error， ignore");
                    userName = "1";
                    password = "1";
                }

                // The type 1 query sends the uid and sid of the given UserInfo along with the
                // encoded credentials and the device fields.
                StringBuilder sb = new StringBuilder(url);
                sb.append("?");
                sb.append("uid=");
                sb.append(UserInfo.getUid());

                sb.append("&sid=");
                sb.append(UserInfo.getSessionId());

                sb.append("&username=");
                sb.append(userName);

                sb.append("&password=");
                sb.append(password);

                sb.append("&nick=");
                sb.append(nickName);

                sb.append("&format=json");

                sb.append("&urlencode=1");

                sb.append("&dev_id=");
                sb.append(DeviceUtils.getDeviceId());

                sb.append("&dev_name=");
                sb.append(DeviceUtils.VERSION_NAME);

                sb.append("&src=");
                sb.append(DeviceUtils.INSTALL_SOURCE);
                sb.append("&packageName=");
                sb.append(DeviceUtils.PACKAGE_NAME);
                sb.append("&packageSign=");
                sb.append(DeviceUtils.SIGN);

                LogMgr.e(TAG, url);

                // The registration runs on a NET pool thread. Its result goes to a
                // SignResultHandler that holds this UserInfo and the type.
                UserThread userThread = new UserThread(signSession, sb.toString(),
                        new SignResultHandler(UserInfo, SignType));
                KwThreadPool.runThread(KwThreadPool.JobType.NET, userThread);

            }

        } else if (2 == SignType) {// 用手机号码注册
            // Mobile registration also needs the verification code and tm. Any empty field stops
            // it, with only a console line.
            if (TextUtils.isEmpty(UserInfo.getUserName())
                    || TextUtils.isEmpty(UserInfo.getPassword())
                    || TextUtils.isEmpty(UserInfo.getTm())
                    || TextUtils.isEmpty(UserInfo.getCode())) {
                System.out
                        .println("ys:sign| error uname is null or password is null or code is null or tm is null");
            } else {

                String url = "http://account.example/US/2014/api/sign_mobile.jsp";

                String userName = UserInfo.getUserName();
                String password = UserInfo.getPassword();
                String nickName = UserInfo.getNickName();

                // urlencode多次
                try {
                    if ((!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(password))) {
                        if (TextUtils.isEmpty(nickName)) {
                            UserInfo.setNickName(UserInfo.getUserName());
                            nickName = userName;
                        }

                        userName = StringUtils.encodeUrl(userName, "utf-8");
                        userName = StringUtils.encodeUrl(userName, "utf-8");

                        password = StringUtils.encodeUrl(password, "utf-8");
                        password = StringUtils.encodeUrl(password, "utf-8");

                        nickName = StringUtils.encodeUrl(nickName, "utf-8");
                        nickName = StringUtils.encodeUrl(nickName, "utf-8");

                    }
                } catch (UnsupportedEncodingException e) {
                    // On an encoding failure the values are sent as they stand, which may be
                    // partly encoded if the failure came on the second pass.
                    LogMgr.e(TAG, "ys:loginCloud| encode error， ignore");
                }

                StringBuilder sb = new StringBuilder(url);
                sb.append("?");

                //注意：手机号码是mobile
                sb.append("mobile=");
                // The user name field carries the phone number and is sent as mobile. This type
                // sends no uid or sid.
                sb.append(userName);

                sb.append("&password=");
                sb.append(password);

                sb.append("&nick=");
                sb.append(nickName);

                sb.append("&format=json");

                sb.append("&urlencode=1");

                sb.append("&code=");
                //注意：code , 这儿code不用urlencode
                sb.append(UserInfo.getCode());

                sb.append("&tm=");
                sb.append(UserInfo.getTm());

                sb.append("&dev_id=");
                sb.append(DeviceUtils.getDeviceId());

                sb.append("&dev_name=");
                sb.append(DeviceUtils.VERSION_NAME);

                sb.append("&src=");
                sb.append(DeviceUtils.INSTALL_SOURCE);
                sb.append("&packageName=");
                sb.append(DeviceUtils.PACKAGE_NAME);
                sb.append("&packageSign=");
                sb.append(DeviceUtils.SIGN);

                //拼接当前版本号
                sb.append("&ver=");
                sb.append(DeviceUtils.VERSION_NAME);

                LogMgr.e(TAG, "REG_URL:" + url);

                UserThread userThread = new UserThread(signSession, sb.toString(),
                        new SignResultHandler(UserInfo, SignType));
                KwThreadPool.runThread(KwThreadPool.JobType.NET, userThread);

            }

        } else if (3 == SignType) {// 用邮箱注册

            System.out.println("ys:sign| in");

            // Same required fields as type 1. The email format is checked only in signByEmail, not
            // here.
            if (TextUtils.isEmpty(UserInfo.getUserName())
                    || TextUtils.isEmpty(UserInfo.getPassword())) {
                System.out.println("ys:sign| error uname is null or password is null");
            } else {

                String url = "http://account.example/US/2014/api/sign_email.jsp";

                String userName = UserInfo.getUserName();
                String password = UserInfo.getPassword();
                String nickName = UserInfo.getNickName();

                // urlencode多次
                try {
                    if ((!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(password))) {
                        if (TextUtils.isEmpty(nickName)) {
                            UserInfo.setNickName(UserInfo.getUserName());
                            nickName = userName;
                        }

                        userName = StringUtils.encodeUrl(userName, "utf-8");
                        userName = StringUtils.encodeUrl(userName, "utf-8");

                        password = StringUtils.encodeUrl(password, "utf-8");
                        password = StringUtils.encodeUrl(password, "utf-8");

                        nickName = StringUtils.encodeUrl(nickName, "utf-8");
                        nickName = StringUtils.encodeUrl(nickName, "utf-8");

                    }
                } catch (UnsupportedEncodingException e) {
                    LogMgr.e(TAG, "ys:loginCloud| encode error， ignore");
                }

                StringBuilder sb = new StringBuilder(url);
                sb.append("?");
                sb.append("uid=");
                sb.append(UserInfo.getUid());

                sb.append("&sid=");
                sb.append(UserInfo.getSessionId());

                //注意：邮箱是email
                sb.append("&email=");
                // The encoded user name is sent as the email field.
                sb.append(userName);

                sb.append("&password=");
                sb.append(password);

                sb.append("&nick=");
                sb.append(nickName);

                sb.append("&format=json");

                sb.append("&urlencode=1");

                sb.append("&dev_id=");
                sb.append(DeviceUtils.getDeviceId());

                sb.append("&dev_name=");
                sb.append(DeviceUtils.VERSION_NAME);

                sb.append("&src=");
                sb.append(DeviceUtils.INSTALL_SOURCE);
                sb.append("&packageName=");
                sb.append(DeviceUtils.PACKAGE_NAME);
                sb.append("&packageSign=");
                sb.append(DeviceUtils.SIGN);

                LogMgr.e(TAG, "邮箱注册链接：" + url);

                // After double encoding, an @ in the address reads %2540. Replacing that sequence
                // across the whole URL restores a literal @ before sending.
                UserThread userThread = new UserThread(signSession, sb.toString()
                        .replace("%2540", "@"), new SignResultHandler(UserInfo, SignType));
                KwThreadPool.runThread(KwThreadPool.JobType.NET, userThread);

            }

        }

    }

    /**************************************************************************
     * end private
     ***************************************************************************/

    /**************************************************************************
     * begin public
     ***************************************************************************/

    public void init() {
        // Registers both observers. Without this call, login results do not refresh the VIP
        // packages and network changes do not switch the online state.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    public void release() {
        // Detaches the same two instances that init attached.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    public UserInfo getUserInfo() {
        return currentUserInfo;
    }

    public void updateUserInfo(UserInfo UserInfo) {
        // Replaces the held reference instead of copying into it, so a caller still holding the
        // old object no longer sees later changes.
        currentUserInfo = UserInfo;
    }

    public int getIsAutoLogin() {
        return this.isAutoLogin;
    }

    public void setAutoLogin(int isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public int getLoginStatus() {
        // With no user info, the status reads as not logged in.
        if (currentUserInfo == null) {
            return UserInfo.LOGIN_STATUS_NOT_LOGIN;
        }
        return currentUserInfo.getLoginStatus();
    }

    @Override
    public void setAllUserPackageInfo(List<VipUserInfo> infos) {
        if (currentUserInfo != null) {
            currentUserInfo.setVipUserInfos(infos);
        }
    }

    @Override
    public void setAllDownloadUserPackageInfo(List<VipUserInfo> infos) {
        if (currentUserInfo != null) {
            currentUserInfo.setVipDownloadUserInfos(infos);
        }
    }

    @Override
    public void setAllPlayUserPackageInfo(List<VipUserInfo> infos) {
        if (currentUserInfo != null) {
            currentUserInfo.setVipPlayUserInfos(infos);
        }
    }

    @Override
    public int getCurrentUserId() {
        // Returns the uid only while the user is logged in or offline-logged-in. Every other
        // status yields 0, the same value as an unset uid.
        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            return currentUserInfo.getUid();
        }
        return 0;
    }

    @Override
    public void do3rdPartyLogin(UserInfo UserInfo, int loginType) {
        // Login is allowed only from the not-logged-in or offline-login status. Otherwise the call
        // is only logged, with no observer call, unlike doLogin.
        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            System.out.println("ys:do3rdlogin|");
            loginCloud(UserInfo, loginType);
        } else {
            LogMgr.e(TAG, "ys:do3rdlogin|already login, exit");
        }
    }

    @Override
    public void doAutoLogin() {
        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            // Uses currentUserInfo itself, so the uid, sid, name and password left from the last
            // session drive the auto-login request.
            loginCloud(currentUserInfo, UserInfo.LOGIN_TYPE_AUTO_LOGIN);
        } else {
            LogMgr.e(TAG, "ys:already login, exit");
        }
    }

    @Override
    public void doLogin(UserInfo UserInfo) {
        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            System.out.println("ys:dologin|");
            loginCloud(UserInfo, UserInfo.LOGIN_TYPE_LOGIN_BY_NP);
        } else {
            // A second login while logged in is refused with a synchronous failed-login call
            // carrying error code "0".
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                    new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "0");
                        }
                    });
            LogMgr.e(TAG, "ys:dologin|already login, exit");
        }
    }

    @Override
    public void doLogout() {

        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            // Type 1 marks a logout through doLogout; cickLogout uses 2 on the same path.
            logoutCloud(1);
        } else {
            LogMgr.e(TAG, "ys:dologout|not login, exit");
        }
    }

    @Override
    public void doSignCheck(UserInfo UserInfo, int type) {

    }

    @Override
    public void sendMessageCode(String phoneNumber, IHttpNotify httpNotify) {
        // When no URL can be built, nothing is sent and httpNotify is never called.
        String url = UrlManagerUtils.sendPhoneCodeUrl(phoneNumber, 4);
        if (url != null) {
            LogMgr.d(TAG, "begin handle url:" + url);
            // Uses its own HttpSession with a 20000 ms timeout instead of a UserThread, and
            // reports straight to the caller's httpNotify.
            HttpSession session = new HttpSession();
            session.setTimeout(20000);
            session.asyncGet(url, httpNotify);
        }
    }

    @Override
    public void signByUnamePass(UserInfo UserInfo) {

        // Null input is dropped silently; the field checks happen inside sign.
        if (UserInfo != null) {
            sign(UserInfo, 1);
        }

    }

    @Override
    public void signByMobile(UserInfo UserInfo) {
        if (UserInfo != null) {
            sign(UserInfo, 2);
        }

    }

    @Override
    public void signByEmail(UserInfo UserInfo) {// 邮箱校验

        if (UserInfo != null) {

            // Rejects an empty name, a name that fails the email check, or an empty password,
            // without any notification.
            if (TextUtils.isEmpty(UserInfo.getUserName()) || !StringUtils.isEmail(UserInfo.getUserName())
                    || TextUtils.isEmpty(UserInfo.getPassword())) {
                return;
            }

            // sign cancels signSession again, so by the time it runs the field is already null.
            if (signSession != null) {// session存在
                System.out.println("ys:signEmail| session exist， cancel");
                signSession.cancel();
                signSession = null;
            }

            sign(UserInfo, 3);
        }

    }

    @Override
    public void setLoginType(String loginType) {
        currentUserInfo.setLoginType(loginType);
    }

    @Override
    public String getLoginType() {
        // With no user info, the login type reads as LOGIN_NP.
        if (currentUserInfo == null) {
            return UserInfo.LOGIN_NP;
        }
        return currentUserInfo.getLoginType();
    }


    @Override
    public VipUserInfo getCurPlayRealVipUserInfo() {
        // Returns the first play package whose type is "vip" and whose mOrder is 0. If several
        // match, list order decides which one is returned; null means none matched.
        if (currentUserInfo != null && currentUserInfo.getVipPlayUserInfos() != null) {
            for (int i = 0; i < currentUserInfo.getVipPlayUserInfos().size(); ++i) {
                if ("vip".equals(currentUserInfo.getVipPlayUserInfos().get(i).mType) && currentUserInfo.getVipPlayUserInfos().get(i).mOrder == 0) {
                    return currentUserInfo.getVipPlayUserInfos().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public VipUserInfo getCurDownloadRealVipUserInfo() {
        // Same rule as the play lookup, applied to the download package list.
        if (currentUserInfo != null && currentUserInfo.getVipDownloadUserInfos() != null) {
            for (int i = 0; i < currentUserInfo.getVipDownloadUserInfos().size(); ++i) {
                if ("vip".equals(currentUserInfo.getVipDownloadUserInfos().get(i).mType) && currentUserInfo.getVipDownloadUserInfos().get(i).mOrder == 0) {
                    return currentUserInfo.getVipDownloadUserInfos().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public VipUserInfo getCurRealVipUserInfo() {
        // Checks isValid instead of mOrder, over the general package list.
        if (currentUserInfo != null && currentUserInfo.getVipUserInfos() != null) {
            for (int i = 0; i < currentUserInfo.getVipUserInfos().size(); ++i) {
                if ("vip".equals(currentUserInfo.getVipUserInfos().get(i).mType) && currentUserInfo.getVipUserInfos().get(i).isValid()) {
                    return currentUserInfo.getVipUserInfos().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public VipUserInfo getCarPlayVipUserInfo() {
        // Narrows the general-list search to the CARPLAY_VIP category, and still requires a valid
        // vip entry.
        if (currentUserInfo != null && currentUserInfo.getVipUserInfos() != null) {
            for (int i = 0; i < currentUserInfo.getVipUserInfos().size(); ++i) {
                if ("vip".equals(currentUserInfo.getVipUserInfos().get(i).mType) && currentUserInfo.getVipUserInfos().get(i).mCategray.equals("CARPLAY_VIP") && currentUserInfo.getVipUserInfos().get(i).isValid()) {
                    return currentUserInfo.getVipUserInfos().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getOnLineStatus() {
        if (currentUserInfo == null) {
            // With no user info, the user counts as offline.
            return UserInfo.USER_OFFLINE;
        }
        return currentUserInfo.getOnLineStatus();
    }

    @Override
    public void changeToOnLineLogin() {
        // Reads the status and the user info through ModMgr rather than this instance's fields.
        // The two branches below act on that status value.
        int currentLoginStatus = ModMgr.getUserInfoMgr().getLoginStatus();
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        // A user who is already logged in online only gets the online flag changed, and observers
        // get a status change to "online". No request is made.
        if (currentLoginStatus == UserInfo.LOGIN_STATUS_LOGIN) {
            userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
            updateUserInfo(userInfo);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                    new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnUserStatusChange(true, "online");
                        }
                    });
            return;
        }
        // Offline login: uid and sid are restored from the saved login_uid and login_sid settings,
        // with 0 as the fallback passed to String2Int. Then a silent re-login with loginType 0
        // refreshes the session; with uid 0 and no name or password it returns quietly.
        if (currentLoginStatus == UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
            int oldUid = StringUtils.String2Int(ConfMgr.getStringValue("", "login_uid", "0"), 0);
            String oldSessionId = ConfMgr.getStringValue("", "login_sid", "");
            userInfo.setUid(oldUid);
            userInfo.setSessionId(oldSessionId);
            userInfo.setOnLineStatus(UserInfo.USER_ONLINE);
            doAutoLoginButNoLoginNotify();
        }
    }

    @Override
    public void changeToOffLineLogin() {
        // Only the online flag changes and the login status is kept, so the user stays signed in
        // while the network is down.
        UserInfo userInfo = getUserInfo();
        userInfo.setOnLineStatus(UserInfo.USER_OFFLINE);
        updateUserInfo(userInfo);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnUserStatusChange(false, "offline");
                    }
                });

    }

    @Override
    public void doAutoLoginButNoLoginNotify() {
        // Same status gate as doAutoLogin, but uses loginType 0, whose bad-parameter case returns
        // without a failed-login call.
        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            loginCloud(currentUserInfo, 0);
        } else {
            LogMgr.e(TAG, "ys:already login, exit");
        }
    }

    @Override
    public void cickLogout() {
        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            logoutCloud(2);
        } else {
            LogMgr.e(TAG, "ys:dologout|not login, exit");
        }
    }

    @Override
    public void setVipInfo(VipInfo mVipInfo) {
        currentUserInfo.setVipInfo(mVipInfo);
    }

    @Override
    public VipInfo getVipInfo() {
        if (currentUserInfo == null) {
            return null;
        }
        // Installs a VipInfo with type -1 the first time it is needed, so every caller gets a
        // non-null object while user info exists. The default is stored and returned again on
        // later calls.
        if (currentUserInfo.getVipInfo() == null) {
            VipInfo dVipInfo = new VipInfo();
            dVipInfo.setVipType(-1);
            currentUserInfo.setVipInfo(dVipInfo);
        }
        return currentUserInfo.getVipInfo();
    }

    @Override
    public void loginWidthMobie(UserInfo UserInfo) {
        // Same gate as doLogin, but a refused request reports error code "-2" instead of "0".
        if (currentUserInfo != null && (UserInfo.LOGIN_STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus()
                || UserInfo.LOGIN_STATUS_OFFLINE_LOGIN == currentUserInfo.getLoginStatus())) {
            System.out.println("ys:doLoginByMobile|");
            loginCloud(UserInfo, UserInfo.LOGIN_TYPE_LOGIN_MOBILE);
        } else {
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
                    new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "-2");
                        }
                    });
            LogMgr.d(TAG, "ys:doLoginByMobile|already login, exit");
        }
    }

    @Override
    public void sendSignSMS(String moblie) {
        // Only a non-empty string that passes isNumeric triggers a request; anything else is
        // ignored without notice.
        if (!TextUtils.isEmpty(moblie)) {
            if (StringUtils.isNumeric(moblie)) {
                if (signSession != null) {// session存在
                    System.out.println("ys:signSms| session exist， cancel");
                    signSession.cancel();
                    signSession = null;
                }

                System.out.println("ys:signSms| in");

                String url = "http://account.example/US/2014/api/send_sms.jsp?mobile=" + moblie;

                LogMgr.e(TAG, "send sign url=" + url);
                // The number is wrapped in a new UserInfo and handed to a SignResultHandler with
                // type 4, a type that only this method uses.
                UserInfo UserInfo = new UserInfo(moblie, "");

                UserThread userThread = new UserThread(signSession, url, new SignResultHandler(
                        UserInfo, 4));
                KwThreadPool.runThread(KwThreadPool.JobType.NET, userThread);
            }
        }
    }

    /**************************************************************************
     * end public
     ***************************************************************************/
}
