package cn.zenrevik.ui.view;

/**
 * The login screen as LoginPresenter sees it: account and SMS-code login inputs plus feedback.
 */
public interface ILoginView {
    String getLoginName();

    String getLoginPsw();

    /** Whether the user name is to be remembered for the next login. */
    boolean remberPsw();

    String getPhoneNum();

    String getMsgCode();

    /** Whether the user accepted the terms of use. */
    boolean accept();

    void showProgress(String hint);

    void hideProgress();

    void showForgetPswDialog();

    void showToast(String msg);

    /** Starts the wait before another SMS code can be requested. */
    void startTimeCountDown();
}
