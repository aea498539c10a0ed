/*
 * Every method has an empty body, so a subclass answers only the login, registration SMS,
 * registration, status and logout results it overrides; the others pass with no effect.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * Empty adapter for IUserInfoMgrObserver; subclasses override only the account events they need.
 */
public class UserInfoMgrObserver implements IUserInfoMgrObserver {

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String code) {
    }

    @Override
    public void IUserInfoMgrObserver_OnSendRegSms(boolean success, String msg, String code) {
    }

    @Override
    public void IUserInfoMgrObserver_OnReg(boolean success, String msg, String code) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String status) {
    }

    /**
     * Unlike the other results, logout carries an int logoutType where they carry a code string.
     */
    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String msg, int logoutType) {
    }
}
