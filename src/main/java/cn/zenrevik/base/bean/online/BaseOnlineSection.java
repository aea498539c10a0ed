/*
 * Holds one section of an online page: paging numbers (start, count, total), an id, text and link
 * fields, and an ordered list of BaseQukuItem entries. Callers fill the list through add or
 * replace it through setOnlineInfos. Each concrete subclass supplies only getOnlineSectionType, so
 * every section kind shares these fields and the item list, and the subclass decides only which
 * OnlineSectionType it reports. Every other member is a plain getter or setter with no validation.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOnlineSection {
	/**
	 * Each subclass returns one fixed constant, and OnlineSectionType.getItemViewType turns that
	 * constant into an ordinal-based view type.
	 */
	public abstract OnlineSectionType getOnlineSectionType();
	
	private int start;
	private int count;
	private int total;
	private long mid;
	private String name;
	private String label;
	private String mdigest;
	private String type;
	private String moreType;
	private String appDesc;
	private String appUrl;
	private String adText;
	private String androidUrl;
	private String action;
	private String img;
	private String arUrl;
	private String adType;
	private String hasClassfy;
	private String mData;

	/**
	 * Starts as an empty ArrayList, so getOnlineInfoSize returns 0 and both add methods work
	 * before any setter runs.
	 */
	private List<BaseQukuItem> onlineInfos = new ArrayList<BaseQukuItem>();


	public void add(BaseQukuItem item) {
		onlineInfos.add(item);
	}
	
	/**
	 * Appends the elements after the existing entries in the list's iteration order and keeps
	 * duplicates; ArrayList.addAll throws NullPointerException when the list is null.
	 */
	public void add(List<BaseQukuItem> list) {
		onlineInfos.addAll(list);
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

	public String getMdata() {
		return mData;
	}

	public String getMdigest() {
		return mdigest;
	}

	public long getMid() {
		return mid;
	}

	public String getMoreType() {
		return moreType;
	}

	public String getName() {
		return name;
	}

	public int getOnlineInfoSize() {
		return onlineInfos.size();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show up in getOnlineInfoSize
	 * and in later calls.
	 */
	public List<BaseQukuItem> getOnlineInfos() {
		return onlineInfos;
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

	public void setAction(String action) {
		this.action = action;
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

	public void setArUrl(String arUrl) {
		this.arUrl = arUrl;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHasClassfy(String hasClassfy) {
		this.hasClassfy = hasClassfy;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMdata(String mdata) {
		this.mData = mdata;
	}

	public void setMdigest(String mdigest) {
		this.mdigest = mdigest;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setMoreType(String moreType) {
		this.moreType = moreType;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Replaces the list reference itself, so afterwards add writes into the caller's list; a null
	 * argument makes add and getOnlineInfoSize throw.
	 */
	public void setOnlineInfos(List<BaseQukuItem> onlineInfos) {
		this.onlineInfos = onlineInfos;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Integer resource id kept separate from the img string; it stays 0 until setImgRes runs.
	 */
	private int imgRes;
	
	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public int getImgRes() {
		return imgRes;
	}

}
