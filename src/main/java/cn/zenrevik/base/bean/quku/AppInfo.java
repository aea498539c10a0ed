/*
 * Application entry that defaults to TYPE_APP, or takes its type from a subclass such as
 * AdHsyInfo, and holds version, provider, action and an in-app flag.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class AppInfo extends BaseQukuItem {

	public static long VIP_TIMESTAMP;
	
	private String version = null;

	private String provider = null;

	/**
	 * Defaults to true and changes only through setInApp.
	 */
	private boolean inApp = true;
    
    private String action = "";
    public static String OPEN = "open";
    public static String DWOMLOAD = "download";
    public static String INNER = "inner";
    
	public AppInfo() {
		super(TYPE_APP);
	}
	
	public AppInfo(String type) {
		super(type);
	}
    
    
    public String getAction() {
		return action;
	}

    public String getProvider() {
		return provider;
	}

	public String getVersion() {
		return version;
	}

	public boolean isInApp() {
		return inApp;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Null or empty input keeps true. Otherwise Boolean.parseBoolean, which never throws, gives
	 * true only for "true" in any letter case, so "yes" yields false.
	 */
	public void setInApp(String str) {
		inApp = true;
		if (!TextUtils.isEmpty(str)) {
			try {
				inApp = Boolean.parseBoolean(str);
			} catch (Exception e) {
			}
		}
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
