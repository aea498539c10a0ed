/*
 * Holds the endpoint addresses and parameter names used by the account flows: registration, SMS
 * codes, logout, password recovery, third-party login and avatar upload. Nested groups hold the
 * values for the Weibo and QQ OAuth exchanges. Most values are literal constants; only the login
 * host and the two login prefixes built on it are computed, when the class is first initialised.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.config.KuwoUrl;

public class UserInfoConstants {
    public final static String SHARE_ACTION_FROM_HSY = "share_action_from_hsy";
    public final static String SHARE_ACTION_FROM_DEFAULT = "share_action_from_default";
    private final static String TAG = "UserInfoConstants";
    public final static String HEADPIC_UPDATE_HOST = "http://zone.musicapp.example/mlog/mobile/android/updatehead";
    public static final String SIGN_UNAME_URL_PRE = "http://i.musicapp.example/US/2014/api/sign_uname.jsp";
    public static final String SIGN_EMAIL_URL_PRE = "http://i.musicapp.example/US/2014/api/sign_email.jsp";
    public static final String SIGN_MOBILE_URL_PRE = "http://i.musicapp.example/US/2014/api/sign_mobile.jsp";
    public static final String SIGN_SEND_SMS_URL_PRE = "http://i.musicapp.example/US/2014/api/send_sms.jsp";
    public static final String SIGN_SMS_VERTIFY_URL_PRE = "http://i.musicapp.example/US/2014/api/sign_mobile_sms.jsp";

    /**
     * Same value as TencentQzone.OAUTH_VERSION_2_A.
     */
    public static final String OAUTH_VERSION_2_A = "2.a";
    public static final String LOGOUT_URL_PRE = "http://i.musicapp.example/US/2014/api/logout.jsp";
    public static final String FINF_PASS_EMAIL_URL_PRE = "http://i.musicapp.example/US/2014/api/find_pwd_email.jsp";
    public static final String FINF_PASS_MOBILE_URL_PRE = "http://i.musicapp.example/US/2014/api/find_pwd_mobile.jsp";
    public static final String FINF_PASS_MOBILE_SMS_URL_PRE = "http://i.musicapp.example/US/2014/api/find_pwd_sms.jsp";
    //QQ 第三方登录
    public static final String LOGIN_3RD_QQ_URL_PREFIX = "http://i.musicapp.example/US/2014/api/login_by_qq.jsp";
    //sina weibo 第三方登录
    public static final String LOGIN_3RD_SINA_URL_PREFIX = "http://i.musicapp.example/US/2014/api/login_by_weibo.jsp";
    /**
     * Built from the configured login base URL plus a fixed path segment when the class loads. It
     * must stay above the two prefixes that concatenate it, because Java rejects a forward
     * reference to a static field in an initializer.
     */
    private final static String LOGIN_HOST = KuwoUrl.UrlDef.LOGIN_BASE_URL.getSafeUrl() + "US_NEW";
    /**
     * Ends at the q= parameter, so the query value is appended directly after it.
     */
    public final static String AUTO_LOGIN_URL_PREFIX = LOGIN_HOST + "/kuwo/login/auto_login?f=ar&q=";
    public static final String LOGIN_URL_PREFIX = LOGIN_HOST + "/kuwo/login_kw?f=ar&q=";

    public static class SinaWeibo {
        public final static String DISPLAY = "display";
        public final static String PACKAGE_NAME = "packagename";
        public final static String KEY_HASH = "key_hash";

        public final static String RESPONSE_TYPE = "response_type";
        /**
         * Requested permissions joined into one comma-separated string.
         */
        public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog";// 权限
        public final static String REDIRECT_URL = "http://i.musicapp.example/US/platform/weibo.jsp";
        /**
         * USER_REDIRECT_URL and USER_SCOPE are parameter names, not values; they pair with
         * REDIRECT_URL and SCOPE.
         */
        public final static String USER_REDIRECT_URL = "redirect_uri";
        public final static String USER_SCOPE = "scope";
        public static String URL_OAUTH2_ACCESS_AUTHORIZE = "https://open.weibo.cn/oauth2/authorize";
        public static String URL_OAUTH2_GET_USER_INFO = "https://api.weibo.com/2/users/show.json";
    }


    /**
     * QQ OAuth 2.0 endpoints, in the usual order of use: authorize, then fetch the openid, then
     * the user profile.
     */
    public static class TencentQzone {
        public static final String REDIRECT_URL = "http://i.musicapp.example/US/2013/mobile/login_ar_qq.htm";

        public static final String OAUTH_V2_AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";

        public static final String OAUTH_V2_GET_OPENID_URL = "https://graph.qq.com/oauth2.0/me";

        public static final String OAUTH_V2_GET_SIMPLE_USER_INFO_URL = "https://graph.qq.com/user/get_user_info";

        public final static String SCOPE = "all";

        public static final String OAUTH_V2_ADD_SHARE_URL = "https://graph.qq.com/share/add_share";

        public static final String OAUTH_VERSION_2_A = "2.a";
    }

}
