// Stand-in for the WebView SDK's JavaScript prompt result, which is not on the class path. The
// SDK WebView stand-in backs it with android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

/**
 * Answer to a JavaScript prompt: confirm with the text entered, or cancel.
 */
public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
