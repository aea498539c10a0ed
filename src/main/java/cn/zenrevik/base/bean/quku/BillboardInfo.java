/*
 * Chart node whose children are tabs. It keeps a radio id parsed from text and returns its
 * children as TabInfo objects.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillboardInfo extends BaseQukuItemList {

	private int radioId = 0;

	public BillboardInfo() {
		super("Billboard");
	}

	public int getRadioId() {
		return radioId;
	}

	public List<TabInfo> getTabList() {
		List<BaseQukuItem> tempList = this.getChindren();
		if (tempList == null || tempList.size() == 0) {
			return Collections.emptyList();
		}

		List<TabInfo> list = new ArrayList<TabInfo>();
		// The loop ends at the first child that is not a TabInfo, and only the tabs before it are
		// returned.
		try {
			for (int i = 0; i < tempList.size(); i++) {
				list.add((TabInfo) tempList.get(i));
			}
		} catch (java.lang.ClassCastException e) {
		}
		return list;
	}

	public void setRadioId(String radioId) {
		// Null or non-numeric text leaves the previous radio id unchanged, which is 0 until a
		// valid value arrives.
		try {
			this.radioId = Integer.parseInt(radioId);
		} catch (Exception e) {
		}
	}
}
