/*
 * Module contract for holding the account record and VIP state, and for driving login, auto-login,
 * registration by user name, email or mobile, SMS codes and logout. Read methods return the
 * current record, status and user ID; the action methods take a UserInfo carrying what the user
 * entered.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IUpdateUserMgr extends IModuleBase {
	//获取账户信息
	public UserInfo getUserInfo();
	// 更新账户信息，一般是登陆后更新用户id,或者设置一些本地不会改变的数据
	public void updateUserInfo(UserInfo userInfo);
	//更新vip状态
    void setVipInfo(VipInfo vipInfo);
    //获取VIP状态
    VipInfo getVipInfo();
    //获取登陆状态
    public int getLoginStatus();
    //获取自动登陆状态
    public int getIsAutoLogin();
    // 设置是否前台自动登陆的标志
    public void setAutoLogin(int autoLogin);
    /**获取当前用户ID**/
    public int getCurrentUserId();
    //请求自动登录 
    public void doAutoLogin();
    //用户名注册
    public void signByUnamePass(UserInfo user);
    //邮箱注册
    public void signByEmail(UserInfo user);
    //手机注册
    public void signByMobile(UserInfo user);
    // 第三方登陆
    public void do3rdPartyLogin(UserInfo user, int loginType);
    //前台登陆
    public void doLogin(UserInfo user);
    //发送效验码
    public void sendSignSMS(String mobile);
    //效验
    public void doSignCheck(UserInfo user, int type);

    public void doLogout(int status);
    
}
