// Stand-in for the WebView SDK's page-load client, which is not on the class path. The SDK
// WebView stand-in calls it from an android.webkit.WebViewClient; the defaults here do what the
// android.webkit ones do.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Page-load callbacks of a WebView. All defaults do nothing, and shouldOverrideUrlLoading lets
 * the web view load the URL itself.
 */
public class WebViewClient {
    public void onLoadResource(WebView view, String url) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** Called for errors of the main page only; errorCode is one of android's ERROR_* codes. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** Returning true tells the web view that the app has handled the URL and not to load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
