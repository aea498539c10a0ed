/*
 * A full-screen web page for an ad, loaded from the "url" intent extra. onCreate reads the URL,
 * initView finds the title, back button and KwWebView, and initWebView then configures the view,
 * attaches the page and dialog clients and loads the page. The back button and page scripts
 * (through the "jsObj" interface) both end in closeWindow, which returns result code 10068 before
 * finishing. The web view's JavaScript alert, confirm and prompt calls are shown as native dialogs
 * that consume every key press.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class AdOpenActivity extends FragmentActivity {

    private KwWebView wv;
    private TextView titleTv;
    private WebSettings mWebSettings = null;
    /**
     * Stays "" when there is no intent, and becomes null when the intent has no "url" extra;
     * loadData copes with both.
     */
    private String url = "";

    /**
     * Must run before initWebView, because mWebSettings is only set here once the web view is
     * found in the layout.
     */
    private void initView() {
        titleTv = (TextView) this.findViewById(R.id.tv_title_name);
        titleTv.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));

        TextView iv_back = (TextView) findViewById(R.id.iv_back);
        iv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWindow();
            }
        });

        wv = (KwWebView) this.findViewById(R.id.web_view);
        // A layout without the web view leaves mWebSettings null, which makes initWebView return
        // before anything is loaded.
        if (null != wv) {
            mWebSettings = wv.getSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview_layout);

        // The URL is read before initWebView, because initWebView ends by calling loadData.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        initView();
        initWebView();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard using the web view's window token before the activity closes, so
        // it is not left open after the page goes away.
        if (wv != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(wv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (wv != null) {
            // Destroys the web view before the activity is torn down, releasing its page and
            // resources.
            wv.destroy();
        }
        super.onDestroy();
    }

    private void initWebView() {
        if (mWebSettings == null) {
            return;
        }
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setLightTouchEnabled(true);

        // Form data, storage, cache, geolocation and multiple windows are all turned off, so
        // nothing from the page is kept between visits.
        mWebSettings.setSaveFormData(false);
        mWebSettings.setSavePassword(false);
        mWebSettings.setNeedInitialFocus(false);

        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDatabaseEnabled(false);
        mWebSettings.setDomStorageEnabled(false);
        mWebSettings.setGeolocationEnabled(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		wv.getSettings().setJavaScriptEnabled(true);
		// Scripts on the page can call jsObj.closeWindow(), the only method in this class marked
		// @JavascriptInterface.
		wv.addJavascriptInterface(this, "jsObj");
        //监听加载
        setWebViewLoadListener(wv);
        wv.setWebChromeClient(new MyWebChromeClient());
        // Downloads are not handled in the web view; the URL goes to an ACTION_VIEW intent so
        // another app can open it.
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // startActivity throws when no app can handle the URL, and this catch keeps that
                // from crashing the screen; the error is only logged.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        loadData();
    }

    private void loadData() {
        // TextUtils.isEmpty treats null as empty, so a missing URL leaves the page blank instead
        // of failing.
        if (!TextUtils.isEmpty(url)) {
            wv.loadUrl(url);
        }
    }

    /**
     * 设置网页加载的监听
     */
    private void setWebViewLoadListener(KwWebView web) {
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The title bar shows the page title once loading finishes, not as the title
                // arrives through onReceivedTitle.
                titleTv.setText(webView.getTitle());
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bimap) {
                super.onPageStarted(webView, url, bimap);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with an empty HTML document so no error page is shown.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // When there is no hit-test result and the URL is non-empty, the URL loads in this
                // same view and true marks it handled; every other case gets the base class
                // behaviour.
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    webView.loadUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    @JavascriptInterface
    public void closeWindow() {
        // Used by the back button and by page scripts alike, so both give the caller result code
        // 10068 with the "sa_result" extra.
        Intent data = new Intent();
        data.putExtra("sa_result", "提交成功");
        setResult(10068, data);
        finish();
    }

    /**
     * Replaces the browser's built-in alert, confirm and prompt with native dialogs; the other
     * overrides just pass through to the base class.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //这里写入你自定义的window alert

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);
            // result.confirm() runs right after show(), so the page script continues without
            // waiting for the user to press OK.
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // The page's confirm() call gets true from OK and false from Cancel; every path calls
            // confirm or cancel exactly once, so the script is never left waiting.
            builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    //点击确定按钮之后，告诉WebKit
                    result.confirm();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // 点击取消按钮之后，也要告诉WebKit
                    result.cancel();
                }
            });

            // Covers the dialog being cancelled without a button press, which still has to reach
            // the script as a cancel.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    result.cancel();
                }
            });
            // Returning true consumes every key, including back, so the dialog can only be closed
            // with its buttons.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            //return true表示已经处理完了，不交给默认的处理
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            //文本输入对话框

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message);
            // Single-line field preloaded with the script's default value; OK returns its current
            // text to the page, and Cancel or dismissal returns a cancel.
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);

            builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    //点击确定按钮之后，告诉WebKit
                    result.confirm(et.getText().toString());
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // 点击取消按钮之后，也要告诉WebKit
                    result.cancel();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //监听对话框上的按键，屏蔽后退键，这样，用户就无法取消对话框
                    //如果return false,则表示由系统处理
                    //如果return true，则表示自己处理了，系统不会再处理了
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

            //return true表示已经处理完了，不交给默认的处理
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, s, s1, jsResult);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            //收到标题
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public void onRequestFocus(WebView webView) {
            super.onRequestFocus(webView);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            return super.onCreateWindow(webView, b, b1, message);
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }

    }

}
