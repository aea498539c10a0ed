/*
 * A login dialog for phone or in-car screens with three swipeable pages: a web page for QR-code
 * login, an account and password form, and a phone registration form with an SMS code. The
 * constructors build everything through setView, which sizes the window, sets up the tab strip and
 * cursor, builds the pager pages and then wires the form and web view. Button taps go to
 * LoginPresenter, which reads input back through the ILoginView getters and reports through
 * showProgress, showToast and the countdown. The final login result comes through a
 * UserInfoMgrObserver that is attached in onCreate and detached when the window goes away.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.presenter.LoginPresenter;
import cn.zenrevik.ui.view.ClearEditText;
import cn.zenrevik.ui.view.ILoginView;
import cn.zenrevik.ui.view.VerificationCodeView;
import cn.zenrevik.ui.web.JsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for LoginPresenter and as the StateUtils click target that reloads the scan
 * page after a network error.
 */
public class MobieLoginDialog extends Dialog implements ILoginView, StateUtils.OnScreenClickListener {


	public MobieLoginDialog(Context context) {
		super(context);
		setView();
	}

	public MobieLoginDialog(Context context, int theme) {
		super(context, theme);
		setView();
	}

	protected MobieLoginDialog(Context context, boolean flag, OnCancelListener listener) {
		super(context, flag, listener);
		setView();
	}

	private LoginPresenter loginPresenter;

	private ClearEditText edtLoginName;
	private ClearEditText edtLoginPsw;
	private ImageView chkRemberPsw;
	private TextView tvRemberPsw;
	private TextView tvForgetPsw;
	private TextView btnLogin;

	private ClearEditText edtPhoneNum;
	private TextView btnRegist;
	private VerificationCodeView btnGetMsgCode;
	private ClearEditText edtMsgCode;
	private ImageView chkAccept;

	/**
	 * Holds the pages in pager order: index 0 is scan, 1 is login, 2 is registration.
	 * TabClickListener indices and the onPageSelected cases rely on this order.
	 */
	private List<View> views;
	private ViewPager mPager;
	private View loginView;
	private View registView;
	private View sacnView;

	private ProgressDialog progressDialog = null;
	private WebView webview;

	/**
	 * Wraps the scan page so the web callbacks can show loading, hide the state view or show a
	 * network error over it.
	 */
	protected StateUtils stateUtils = null;
	/**
	 * Used as the prefix for the generated scan URL and as the scheme and host reference in
	 * isScanPageUrl.
	 */
	private final String loginUrl = "http://h5app.music.example/2000002/code.html?";

