/*
 * Holds one user's account and session state, including identity, login status, tokens, level and
 * VIP lists, together with the integer and string codes for login methods, login status, online
 * status and logout kinds. Fields are plain and are set through setters, except that setLevel also
 * passes the level to ConfMgr under the key "login_level". clear() resets only the identity fields
 * and leaves password, tokens, status and VIP data in place.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;

import java.util.List;

public class UserInfo {
    //{{start 登录状态
    public static final int LOGIN_TYPE_AUTO_LOGIN_NOT_LOGIN_NOTIFY = 0;
    /**
     * These int type codes run 0 to 4 and then 6, skipping 5; the LOGIN_NP to LOGIN_CODE codes
     * further down are strings instead.
     */
    public static int LOGIN_TYPE_AUTO_LOGIN = 1;
    public static int LOGIN_TYPE_LOGIN_BY_NP = 2;//登录方式为用户名登录
    public static int LOGIN_TYPE_LOGIN_3RD_QQ = 3;//登录方式为第三方登录
    public static int LOGIN_TYPE_LOGIN_3RD_SINA = 4;//登录方式为新浪登录
    public static int LOGIN_TYPE_LOGIN_MOBILE = 6;//登录方式为手机快捷登录
    /**
     * These three values fit the int field loginStatus. LOGIN_STATUS_NOT_LOGIN shares the value 0
     * with USER_ONLINE and other codes, so compare a value only against the group meant for its
     * field.
     */
    public static int LOGIN_STATUS_NOT_LOGIN = 0;//未登录状态
    public static int LOGIN_STATUS_LOGIN = 1;//已经登录状态
    public static int LOGIN_STATUS_OFFLINE_LOGIN = 2;//离线状态登录
    public static String LOGIN_NP = "0";//用户名登录
    public static String LOGIN_QQ = "1";//qq登录
    public static String LOGIN_SINA = "2";//新浪登录
    public static String LOGIN_WX = "3";//微信登录
    public static String LOGIN_PHONE = "4";//手机快捷登录
    public static String LOGIN_CODE = "5";//手机验证码登录
    public static int FIND_PASS_BY_EMAIL = 0;//通过邮件找回密码
    public static int FIND_PASS_BY_MOBILE = 1;//通过手机短信找回密码
    /**
     * USER_ONLINE and USER_OFFLINE are the values for onlineStatus, which is read and written
     * through getOnLineStatus and setOnLineStatus.
     */
    public static int USER_ONLINE = 0;
    public static int USER_OFFLINE = 1;
    /**
     * LOGIN_MINE and LOGIN_MENU reuse the strings "0" and "1" of LOGIN_NP and LOGIN_QQ, so the
     * string codes are distinct only within their own group.
     */
    public static String LOGIN_MINE = "0";//我的登录
    public static String LOGIN_MENU = "1";//侧边栏登录
    public static int LOGOUT_NORMAL = 1;//正常退出登录
    public static int LOGOUT_KICKED = 2;//被踢下线
    public static int RESET_PASS_BY_MOBILE = 0;//通过手机验证重置密码
    public static final int SING_TYPE_UNMAE = 1;
    public static final int SING_TYPE_MOBILE = 2;
    public static final int SING_TYPE_EMAIL = 3;
    public static final int SING_TYPE_SEND_SMS = 4;
    public static final int SING_TYPE_SEND_EMAIL = 5;
    private String userName;
    private String nickName;
    private String phone;
    private int uid;
    private String password;
    private String sessionId;
    private byte[] portrait;
    private int loginStatus;
    private String loginType;
    private String loginFrom;
    private int onlineStatus;//用户在线状况
    private int score;
    private int level;
    //}}end 登录状态

    ///{{start 会员
    public static final int VIP_TYPE_BUYING = 0x00000001;            //购买VIP时的临时身份
    /**
     * Starts false; only setMerged changes it.
     */
    private boolean isMerged; //是否已经合过token
    private String tm;
    private String accessToken;
    private String expiresIn;
    private String code;
    private String headPic;

    private VipInfo vipInfo;
    ///}}end 会员

    private List<VipUserInfo> vipPlayUserInfos;
    /**
     * These three VIP lists stay null until their setters run, and the getters return the stored
     * lists themselves.
     */
    private List<VipUserInfo> vipDownloadUserInfos;
    private List<VipUserInfo> vipUserInfos;

    /**
     * Leaves every field at its default: null for strings, arrays and lists, 0 for ints and false
     * for isMerged.
     */
    public UserInfo() {
    }

    public UserInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public UserInfo(String userName, String password, String nickName) {
        this.userName = userName;
        this.password = password;
        this.nickName = nickName;
    }

    /**
     * Fills userName, password and nickName plus code and tm; every other field keeps its default.
     */
    public UserInfo(String userName, String password, String nickName, String tm, String code) {
        this.userName = userName;
        this.password = password;
        this.nickName = nickName;
        this.tm = tm;
        this.code = code;
    }

    public void clear() {
        // Identity strings become empty rather than null, so their getters stay non-null after
        // clear; loginStatus, password, tokens and VIP data are not reset.
        uid = 0;
        userName = "";
        sessionId = "";
        nickName = "";
        headPic = "";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCode() {
        return code;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getLevel() {
        return level;
    }

    public String getLoginFrom() {
        return loginFrom;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnLineStatus() {
        return onlineStatus;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public byte[] getPortrait() {
        // Returns the stored array itself, so edits by the caller change this object's portrait.
        return portrait;
    }

    public int getScore() {
        return score;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTm() {
        return tm;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public List<VipUserInfo> getVipDownloadUserInfos() {
        return vipDownloadUserInfos;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public List<VipUserInfo> getVipPlayUserInfos() {
        return vipPlayUserInfos;
    }

    public List<VipUserInfo> getVipUserInfos() {
        return vipUserInfos;
    }

    public boolean isMerged() {
        return isMerged;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setLevel(int level) {
        // ConfMgr is called before the field is set, so if that call throws, level keeps its old
        // value.
        ConfMgr.setIntValue("", "login_level", level, false);
        this.level = level;
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMerged(boolean isMerged) {
        this.isMerged = isMerged;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onlineStatus = onLineStatus;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortrait(byte[] portrait) {
        this.portrait = portrait;
    }

    public void setScore(int score) {
        this.score = score;
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipDownloadUserInfos(List<VipUserInfo> vipDownloadUserInfos) {
        this.vipDownloadUserInfos = vipDownloadUserInfos;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setVipPlayUserInfos(List<VipUserInfo> vipPlayUserInfos) {
        this.vipPlayUserInfos = vipPlayUserInfos;
    }

    public void setVipUserInfos(List<VipUserInfo> vipUserInfos) {
        this.vipUserInfos = vipUserInfos;
    }
}
