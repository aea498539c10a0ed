/*
 * Copies the paging, id, text and link fields of a BaseOnlineSection into a value object that has
 * only getters.
 */
package cn.zenrevik.base.bean.online;

public class OnlineSectionItem {

	/**
	 * These fields mirror BaseOnlineSection one for one and are never reassigned after the
	 * constructor.
	 */
	private int start;
	private int count;
	private int total;
	private long mid;
	private String name;
	private String label;
	private String mdigest;
	private String type;
	
	private String appDesc;
	private String appUrl;
	private String adText;
	private String androidUrl;
	private String action;
	private String img;
	private String arUrl;
	private String adType;
	private String hasClassfy;

	/**
	 * Calls each section getter once at construction, so later setter calls on the section do not
	 * change this item. moreType, mData, imgRes and the item list are not copied. A null section
	 * throws NullPointerException on the first getter call.
	 */
	public OnlineSectionItem(BaseOnlineSection section) {
		start = section.getStart();
		count = section.getCount();
		total = section.getTotal();
		mid = section.getMid();
		name = section.getName();
		label = section.getLabel();
		mdigest = section.getMdigest();
		type = section.getType();
		appDesc = section.getAppDesc();
		appUrl = section.getAppUrl();
		adText = section.getAdText();
		androidUrl = section.getAndroidUrl();
		action = section.getAction();
		img = section.getImg();
		arUrl = section.getArUrl();
		adType = section.getAdType();
		hasClassfy = section.getHasClassfy();
	}

	public String getAction() {
		return action;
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

	public String getArUrl() {
		return arUrl;
	}

	public int getCount() {
		return count;
	}

	public String getHasClassfy() {
		return hasClassfy;
	}

	public String getImg() {
		return img;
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

	public String getName() {
		return name;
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
	
}
