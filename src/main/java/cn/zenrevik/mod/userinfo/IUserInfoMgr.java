/*
 * Module contract for the account manager reached through ModMgr.getUserInfoMgr(). It holds the
 * current UserInfo, VIP and login state, runs the login, logout and registration flows, and keeps
 * separate VIP package lists for general, playback and download use. The result handlers in this
 * package read its record, and they call doLogin after a successful registration.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

public interface IUserInfoMgr extends IModuleBase {
    // 获取账户信息
    public UserInfo getUserInfo();

    // 更新账户信息，一般是登陆后更新用户id,或者设置一些本地不会改变的数据
    public void updateUserInfo(UserInfo userInfo);

    // 获取当前在线状态
    public int getOnLineStatus();

    public void setVipInfo(VipInfo vipInfo);

    public void setLoginType(String loginType);

    public String getLoginType();

    public VipInfo getVipInfo();

    // 获取登陆状态
    public int getLoginStatus();

    // 获取自动登陆状态
    public int getIsAutoLogin();

    // 设置是否前台自动登陆的标志
    public void setAutoLogin(int autoLogin);

    // 前台登陆
    public void doLogin(UserInfo userInfo);

    // 用户注销状态置0
    public void doLogout();

    /**
     * Here loginType is an int, while setLoginType and getLoginType use a String.
     */
    public void do3rdPartyLogin(UserInfo userInfo, int loginType);

    public void cickLogout();

    // 请求自动登录
    public void doAutoLogin();

    public void setAllUserPackageInfo(List<VipUserInfo> userVipInfoList);

    public void setAllPlayUserPackageInfo(List<VipUserInfo> userVipInfoList);

    /**
     * 获取能正常加载Vip音乐的用户Vip信息(单一身份)
     *
     * **/
    public VipUserInfo getCurRealVipUserInfo();

    public VipUserInfo getCurPlayRealVipUserInfo();

    public VipUserInfo getCarPlayVipUserInfo();

    public void setAllDownloadUserPackageInfo(List<VipUserInfo> userDownloadVipInfoList);

    public VipUserInfo getCurDownloadRealVipUserInfo();

    /** 自动登录，但不发送登录通知 */
    public void doAutoLoginButNoLoginNotify();

    // 用户名注册
    public void signByUnamePass(UserInfo user);

    // 邮箱注册
    public void signByEmail(UserInfo user);

    // 手机注册
    public void signByMobile(UserInfo user);

    /** 获取当前登录用户ID */
    public int getCurrentUserId();

    // 发送效验码
    public void sendSignSMS(String mobile);

    // 效验
    public void doSignCheck(UserInfo user, int type);

    /**
     * Takes an explicit IHttpNotify for the request's outcome, where sendSignSMS takes only the
     * number.
     */
    public void sendMessageCode(String mobile, IHttpNotify iHttpNotify);

    /** 手机登录 */
    public void loginWidthMobie(UserInfo userInfo);

    public void changeToOffLineLogin();

    public void changeToOnLineLogin();

}
