/*
 * Decides whether to create a shortcut by looking up the lowercased device brand in a table of
 * models that need none, comparing the model in uppercase.
 */
package cn.zenrevik.base.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateShortcutSetting {
	private static final Map<String, ArrayList<String>> neednotCreateShortcurDevices = new HashMap<String, ArrayList<String>>();

	static {
		ArrayList<String> mModelList = new ArrayList<String>();
		mModelList.add("M9");
		mModelList.add("MX");
		neednotCreateShortcurDevices.put("meizu", mModelList);

		ArrayList<String> iModelList = new ArrayList<String>();
		iModelList.add("MI-ONE PLUS");
		neednotCreateShortcurDevices.put("xiaomi", iModelList);

	}

	/**
	 * For brand "Meizu" and model "mx", the lookup key "meizu" finds the list, which contains
	 * "MX", so the result is false; any unlisted brand gives true.
	 */
	public static boolean needCreateShortcut() {
		ArrayList<String> modelList = neednotCreateShortcurDevices.get(
				Build.BRAND.toLowerCase());
		if (modelList == null) {
			return true;
		}
		if (modelList.contains(Build.MODEL.toUpperCase())) {
			return false;
		}
		return true;
	}
}
