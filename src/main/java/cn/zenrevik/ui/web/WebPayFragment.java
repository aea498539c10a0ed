/*
 * Shows a paid membership web page inside a full-screen fragment built around a WebView. The start
 * URL, title and logging context come from the fragment bundle in onCreate. onViewCreated then
 * builds the WebView, registers a JavaScript bridge named KuwoInterface, and loads the page. Login
 * and account-binding observers push the login state into the page through that bridge. The bridge
 * calls back through the web-window and loading interfaces to change the title, hide the spinner
 * or show the error state. onDestroy detaches the observers and tears down the bridge and WebView
 * in that order.
 */
package cn.zenrevik.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IBindAccountObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.FullScreenFragmentInterface;
import cn.zenrevik.ui.fragment.KwFragmentController;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 车载VIP外链页面
 */

@SuppressLint("NewApi")
public class WebPayFragment extends BaseKuwoFragment implements FullScreenFragmentInterface,
        KwWebWindowInterface, ShowLoadObserver {

    /**
     * Audio quality levels, listed from automatic up to lossless.
     */
    private static final DownloadProxy.Quality[] QUALITYS = new DownloadProxy.Quality[]{
            DownloadProxy.Quality.Q_AUTO,
            DownloadProxy.Quality.Q_LOW,
            DownloadProxy.Quality.Q_HIGH,
            DownloadProxy.Quality.Q_PERFECT,
            DownloadProxy.Quality.Q_LOSSLESS
    };

    /**
     * Public static int that is shared by every instance of the fragment.
     */
    public static int fTagIndex = 0;

    private WebView webView = null;
    private View loadingView = null;
    /**
     * Last URL that was explicitly requested; loadUrl() falls back to it while the WebView has no
     * current URL.
     */
    private String url = null;
    private String title = "车载VIP";
    private boolean showQuestions = false;
    /**
     * Defaults to true and is not reassigned here.
     */
    private boolean feedWebView = true;
    private TextView tvTitleView;
    private TextView tv_back;
    private TextView tv_back_name;
    private KwJavaScriptInterfaceEx jsInterface;
    /**
     * Handed to the JavaScript bridge in onViewCreated; nothing in this class assigns it, so the
     * bridge receives null unless it is set elsewhere.
     */
    private String pagePsrc;
    private MusicBagLog.PathFrom pathFrom;
    private Music music;
    private static final String TAG = "WebPayFragment";
    /**
     * Set by createCameraIntent to the file the camera app is asked to write into.
     */
    private String mCameraFilePath;

    /**
     * Both layouts must be set before the base fragment inflates its views, which is why this is
     * done in the constructor.
     */
    public WebPayFragment() {
        this.setLayoutContentId(R.layout.fragment_web);
        this.setLayoutTopId(R.layout.layout_base_title_top);
    }

    // 录像
    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    // 拍照，照片存到 DCIM/browser-photos 下
    @SuppressLint("NewApi")
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each call creates a new file name from the current time in milliseconds, e.g.
        // DCIM/browser-photos/12345.jpg. mkdirs() simply returns false when the folder already
        // exists.
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(dcimDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDir.mkdirs();
        mCameraFilePath = cameraDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    /**
     * Builds a system chooser; the given intents are offered as extra choices alongside whatever
     * intent the caller later puts in EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
        return chooser;
    }

    // 选择文件，同时提供拍照和录像
    private Intent createDefaultOpenableIntent() {
        Intent openableIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openableIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openableIntent.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, openableIntent);
        return chooser;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Loads the given address and remembers it as the fallback URL. Nothing happens if the
     * fragment is detached or the WebView has not been created yet.
     */
    private void loadUrl(String url) {
        if (this.getActivity() == null || this.isDetached()) {
            return;
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            this.url = url;
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    /**
     * Public entry point; when the network is down it only shows a toast, and neither the page nor
     * the stored URL changes.
     */
    public void doRefresh(String url) {
        if (NetworkStateUtil.isAvaliable()) {
            loadUrl(url);
        } else {
            ToastUtil.show(getString(R.string.network_no_available));
        }
    }

    private void doRefresh() {
        if (NetworkStateUtil.isAvaliable()) {
            loadUrl();
        } else {
            ToastUtil.show(getString(R.string.network_no_available));
        }
    }

    /**
     * Reloads whatever the WebView currently shows, so a refresh keeps the page the user navigated
     * to. It uses the stored url only when the WebView has no URL yet, as on first load. Each
     * successful call also sends a page-source log with the bundle's path and music.
     */
    private void loadUrl() {
        if (this.getActivity() == null || this.isDetached()) {
            return;
        }
        String currentUrl = null;
        if (webView != null) {
            currentUrl = webView.getUrl();
        }
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = url;
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(currentUrl);
            webView.requestFocus();
            ServiceLogUtils.sendMusciBagLog(MusicBagLog.LogType.PageFrom,
                    pathFrom, music);
        }
    }

    /**
     * Unlike loadUrl(), this does nothing when the WebView has no current URL, since there would
     * be nothing to reload.
     */
    private void webViewReload() {
        if (this.getActivity() == null || this.isDetached()) {
            return;
        }
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            webView.setVisibility(View.VISIBLE);
            webView.reload();
            webView.requestFocus();
        }
    }

    private void setTitleEx(String title) {
        this.title = title;
    }

    /**
     * The error state hides both the page and the spinner; nothing is shown in their place here.
     */
    private void showError() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drives the loading indicator from page events and sends unsupported-scheme links to other
     * apps.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            LogMgr.d(TAG, "onPageFinished:" + url);
            showLoading(false);
            boolean parseUrlError = false;
            // Only on API level 16, the finished URL's query is parsed with URLEncodedUtils first.
            // When that parse throws IllegalArgumentException, the superclass callback is skipped.
            // A URISyntaxException leaves the flag false, so the callback still runs.
            if (Build.VERSION.SDK_INT == 16) {
                try {
                    URI uri = new URI(url);
                    URLEncodedUtils.parse(uri, (String) null);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    parseUrlError = false;
                } catch (IllegalArgumentException e) {
                    parseUrlError = true;
                }
            }
            if (!parseUrlError) {
                super.onPageFinished(view, url);
            }
            // Sends the text of the page's first h1 back through the bridge's webSource method;
            // the try/catch makes pages without an h1 fail silently.
            if (view != null) {
                view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facivon) {
            LogMgr.d(TAG, "onPageStarted:" + url);
            // The spinner is shown at every page start and hidden again in onPageFinished or
            // onReceivedError.
            showLoading(true);
            super.onPageStarted(view, url, facivon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            showLoading(false);
            // -10 is the platform's unsupported-scheme error code. Such links are handed to an
            // external app with ACTION_VIEW and the error view is skipped. If no activity accepts
            // the intent, the throwable is only printed, and the page is neither replaced by the
            // error state nor reopened elsewhere.
            if (errorCode == -10) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(failingUrl);
                    intent.setData(uri);
                    startActivity(intent);
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                showError();
            }
            LogMgr.d(TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key is optional; a missing or empty name keeps the default title, and a null
        // bundle leaves all defaults in place.
        Bundle aBundle = getKuwoBundle();
        if (aBundle != null) {
            url = aBundle.getString("key_url");
            String tempTitle = aBundle.getString("key_name");
            if (!TextUtils.isEmpty(tempTitle)) {
                title = tempTitle;
            }
            pathFrom = (MusicBagLog.PathFrom) aBundle.getSerializable("key_musicbag_path_from");
            music = (Music) aBundle.getSerializable("key_musicbag_music");
            showQuestions = aBundle.getBoolean("key_show_questions");
        }
        // Paired with the detach calls in onDestroy, so the manager stops calling these observers
        // once the fragment is gone.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_BIND_ACCOUNT, bindAccountObserver);
    }

    /**
     * Tells the page about each login result through the bridge: "1" on success and "0" on
     * failure. Nothing is sent while the bridge is absent, before onViewCreated or after
     * onDestroy.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSucc, String msg, String data) {
            if (jsInterface != null) {
                if (isSucc) {
                    jsInterface.refreshWebLoginMsg("1");
                } else {
                    jsInterface.refreshWebLoginMsg("0");
                }
            }
        }
    };

    /**
     * A successful bind is reported to the page as logged in ("1"); a failed bind sends nothing.
     */
    private IBindAccountObserver bindAccountObserver = new IBindAccountObserver() {

        @Override
        public void onBindSucc() {
            if (jsInterface != null) {
                jsInterface.refreshWebLoginMsg("1");
            }
        }

        @Override
        public void onBindFail() {

        }
    };

    @Override
    public void onDestroy() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_BIND_ACCOUNT, bindAccountObserver);
        loadingView = null;
        // The bridge's own links back to this fragment are cleared before the reference is
        // dropped.
        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface.setLoadObserver(null);
            jsInterface.setWebWindow(null);
            jsInterface = null;
        }
        if (webView != null) {
            try {
                // The layer type is reset inside a catch-all so a failure there cannot stop the
                // destroy below.
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Menu is always consumed. Back goes one page back in the WebView only while the payment is
     * not finished and there is history. Otherwise false is returned, so the caller handles back,
     * for example by closing the fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                handled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                if (jsInterface != null && !jsInterface.isVipPayFinished()) {
                    if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                        webView.goBack();
                        handled = true;
                    }
                }
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // WebView.onResume and onPause are called by reflection. If webView is still null,
            // getClass() throws a NullPointerException, which the catch absorbs, so lifecycle
            // calls before onViewCreated are harmless.
            Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Activity aActivity = getActivity();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any WebView left from an earlier view is torn down before the new one is looked up in
        // the fresh layout.
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView.destroy();
            webView = null;
        }

        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(mOnClickListener);

        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(mOnClickListener);
        tvTitleView = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleView.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tvTitleView.setText(title);
        // The FAQ button and icon stay in their layout default state unless the bundle asked for
        // them.
        if (showQuestions) {
            TextView questionButton = (TextView) view.findViewById(R.id.btn_common_question);
            TextView questionIcon = (TextView) view.findViewById(R.id.iv_common_questions);
            questionButton.setVisibility(View.VISIBLE);
            questionButton.setOnClickListener(mOnClickListener);
            questionButton.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            questionIcon.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            questionIcon.setVisibility(View.VISIBLE);
            questionIcon.setOnClickListener(mOnClickListener);
        }

        webView = (WebView) view.findViewById(R.id.webView);
        // Transparent background, so the skin behind the page shows until content draws.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new MyWebViewClient());

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a marker to the stock user agent so pages can tell they run inside this app.
        userAgent = userAgent + "/ kuwopage";
        webView.getSettings().setUserAgentString(userAgent);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        // A fixed 100 percent text zoom stops the system font size from rescaling the page layout.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Downloads are not fetched here; the URL is handed to whichever app handles ACTION_VIEW,
        // and a failure is only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                LogMgr.d(TAG, "onDownloadStart:" + url);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // The bridge gets the logging context before it is exposed to page scripts as
        // window.KuwoInterface, the name the injected h1 script calls.
        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPsrc(pagePsrc);
        jsInterface.setPathFrom(pathFrom);
        jsInterface.setMusic(music);
        jsInterface.setLoadObserver(this);
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");

        loadingView = view.findViewById(R.id.web_loading);

        // With no network, the error state is shown at once and no request is made; doRefresh can
        // load the page later.
        if (!NetworkStateUtil.isAvaliable()) {
            showError();
        } else {
            loadUrl();
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back controls leave through the fragment controller. The question controls open the
            // FAQ page through JumpUtils and then reload this page's current URL.
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.btn_common_question:
                case R.id.iv_common_questions:
                    StringBuilder mtvUrl;
                    mtvUrl = new StringBuilder();
                    mtvUrl.append("http://car-vip.example/")
                            .append("Car_Pay/faq.html");
                    JumpUtils.JumpToCommonQuestions(mtvUrl.toString());
                    loadUrl();
                    break;
            }
        }
    };

    /**
     * Called by the bridge when a load is cancelled; it only hides the spinner.
     */
    @Override
    public void cancelLoad() {
        showLoading(false);
    }

    /**
     * View changes requested from the bridge go through MessageManager.syncRun instead of touching
     * views directly from the calling thread.
     */
    @Override
    public void onWebError_WebWindow() {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                showError();
            }
        });
    }

    @Override
    public void setResume_Reload(boolean needReload) {
    }

    @Override
    public void setTitle_WebWindow(final String titleTemp) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                setTitleEx(titleTemp);
                tvTitleView.setText(titleTemp);
            }
        });
    }

    @Override
    public void showDialogEx(final String msg, final String title) {

    }

    @Override
    public void showLoad() {
        showLoading(true);
    }

    /**
     * Only the "hideloading" command is acted on; empty or unknown commands are ignored.
     */
    @Override
    public void webCommand_WebWindow(final String command) {
        if (TextUtils.isEmpty(command)) {
        } else if ("hideloading".equals(command)) {
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {

                @Override
                public void call() {
                    showLoading(false);
                }
            });
        }
    }

    /**
     * Lets the bridge reach the host activity; this is null while the fragment is detached.
     */
    @Override
    public Activity getActivity_WebWindow() {
        return this.getActivity();
    }

    /**
     * Returns null before onViewCreated and after onDestroy, so callers must check it.
     */
    @Override
    public WebView getWebView_WebWindow() {
        return webView;
    }

}
