// Stand-in for the WebView SDK's browser-UI client, which is not on the class path. The SDK
// WebView stand-in calls it from an android.webkit.WebChromeClient; the defaults here do what the
// android.webkit ones do.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.os.Message;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Browser-UI callbacks of a WebView. A JavaScript dialog callback that returns false leaves the
 * dialog to the web view; one that returns true must answer the result itself.
 */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onRequestFocus(WebView view) {
    }

    /** Returning false refuses the new window. */
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        return false;
    }

    public void onCloseWindow(WebView window) {
    }
}
