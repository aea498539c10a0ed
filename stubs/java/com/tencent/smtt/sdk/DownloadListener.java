// Stand-in for the WebView SDK's download listener, which is not on the class path. The SDK
// WebView stand-in registers it through android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

/**
 * Told when the page starts a download that the web view does not handle itself.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
