/*
 * One section of a page: a list node with paging fields start, count and total, plus label, index,
 * advert and link fields. The string setters turn text into numbers with their own defaults, and
 * hasMore combines the three paging values to decide whether another page exists.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import java.util.Collection;

public class SectionInfo extends BaseQukuItemList {
	private String mdigest;

	private String adType = null;
	// 专属的数据节段类型
	private String type = null;
	private String label = null;
	/**
	 * Starts as char 0. setIndex replaces it with the first character of its text, or with '~'
	 * when the text is empty.
	 */
	private char index = (char) 0;
	private int start = -1;
	private int count = 0;
	private int total = 0;
	private String appDesc = null;
	private String appUrl = null;

	// 翻页使用的参数
	private boolean hasMore = false;

	// 广告相关字段
	private String adText = null;

	// 点击跳转链接

	private String androidUrl = null;
	private long mid = 0;
	private String mAction = null;

	public SectionInfo() {
		super("section");
	}

	@Override
	public void addChildren(Collection<BaseQukuItem> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		super.addChildren(data);
	}

	public String getAction() {
		return mAction;
	}

	public String getAdText() {
		return adText;
	}

	public String getAdType() {
		return adType;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public int getCount() {
		return count;
	}

	public char getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}

	public String getMdigest() {
		return mdigest;
	}

	public long getMid() {
		return mid;
	}

	public int getStart() {
		return start;
	}

	public int getTotal() {
		return total;
	}

	public String getType() {
		return type;
	}

	public boolean hasMore() {
		// All three values must be set, and count and total must be positive, while start may be
		// 0. For example, start 0, count 20, total 45 gives true because 20 < 45, while start 40,
		// count 5, total 45 gives false.
		if (start >= 0 && count > 0 && total > 0) {
			if ((start + count) < total) {
				return true;
			}
		}
		return false;
	}

	public void setAction(String mAction) {
		this.mAction = mAction;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCount(String count) {
		// Empty text means 0, but non-numeric text stores -1, which also makes hasMore false.
		if (TextUtils.isEmpty(count)) {
			this.count = 0;
		} else {
			int icount = -1;
			try {
				icount = Integer.valueOf(count);
			} catch (Exception e) {
			}
			this.count = icount;
		}
	}

	public void setIndex(String index) {
		if (TextUtils.isEmpty(index)) {
			// Empty text stores '~'; otherwise only the first character is kept, so "AB" stores
			// 'A'.
			this.index = '~';
		} else {
			this.index = index.charAt(0);
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMdigest(String mdigest) {
		this.mdigest = mdigest;
	}

	public void setMid(String mid) {
		// Null or non-numeric text stores 0.
		long lmid = 0;
		try {
			lmid = Long.parseLong(mid);
		} catch (Exception e) {
		}
		this.mid = lmid;
	}

	public void setStart(String start) {
		// Both empty and non-numeric text store -1, which makes hasMore false.
		int istart = -1;
		if (TextUtils.isEmpty(start)) {
			this.start = -1;
		} else {
			try {
				istart = Integer.valueOf(start);
			} catch (Exception e) {
			}
			this.start = istart;
		}
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotal(String total) {
		// Same rule as setCount: empty text gives 0 and non-numeric text gives -1.
		if (TextUtils.isEmpty(total)) {
			this.total = 0;
		} else {
			int itotal = -1;
			try {
				itotal = Integer.valueOf(total);
			} catch (Exception e) {
			}
			this.total = itotal;
		}
	}

	public void setType(String type) {
		this.type = type;
	}
}