	/**
	 * Must run after initViewPager, because it looks views up inside loginView, registView and
	 * sacnView and uses stateUtils in the web callbacks.
	 */
	private void initView() {
		loginPresenter = new LoginPresenter(this, getContext());
		edtLoginName = (ClearEditText) loginView.findViewById(R.id.loginName);
		edtLoginPsw = (ClearEditText) loginView.findViewById(R.id.loginPsw);
		btnLogin = (TextView) loginView.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(onClickListener);
		chkRemberPsw = (ImageView) loginView.findViewById(R.id.checkRemberPsw);
		// The remember-password box starts selected, so remberPsw() returns true unless the user
		// turns it off.
		chkRemberPsw.setSelected(true);
		chkRemberPsw.setOnClickListener(onClickListener);
		tvRemberPsw = (TextView) loginView.findViewById(R.id.tvRemberPsw);
		tvRemberPsw.setOnClickListener(onClickListener);
		tvForgetPsw = (TextView) loginView.findViewById(R.id.forgetPsw);
		tvForgetPsw.setOnClickListener(onClickListener);


		edtPhoneNum = (ClearEditText) registView.findViewById(R.id.phoneNum);
		edtMsgCode = (ClearEditText) registView.findViewById(R.id.msgCode);
		btnRegist = (TextView) registView.findViewById(R.id.btnRegist);
		btnRegist.setOnClickListener(onClickListener);
		btnGetMsgCode = (VerificationCodeView) registView.findViewById(R.id.btnGetCode);
		btnGetMsgCode.setOnClickListener(onClickListener);
		chkAccept = (ImageView) registView.findViewById(R.id.checkAccept);
		chkAccept.setOnClickListener(onClickListener);

		// Fills the account field with the last saved name; if no name is saved, the field is left
		// empty.
		String loginName = loginPresenter.loadLastLoginName();
		if (!TextUtils.isEmpty(loginName)) {
			edtLoginName.setText(loginName);
		}


		/*
         * 扫码登录
         */
		webview = (WebView) sacnView.findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		// Appends a marker to the default user agent rather than replacing it, so the page can
		// still see the real browser string.
		String userAgentString = settings.getUserAgentString() + "/ kuwopage";
		settings.setUserAgentString(userAgentString);
		// Exposes a JsInterface bound to the main activity to scripts on the scan page; JavaScript
		// is enabled just above.
		webview.addJavascriptInterface(new JsInterface(MainActivity.getInstance()), "KuwoInterface");
		// The first load starts before the client below is set, so its onPageStarted may not fire
		// for this load.
		webview.loadUrl(creatScanUrl());
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stateUtils.hideStateView();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				stateUtils.showLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the page so the net-error view shows instead of a broken page;
				// onScreenClick makes it visible again and reloads.
				webview.setVisibility(View.INVISIBLE);
				stateUtils.showNetError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs whose scheme and host match loginUrl are loaded in place; all others
				// are swallowed because the method always returns true.
				if (isScanPageUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

	}

	/**
	 * Builds the three pages and pager; all three are built here rather than on demand, so they
	 * exist before initView looks up their children.
	 */
	private void initViewPager(View rootView) {
		mPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		views = new ArrayList<View>();
		sacnView = View.inflate(getContext(), R.layout.fragment_login_scan, null);
		stateUtils = new StateUtils(sacnView, this);
		loginView = View.inflate(getContext(), R.layout.fragment_login, null);
		registView = View.inflate(getContext(), R.layout.fragment_mobie_regist, null);
		views.add(sacnView);
		views.add(loginView);
		views.add(registView);
		LoginPageAdapter adapter = new LoginPageAdapter(views, getContext());
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		// A limit of 3 with only three pages keeps every page attached, so the scan WebView and
		// typed form text survive swiping.
		mPager.setOffscreenPageLimit(3);
		mPager.addOnPageChangeListener(new LoginOnPageChangeListener());
	}

	private TextView sacnTab, t1, t2;
	private View cursor;
	/**
	 * Cursor width in pixels, taken from the x120 dimension.
	 */
	private int bmpW;
	/**
	 * Left margin that centres the cursor under the first of three equal tabs.
	 */
	private int offset = 0;
	/**
	 * Page the cursor is currently under; onPageSelected uses it as the animation start point.
	 */
	private int currIndex = 0;

	/**
	 * Called from every constructor; the order matters because findViewById only works after
	 * setContentView, and offset and bmpW must be set before initViewPager creates the page
	 * listener that reads them.
	 */
	private void setView() {
		Context context = getContext();
		View rootView = View.inflate(context, R.layout.dialog_mobie_login, null);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		int width = context.getResources().getDimensionPixelSize(R.dimen.x720);
		int height = context.getResources().getDimensionPixelSize(R.dimen.y500);
		setContentView(rootView, new ViewGroup.LayoutParams(width, height));


		sacnTab = (TextView) rootView.findViewById(R.id.scan_tab);
		t1 = (TextView) rootView.findViewById(R.id.first_tab);
		t2 = (TextView) rootView.findViewById(R.id.second_tab);
		t1.setOnClickListener(new TabClickListener(1));
		t2.setOnClickListener(new TabClickListener(2));
		sacnTab.setOnClickListener(new TabClickListener(0));

		cursor = findViewById(R.id.cursor);
		bmpW = context.getResources().getDimensionPixelSize(R.dimen.x120);
		// If width is 720 and bmpW is 120, each tab is 240 wide and offset is (240 - 120) / 2 =
		// 60.
		offset = ((width / 3) - bmpW) / 2;
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lineContainer);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.setMargins(offset, 0, 0, 0);

		initViewPager(rootView);
		initView();
	}

