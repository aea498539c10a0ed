/*
 * Copies QukuItem categories into BaseQukuItemList beans flagged as locally set. It builds a fixed
 * list of seven categories once, when the class loads. get builds a fresh bean on every call.
 */
package cn.zenrevik.mod.quku;

import android.os.Bundle;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.util.ArrayList;
import java.util.List;

public class QukuUtils {

	/**
	 * This order is the order getFixedItems returns.
	 */
	private static final QukuItem[] localItems = {
			QukuItem.ARTIST,
			QukuItem.HOT, 
			QukuItem.MOOD, 
			QukuItem.LANGUAGE,
			QukuItem.SENCE, 
			QukuItem.PEOPLE, 
			QukuItem.STYLE,
			};

    private static final List<BaseQukuItem> items = new ArrayList<BaseQukuItem>();
    static {
        // Ids are read from ConfMgr only once, here at class load, so later config changes show up
        // through get but not in this list.
        for (int i = 0; i < localItems.length; i++) {
            BaseQukuItemList item = new BaseQukuItemList();
            item.setId(localItems[i].getId() + "");
            item.setResId(localItems[i].getRsid());
            item.setDigest(localItems[i].getDigest());
            item.setLocalSetted(true);
            item.setName(localItems[i].getName());
            items.add(item);
        }

    }

    public static BaseQukuItemList get(QukuItem item) {
        BaseQukuItemList baseItem = new BaseQukuItemList();
        baseItem.setId(item.getId() + "");
        baseItem.setResId(item.getRsid());
        baseItem.setDigest(item.getDigest());
        baseItem.setLocalSetted(true);
        baseItem.setName(item.getName());
        return baseItem;
    }

    public static List<BaseQukuItem> getFixedItems() {
        // The shared static list is returned itself, so any change a caller makes is seen by every
        // later caller.
        return items;
    }

    public static Bundle getBundle(final QukuItem item) {
        Bundle b = new Bundle();
        return b;
    }

}
