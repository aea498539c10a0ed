// Stand-in for the WebView SDK's JavaScript dialog result, which is not on the class path. The
// SDK WebView stand-in backs it with android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

/**
 * Answer to a JavaScript alert, confirm or beforeunload dialog; exactly one of the two must be
 * called for the page to go on.
 */
public interface JsResult {
    void confirm();

    void cancel();
}