	/**
	 * Switches the pager to a fixed page; the index must match the order of views.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * one is the distance between the centres of two neighbouring tabs; with offset 60 and bmpW
	 * 120 it is 60 * 2 + 120 = 240, and two is 480. These are read when the listener is created,
	 * so later changes to offset do not affect them.
	 */
	public class LoginOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Slides the cursor from the old tab's position to the new one and highlights only the
		 * selected tab's text. fillAfter keeps the cursor at the end point, since its margin is
		 * never changed.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					sacnTab.setTextColor(getContext().getResources().getColor(R.color.text_color_highlight));
					t1.setTextColor(getContext().getResources().getColor(R.color.kw_title_color_default));
					t2.setTextColor(getContext().getResources().getColor(R.color.kw_title_color_default));
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					sacnTab.setTextColor(getContext().getResources().getColor(R.color.kw_title_color_default));
					t1.setTextColor(getContext().getResources().getColor(R.color.text_color_highlight));
					t2.setTextColor(getContext().getResources().getColor(R.color.kw_title_color_default));
					break;

				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					sacnTab.setTextColor(getContext().getResources().getColor(R.color.kw_title_color_default));
					t1.setTextColor(getContext().getResources().getColor(R.color.kw_title_color_default));
					t2.setTextColor(getContext().getResources().getColor(R.color.text_color_highlight));
					break;
			}
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(100);
			cursor.startAnimation(animation);
		}
	}


	/**
	 * Serves prebuilt views instead of creating them, so each page's state lives in the dialog's
	 * fields.
	 */
	public class LoginPageAdapter extends PagerAdapter {

		private List<View> views;
		private Context context;

		public LoginPageAdapter(List<View> views, Context context) {
			this.views = views;
			this.context = context;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as the key.
			return view == object;
		}
	}

	/**
	 * Account fields and code are trimmed, so input that is only spaces reads as empty.
	 */
	@Override
	public String getLoginName() {
		return edtLoginName.getText().toString().trim();
	}

	@Override
	public String getLoginPsw() {
		return edtLoginPsw.getText().toString().trim();
	}

	@Override
	public boolean remberPsw() {
		return chkRemberPsw.isSelected();
	}

	@Override
	public String getPhoneNum() {
		return edtPhoneNum.getText().toString().trim();
	}

	@Override
	public boolean accept() {
		return chkAccept.isSelected();
	}

	@Override
	public String getMsgCode() {
		return edtMsgCode.getText().toString().trim();
	}

	/**
	 * Reuses one ProgressDialog across calls and only updates its message each time.
	 */
	@Override
	public void showProgress(String hint) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
		}
		progressDialog.setMessage(hint);
		progressDialog.show();
	}

	@Override
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showForgetPswDialog() {
		DialogUtils.showSimpleWhiteDialog(getContext(), "酷我提示", "请登录手机版酷我进行密码重置",
				"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.showDefault(msg);
	}

	@Override
	public void startTimeCountDown() {
		btnGetMsgCode.start();
	}

	/**
	 * Undoes the hiding done in onReceivedError and requests a fresh scan URL.
	 */
	@Override
	public void onScreenClick() {
		webview.setVisibility(View.VISIBLE);
		webview.loadUrl(creatScanUrl());
	}

	/**
	 * A URL without a scheme or host fails the check, because equalsIgnoreCase returns false for
	 * null.
	 */
	private boolean isScanPageUrl(String url) {
		Uri uri = Uri.parse(url);
		Uri base = Uri.parse(loginUrl);
		return base.getScheme().equalsIgnoreCase(uri.getScheme()) && base.getHost().equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Builds the scan page address by appending device and app values as query parameters. Spaces
	 * are stripped from the model, so "Pixel 3" becomes "Pixel3", and an empty app uid becomes
	 * "0". Values are joined as they are, without encoding.
	 */
	private String creatScanUrl() {
		String deviceName = Build.MODEL.contains(" ") ? Build.MODEL.replaceAll(" ", "") : Build.MODEL;
		String uid = App.getAppUid();
		if (TextUtils.isEmpty(uid)) {
			uid = "0";
		}
		String deviceId = uid;
		String dev_name = DeviceUtils.VERSION_NAME;
		String urlencode = "0";
		String src = DeviceUtils.INSTALL_SOURCE;
		String packageName = DeviceUtils.PACKAGE_NAME;
		String packageSign = DeviceUtils.SIGN;
		String devResolution = "&devResolution=" + DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT;
		String from = "android_car";
		String devType = deviceName;
		String sx = DeviceUtils.getKsingSecretKey();
		String version = "&version=" + DeviceUtils.VERSION_CODE;
		return loginUrl + "dev_id=" + deviceId + "&dev_name=" + dev_name + "&urlencode=" + urlencode
				+ "&src=" + src + "&packageName=" + packageName + "&packageSign=" + packageSign
				+ devResolution + "&from=" + from + "&devType=" + devType + "&sx=" + sx + version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDetachedFromWindow, so the login result is only handled
		// while the dialog has been created and is attached.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
	}

	/**
	 * Stops the countdown and destroys the WebView; webview is set to null afterwards, so later
	 * code must not assume it is still there.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
		if (btnGetMsgCode != null) {
			btnGetMsgCode.cancel();
		}
		if (webview != null) {
			try{
				webview.setLayerType(View.LAYER_TYPE_NONE, null);
			}catch (Throwable e){}

			webview.removeAllViews();
			webview.destroy();
			webview = null;
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btnLogin:
					loginPresenter.Login();
					break;
				case R.id.tvRemberPsw:
				case R.id.checkRemberPsw:
					// The label and the check box toggle the same selected state that remberPsw()
					// reads.
					chkRemberPsw.setSelected(!chkRemberPsw.isSelected());
					break;
				case R.id.forgetPsw:
					loginPresenter.forgetPsw();
					break;
				case R.id.btnGetCode:
					loginPresenter.getMessageCode();
					break;
				case R.id.btnRegist:
					loginPresenter.regist();
					break;
				case R.id.checkAccept:
					chkAccept.setSelected(!chkAccept.isSelected());
					break;
			}
		}
	};

	/**
	 * Always closes the progress dialog first. On success it closes the login dialog if it is
	 * showing; on failure it shows the error text and leaves the dialog open so the user can
	 * retry.
	 */
	private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {
		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean success, String errMessage, String code) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (success) {
				if (isShowing()) {
					dismiss();
				}
			} else {
				ToastUtil.showDefault(errMessage);
			}
		}
	};

}
