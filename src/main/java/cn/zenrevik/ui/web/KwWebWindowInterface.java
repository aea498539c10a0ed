package cn.zenrevik.ui.web;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The window hosting a web page, as its JavaScript interface sees it. The script calls arrive off
 * the main thread.
 */
public interface KwWebWindowInterface {
    /** The page turned out to be an error page. */
    void onWebError_WebWindow();

    /** Whether the page is to be reloaded when the window resumes. */
    void setResume_Reload(boolean needReload);

    void setTitle_WebWindow(String title);

    void showDialogEx(String msg, String title);

    /** A command from the page, e.g. "hideloading". */
    void webCommand_WebWindow(String command);

    Activity getActivity_WebWindow();

    /** The view that script calls back into, or null once it is gone. */
    WebView getWebView_WebWindow();
}
