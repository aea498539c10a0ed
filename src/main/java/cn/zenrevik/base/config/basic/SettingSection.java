/*
 * Holds one group of a config: a lazily created map from lowercased item name to SettingItem, plus
 * a reference to the owning BaseConfig. add, get and remove all lowercase the name, so item
 * lookups ignore case. SettingItem keeps a name, a string value and an optional multi-line
 * comment, and renders itself as config text through toString.
 */
package cn.zenrevik.base.config.basic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class SettingSection {
	private final BaseConfig mConfig;
	private String mName;
	private Map<String, SettingItem> mItems;

	public SettingSection(BaseConfig config, String name) {
		this.mItems = null;
		this.mConfig = config;
		this.mName = name;
	}

	/**
	 * Returns the existing item for the lowercased name, or creates one with no value or comment;
	 * an existing item is never replaced, so callers set value and comment afterwards.
	 */
	public SettingItem add(String itemName) {
		SettingItem item = null;
		if (this.mItems != null) {
			item = (SettingItem) this.mItems.get(itemName.toLowerCase());
		} else {
			this.mItems = new HashMap<String, SettingItem>();
		}
		if (item == null) {
			item = new SettingItem(this, itemName.toLowerCase());
			this.mItems.put(itemName.toLowerCase(), item);
		}
		return item;
	}

	public SettingItem get(String itemName) {
		return (this.mItems != null) && (this.mItems.size() > 0) ? (SettingItem) this.mItems
				.get(itemName.toLowerCase()) : null;
	}

	public BaseConfig getConfig() {
		return this.mConfig;
	}

	public String getName() {
		return this.mName;
	}

	public boolean isEmpty() {
		return this.mItems != null ? this.mItems.isEmpty() : true;
	}

	/**
	 * The live map, or null before the first add; callers test isEmpty before iterating.
	 */
	public Map<String, SettingItem> items() {
		return this.mItems;
	}

	public SettingItem remove(String itemName) {
		return (this.mItems != null) && (this.mItems.size() > 0) ? (SettingItem) this.mItems
				.remove(itemName.toLowerCase()) : null;
	}

	/**
	 * Non-empty names are lowercased; null or empty names are stored as given.
	 */
	public void setName(String name) {
		if (!TextUtils.isEmpty(name))
			this.mName = name.toLowerCase();
		else
			this.mName = name;
	}

	static final class SettingItem {
		private String mComment;
		private final SettingSection mGroup;
		private String mKeyName;
		private String mStrValue;

		private SettingItem(SettingSection group, String name) {
			this.mGroup = group;
			this.mKeyName = name;
			this.mStrValue = null;
			this.mComment = null;
		}

		public String getComment() {
			return this.mComment;
		}

		public SettingSection getGroup() {
			return this.mGroup;
		}

		public String getName() {
			return this.mKeyName;
		}

		public String getValue() {
			return this.mStrValue;
		}

		public void setComment(String comment) {
			this.mComment = comment;
		}

		public void setName(String newName) {
			if (!TextUtils.isEmpty(newName))
				this.mKeyName = newName.toLowerCase();
			else
				this.mKeyName = newName;
		}

		public void setValue(String value) {
			this.mStrValue = value;
		}

		@Override
		public String toString() {
			StringBuilder item = new StringBuilder();
			if (!TextUtils.isEmpty(this.mComment)) {
				// Splits on LF or CRLF and writes each line behind '#', so load reads them back as
				// this item's comment.
				String[] tmp = this.mComment.split("\\n|\\r\\n");
				for (int i = 0; i < tmp.length; i++) {
					item.append("#");
					item.append(tmp[i]);
					item.append("\r\n");
				}
			}
			item.append(this.mKeyName);
			// load trims the spaces around '=', so the padding does not become part of the name or
			// value.
			item.append("  =  ");

			if (!TextUtils.isEmpty(this.mStrValue)) {
				item.append(this.mStrValue);
			}
			return item.toString();
		}
	}
}
