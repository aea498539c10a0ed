/*
 * Carries one upgrade offer (version, download URL, hint text and prompt count) and moves it to
 * and from a named section of the app configuration through ConfMgr. load and save return false
 * when the section name is empty.
 */
package cn.zenrevik.mod.upgrade;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;

public class AppUpgradeInfo {
	public String mVersion = null;// 版本
	public String mUrl = null;// 下载地址
	public String mHint = null;// 升级提示
	public long mPromptedTimes = 0;

	/**
	 * 从配置中加载升级配置
	 * 
	 * @param confSecName
	 *            配置段名
	 */
	public boolean load(String confSecName) {
		boolean loadOK = false;
		if (TextUtils.isEmpty(confSecName)) {
			loadOK = false;
		} else {
			// Missing keys fall back to empty strings and zero, so a section that was never saved
			// loads as an offer that isValid rejects.
			mVersion = ConfMgr.getStringValue(confSecName, "version", "");
			mUrl = ConfMgr.getStringValue(confSecName, "url", "");
			mHint = ConfMgr.getStringValue(confSecName, "intro", "");
			mPromptedTimes = ConfMgr.getLongValue(confSecName, "prompedtimes",
					0);
			// Turns each two-character backslash-n sequence from the config into a real line
			// break. save writes mHint back in this converted form.
			mHint = mHint.replace("\\n", "\n");// 把其中的换行\n替换成实际换行符
			loadOK = true;
		}
		return loadOK;
	}

	public boolean save(String confSecName) {
		boolean saveOK = false;
		if (TextUtils.isEmpty(confSecName)) {
			saveOK = false;
		} else {
			LogMgr.e(TAG, "save confSecName: " + confSecName + " mVersion:"
					+ mVersion + " mUrl:" + mUrl + " mHint:" + mHint
					+ " mPromptedTimes:" + mPromptedTimes);
			// The && chain stops at the first failed write, leaves the later keys unwritten and
			// returns false.
			saveOK = ConfMgr.setStringValue(confSecName, "version", mVersion,
					false)
					&& ConfMgr.setStringValue(confSecName, "url", mUrl, false)
					&& ConfMgr.setStringValue(confSecName, "intro", mHint,
							false)
					&& ConfMgr.setLongValue(confSecName, "prompedtimes",
							mPromptedTimes, false);
		}
		return saveOK;
	}

	/**
	 * All three text fields must be non-empty; the prompt count plays no part in validity.
	 */
	public boolean isValid() {
		boolean isValid = false;
		if (!TextUtils.isEmpty(mVersion) && !TextUtils.isEmpty(mUrl)
				&& !TextUtils.isEmpty(mHint)) {
			isValid = true;
		}
		return isValid;
	}

	public String createInstallerName() {
		StringBuilder builder = new StringBuilder();
		// Any kwplayercar_ text is removed from the version so the prefix appears only once. For
		// example, version "kwplayercar_5.0" gives "kwplayercar_5.0.apk", and a null version gives
		// "kwplayercar_.apk".
		builder.append("kwplayercar_")
				.append(mVersion == null ? "" : mVersion.replace(
						"kwplayercar_", "")).append(".apk");
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("  version=").append(mVersion != null ? mVersion : "")
				.append(", url=").append(mUrl != null ? mUrl : "")
				.append(", hint=").append(mHint != null ? mHint : "")
				.append(", PromptedTimes=").append(mPromptedTimes);
		// Every call also logs the text that it returns.
		LogMgr.e(TAG, builder.toString());
		return builder.toString();
	}

	public static final String TAG = "AppUpgradeInfo";

}
