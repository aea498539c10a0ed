/*
 * Takes a user name and password, checks that neither is empty, and starts a login through
 * UserInfoHelper while a progress dialog is shown. The outcome arrives later through
 * userInfoMgrObserver. That observer is attached to the message manager in onCreate and detached
 * when the window goes away. Success closes the dialog; failure shows the error text and leaves
 * the dialog open for another try.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

public class LoginDialog extends Dialog {

    private TextView tvLogin;
    private TextView tvUsername;
    private TextView tvPassword;

    public LoginDialog(Context context) {
        super(context);
        setView();
    }

    private LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView();
    }

    private LoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }

    private ProgressDialog progressDialog = null;
    private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String errorStr, String code) {

            // The progress dialog is closed whatever the result, so a failed attempt doesn't leave
            // it showing over the form.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (isSuccess) {
                // Guarded because the result may arrive after this dialog has already been closed.
                if(LoginDialog.this.isShowing()) {
                    LoginDialog.this.dismiss();
                }
            } else {
                ToastUtil.showDefault(errorStr);
            }
        }

    };

    /**
     * Returns true once a login request has been sent, not when the login succeeds. False means a
     * field was empty and only a toast was shown. The keyboard is hidden first, whatever the
     * outcome.
     */
    private boolean login() {
        boolean success = false;
        String userName = tvUsername.getEditableText().toString();
        String password = tvPassword.getEditableText().toString();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(tvPassword.getWindowToken(), 0);
        }

        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showDefault("用户名不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showDefault("密码不能为空");
        } else {
            // A new progress dialog is made for each attempt and stored, so the observer closes
            // the current one.
            progressDialog = new ProgressDialog(this.getContext(), ProgressDialog.THEME_TRADITIONAL);
            progressDialog.setMessage("正在登录...");
            progressDialog.show();
            UserInfoHelper.login(userName, password);
            success = true;
        }
        return success;
    }

    private void setView() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_login, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y400);
        setContentView(view, new ViewGroup.LayoutParams(width, height));

        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        tvPassword = (TextView) view.findViewById(R.id.tv_password);

        // login() runs only for the done action because && stops early, so other editor actions
        // neither start a login nor are consumed.
        tvPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // consume the "done" action only when login could not be started
                return actionId == EditorInfo.IME_ACTION_DONE && !login();
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attached when the dialog is created, so that results of logins started here reach the
        // observer; the matching detach is in onDetachedFromWindow.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }
}
