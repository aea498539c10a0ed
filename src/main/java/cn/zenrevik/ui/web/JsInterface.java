/*
 * Exposes jsCallNative to page scripts so a web page can deliver a login result as JSON. A new
 * LoginResultHandler parses that JSON into a fresh UserInfo marked as a mobile login.
 */
package cn.zenrevik.ui.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.userinfo.LoginResultHandler;

public class JsInterface {
    private MainActivity mActivity;

    public JsInterface(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void jsCallNative(String loginResultJson) {

        Log.e("devlog", "jsCallNative");
        UserInfo info = new UserInfo();
        LoginResultHandler handler = new LoginResultHandler(info, UserInfo.LOGIN_TYPE_LOGIN_MOBILE);
        handler.parseResult(loginResultJson);
    }



}
