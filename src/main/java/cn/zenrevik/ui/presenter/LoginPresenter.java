/*
 * Drives the login screen by reading input from an ILoginView, validating it and showing a toast
 * on bad input. Valid input goes to UserInfoHelper for either the name-and-password login or the
 * phone-code login. The phone path has two steps: getMessageCode asks for an SMS code, and its
 * SendMessageHttpNotify callback stores the server's tm value. regist later sends tm together with
 * the phone number and the code. When the view asks to remember it, the login name is kept in the
 * appconfig store.
 */
package cn.zenrevik.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.ui.view.ILoginView;

import java.util.Map;

public class LoginPresenter {

    private ILoginView loginView;

    private Context mContext;

    private final String TAG = "login";

    /**
     * Token from a successful send-code response. It stays empty until then, so calling regist
     * without a prior successful getMessageCode sends an empty value.
     */
    private String tm = "";

    public LoginPresenter(ILoginView loginView, Context mContext) {
        this.loginView = loginView;
        this.mContext = mContext;
    }


    /**
     * Checks run in order and stop at the first failure: empty username first, then empty
     * password. Only when both are present does the progress indicator appear and the login
     * request start.
     */
    public void Login() {
        KeyBoardUtils.hideKeyboard();
        String username = loginView.getLoginName();
        String psw = loginView.getLoginPsw();
        if (TextUtils.isEmpty(username)) {
            loginView.showToast("用户名不能为空");
        } else if (TextUtils.isEmpty(psw)) {
            loginView.showToast("密码不能为空");
        } else {
            loginView.showProgress("正在登录...");
            UserInfoHelper.login(username, psw);

            // The name is saved as soon as the request starts, before its outcome is known;
            // loadLastLoginName reads it back.
            if (loginView.remberPsw()) {//记住用户名
                ConfMgr.setStringValue("appconfig", "key_login_name", username, false);
            }

        }

    }

    public void forgetPsw() {
        if (loginView != null) {
            loginView.showForgetPswDialog();//显示密码找回对话框
        }
    }

    /**
     * The phone number is checked for emptiness, then format, then network availability. Each
     * failure shows one toast and sends nothing.
     */
    public void getMessageCode() {
        KeyBoardUtils.hideKeyboard();
        String phoneNum = loginView.getPhoneNum();

        if (TextUtils.isEmpty(phoneNum)) {
            loginView.showToast("请输入正确的手机号");
        } else if (!StringUtils.isMobile(phoneNum)) {
            loginView.showToast("请输入符合规范的中国大陆手机号码");
        } else if (!NetworkStateUtil.isAvaliable()) {
            loginView.showToast("网络异常");
        } else {
            UserInfoHelper.sendMessageCode(phoneNum, new SendMessageHttpNotify());
        }

    }

    public void regist() {
        KeyBoardUtils.hideKeyboard();
        String phoneNum = loginView.getPhoneNum();
        String code = loginView.getMsgCode();

        if (TextUtils.isEmpty(phoneNum)) {
            loginView.showToast("请输入正确的手机号");
        } else if (!StringUtils.isMobile(phoneNum)) {
            loginView.showToast("请输入符合规范的中国大陆手机号码");
        } else if (!NetworkStateUtil.isAvaliable()) {
            loginView.showToast("网络异常");
        } else if (TextUtils.isEmpty(code) || code.length() < 5) {
            loginView.showToast("请输入正确的验证码");
        } else if (!loginView.accept()) {
            loginView.showToast("请先同意酷我使用协议");
        } else {
            loginView.showProgress("正在登录...");
            UserInfoHelper.loginWidthMobie(phoneNum, code, tm);
        }

    }


    /**
     * Handles the send-code response. Its finish path is the only place that sets tm and starts
     * the view's resend countdown.
     */
    public class SendMessageHttpNotify implements IHttpNotify {

        @Override
        public void IHttpNotifyStart(HttpSession session, int contentLength, HttpResult result) {
            loginView.showProgress("发送验证码中...");
        }

        @Override
        public void IHttpNotifyProgress(HttpSession session, int totleNum, int currNum, byte[] readByte, int len) {

        }

        @Override
        public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
            loginView.hideProgress();
            // A null body does nothing beyond hiding the progress indicator; an empty decoded
            // result shows a generic failure toast.
            if (result.dataToString() != null) {
                String decodeKSing = KSingUtils.decodeKSing(result.dataToString());
                if (TextUtils.isEmpty(decodeKSing)) {
                    loginView.showToast("请求失败，请稍后再试");
                    return;
                }
                // Carriage-return/line-feed pairs are stripped before JSON parsing. If the parser
                // returns a null map, the user sees no message at all.
                decodeKSing = decodeKSing.replaceAll("\r\n", "");
                Map params = JsonUtils.jsonToMap(decodeKSing);
                if (params != null) {

                    String status = (String) params.get("status");
                    // Status is compared as a string, ignoring case; any value other than "200",
                    // including a missing one, takes the failure branch.
                    if ("200".equalsIgnoreCase(status)) {//发送成功

                        tm = (String) params.get("tm");

                        loginView.showToast("我们已经发送了验证码短信到你的手机");
                        loginView.startTimeCountDown();
                        LogMgr.d(TAG, "send message code success");
                    } else {
                        String msg = (String) params.get("msg");
                        // Appending an empty string turns a missing msg into the text "null"
                        // instead of passing null to the toast.
                        loginView.showToast(msg + "");

                        LogMgr.d(TAG, "send message code fiald:" + status);
                    }

                }

            }

        }

        @Override
        public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
            loginView.hideProgress();
            loginView.showToast("请求失败，请稍后再试");
            LogMgr.e(TAG, "send message code faild:");

        }
    }

    /**
     * Returns null when no name has been saved.
     */
    public String loadLastLoginName() {
        return ConfMgr.getStringValue("appconfig", "key_login_name", null);
    }


}
