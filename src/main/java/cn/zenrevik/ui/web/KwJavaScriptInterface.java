/*
 * Bridge object for a WebView. Its @JavascriptInterface methods let page scripts read device and
 * account data as JSON, report error pages and send commands. nativeCallJavascript goes the other
 * way by loading a javascript: URL. Several page-to-native calls are forwarded to the
 * KwWebWindowInterface set at construction or through setWebWindow, and they are ignored while it
 * is null.
 */
package cn.zenrevik.ui.web;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class KwJavaScriptInterface {

	private final static String TAG = "KwJavaScriptInterface";
	static String provider = "";
	public static boolean dralogishow = true;
    /**
     * Script that passes the inner HTML of the page's first h1 to webSource. The try/catch turns
     * it into a no-op on pages without an h1.
     */
    public static final String httpStatusCodeJS = "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";

	public String key = "";
	public boolean mIsNew = true;
	public int state = 0;
	public boolean replay = false;
	public boolean repase = true;

	public String ringplaystate = "";
	public String ringwebplayerid = "";


	private KwWebWindowInterface webWindow = null;

	public KwJavaScriptInterface() {
		super();
	}

	public KwJavaScriptInterface(KwWebWindowInterface webWindow) {
		super();
		this.webWindow = webWindow;
	}

	/**
	 * Resets mIsNew and repase to their initial true values.
	 */
	public void Releace(){
		mIsNew = true;
		repase = true;
	}

	public KwWebWindowInterface getWebWindow() {
		return webWindow;
	}

    /**
     * 获取设备及用户信息，以JSON字符串返回
     */
    @JavascriptInterface
    public String get_dev_info() {

        // Values are gathered in a map and turned into one JSON string at the end. Several entries
        // are fixed strings rather than computed values.
        HashMap<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("dev_id", DeviceUtils.getDeviceId());
        deviceInfo.put("version", DeviceUtils.VERSION_CODE);
        deviceInfo.put("version_name", DeviceUtils.VERSION_NAME);
        deviceInfo.put("source", DeviceUtils.INSTALL_SOURCE);
        deviceInfo.put("packageName", DeviceUtils.PACKAGE_NAME);
        deviceInfo.put("packageSign", DeviceUtils.SIGN);
        deviceInfo.put("dev_name", Build.MODEL);
        deviceInfo.put("batch_pay", "1");
        deviceInfo.put("isarearadio", "1");
        deviceInfo.put("supportConfmgr", "1");
        deviceInfo.put("sys_version", android.os.Build.VERSION.SDK_INT + "");
        deviceInfo.put("total_mem", "" + DeviceUtils.TOTAL_MEM);
        deviceInfo.put("unicom_phone_number", KwFlowUtils.getMobile(App.getInstance()));// 传给网页的手机号
        deviceInfo.put("cache_enabled", "false");// 值固定为false

        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        String nickName = userInfo.getNickName();
        // The name is blanked when empty or null, or when the user is not logged in, so a
        // logged-out user always reports an empty uname.
        if (TextUtils.isEmpty(nickName) || ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            nickName = "";
        }
        //给引号加个斜杠做转义
        nickName = nickName.replace("\"", "\\\"");
        deviceInfo.put("uname", nickName);
        deviceInfo.put("uid", userInfo.getUid() + "");
        // Reports "1" only when the activity instance exists and READ_CONTACTS is granted;
        // otherwise it reports "0".
        if (null != MainActivity.getInstance()
                && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(MainActivity.getInstance(),
                Manifest.permission.READ_CONTACTS)) {
            deviceInfo.put("isAllowContacts", "1");
        } else {
            deviceInfo.put("isAllowContacts", "0");
        }

        // If no local pay user info is stored, -1 and an empty string are sent.
        int temporaryUid = -1;
        String temporarySid = "";
        UserInfo localPayUserInfo = MusicChargeUtils.getLocalPayUserInfo();
        if (null != localPayUserInfo) {
            temporaryUid = localPayUserInfo.getUid();
            temporarySid = localPayUserInfo.getSessionId();
        }
        deviceInfo.put("temporary_uid", temporaryUid + "");
        deviceInfo.put("temporary_sid", temporarySid);

        String sId = userInfo.getSessionId();
        deviceInfo.put("sid", sId);

        // With no login type, the code is "0" and the label is empty. LOGIN_NP gives "1"/"kw".
        // LOGIN_QQ, LOGIN_SINA and any other type all share code "3" and differ only in the label.
        String loginTypeCode = "0";
        String loginTypeShow = "";
        if (null != userInfo.getLoginType()) {
            if (userInfo.getLoginType().equals(UserInfo.LOGIN_NP)) {
                loginTypeCode = "1";
                loginTypeShow = "kw";
            } else if (userInfo.getLoginType().equals(UserInfo.LOGIN_QQ)) {
                loginTypeCode = "3";
                loginTypeShow = "qq";
            } else if (userInfo.getLoginType().equals(UserInfo.LOGIN_SINA)) {
                loginTypeCode = "3";
                loginTypeShow = "sina";
            } else {
                loginTypeCode = "3";
                loginTypeShow = "unknown";
            }
        }
        deviceInfo.put("logintype", loginTypeCode);
        deviceInfo.put("logintype_show", loginTypeShow);

        // "0" means no network, "1" means a connection that is not Wi-Fi, and "2" means Wi-Fi.
        String netStatus = "0";
        if (NetworkStateUtil.isAvaliable()){
            netStatus = NetworkStateUtil.isWifi() ? "2" : "1";
        }
        deviceInfo.put("netstatus", netStatus);

        deviceInfo.put("isnewuser", "1");
        deviceInfo.put("hasclosebutton", "1");
        deviceInfo.put("jumpSetAualityView", "1");// 标记是否可以跳转到音质设置界面，值固定为1

        // If JSON conversion throws, the exception is swallowed and "{}" is returned.
        String getDate = "{}";
        try {
            JSONObject jsonObjectInfo = new JSONObject(deviceInfo);
            getDate = jsonObjectInfo.toString();
        } catch (Exception e) {
        }

        return getDate;
    }


	@JavascriptInterface
	public void webSource(String source) {
		Log.d(TAG, "webSource: " + source);
		// String.matches must cover the whole input. Text such as "HTTP Status 503 - oops" reaches
		// the error callback, but a heading with other text before it does not.
		if (!TextUtils.isEmpty(source)) {
			try {
				//<h1>HTTP Status 503 - oops</h1>
				//<h1>HTTP Status 404 - oops</h1>
				String regex = "HTTP Status \\d+ -[\\s\\S]*"; //match 404 or 503, all kind of spaces
				if(source.matches(regex)){
					if(webWindow != null){
                        webWindow.onWebError_WebWindow();
                    }
					return;
				}

				// This pattern has no metacharacters, so only that exact text triggers the error
				// callback.
				regex = "Service Temporarily Unavailable";
				if(source.matches(regex)){
					if(webWindow != null){
                        webWindow.onWebError_WebWindow();
                    }
					return;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void jsCallNative(String data) {
		Log.d(TAG, "jsCallNative: " + data);
	}

	@JavascriptInterface
	public void set_title(String data) {
		Log.d(TAG, "set_title: " + data);
		if (webWindow != null){
		}
	}

	@JavascriptInterface
	public void set_resume_reload() {
		Log.d(TAG, "set_resume_reload: ");
		if (webWindow != null){
			// Only sets the reload flag on the window; acting on it is left to the window.
			webWindow.setResume_Reload(true);
		}
	}

	@JavascriptInterface
	public void web_command(String data) {
		Log.d(TAG, "web_command:" + data);
		if (webWindow != null){
			// The raw string from the page is passed on unchanged.
			webWindow.webCommand_WebWindow(data);
		}
	}

	public void nativeCallJavascript(String key, String data) {
		// An empty or null key produces no call at all.
		if (TextUtils.isEmpty(key)) {
			return;
		}

		try {
			StringBuilder methodBuild = new StringBuilder();
			methodBuild.append("javascript:").append(key);

			// Null data calls the function with no arguments, while an empty string passes ''
			// explicitly.
			if (data == null) {
				methodBuild.append("()");
			} else if ("".equals(data)) {
				methodBuild.append("('')");
			} else {
                // Backslashes are doubled first so the backslashes added by the later replacements
                // are not doubled again. For example, data a'b produces javascript:key('a\'b').
                // Line and paragraph separators are escaped because they would break the
                // single-quoted literal. The key itself is inserted as is.
                data = data.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
                methodBuild.append("('").append(data).append("')");
            }

			String javascriptJS = methodBuild.toString();

			// The call is silently dropped when there is no window or no web view.
			if (webWindow != null && webWindow.getWebView_WebWindow() != null) {
				webWindow.getWebView_WebWindow().loadUrl(javascriptJS);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plain flag with no logic in this class, read and written only through its accessors.
	 */
	private boolean isVipPayFinished = false;

	public boolean isVipPayFinished() {
		return isVipPayFinished;
	}

	public void setVipPayFinished(boolean vipPayFinished) {
		isVipPayFinished = vipPayFinished;
	}

    public void setWebWindow(KwWebWindowInterface webWindow) {
        this.webWindow = webWindow;
    }
}
