/*
 * Callbacks for account events, namely login, sending the registration SMS code, registration,
 * status change and logout, each carrying a success flag and a message.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IUserInfoMgrObserver extends IObserverBase {
    /**
     * The codes are Strings, so compare them with the code argument using equals, not ==.
     */
    String CODE_LOGIN = "-1"; // 未登录
    String CODE_LOGIN_FAILED = "0"; // 登录失败
    String CODE_LOGIN_NO_USER = "1136"; // 用户不存在
    String CODE_LOGIN_OFFLINE = "-3"; // 断网
    String CODE_LOGIN_DUPLICATE = "-2"; // 帐号已在别处登录

    /** 已登录 */
    void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String code);
    /** 发送注册短信验证码 */
    void IUserInfoMgrObserver_OnSendRegSms(boolean success, String msg, String code);
    /** 已注册 */
    void IUserInfoMgrObserver_OnReg(boolean success, String msg, String code);

    void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String status);
    /** 帐号成功或失败登出 */
    void IUserInfoMgrObserver_OnLogout(boolean success, String msg, int logoutType);
}
