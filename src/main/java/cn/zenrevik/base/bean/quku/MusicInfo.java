/*
 * Song item built from quku data, holding title, album, artist, ids, pricing and MV flags, with
 * string setters that normalize raw text. getMusic turns these fields into a Music object,
 * building it once and caching it. Later calls refresh only the id, advert, checked, charge and
 * car-type fields, so the other setters must run before the first getMusic call for their values
 * to reach the Music.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;

/**
 * 歌曲数据结构
 * 
 * 
 */
public class MusicInfo extends BaseQukuItem {
	/** 搜索类型：播放失败 */
	public static final int ERROR_STATE_PLAY = 1;
	/** 搜索类型：网络异常 */
	public static final int ERROR_STATE_NETWORK = 2;
	
	/**
	 * 用于表示好声音的歌曲标题
	 */
	public static final String HSY_MARK = "好声音->";

	private String name;
	private String album;
	private String artist;
	private String path;
	private String picPath;
	private String floatAdId;
	private int duration;
	private String tag;
	private int chargeType;
	private boolean isNewPay;
	private String audioid;
	private int carType;
	private boolean disable = false;

	/** 音乐RID，无RID, 返回-1 **/
	private long rid = -1;

	/** 音乐格式，无格式, 返回null **/
	private String format = null;

	/** 热播度, 无热播度，返回-1 **/
	private int hot = -1;

	/** 资源类型 **/
	private String source = null;

	/** 是否有卡拉OK **/
	private int kmark;

	private String minfo;

	private String uploader = "";
	private String uptime = "";
	private boolean hasMv = false;

	/**
	 * Cached result of getMusic; null until the first call.
	 */
	private Music music = null;

	private String mvQuality = "";
	private int quality = 0;
	private String navi = "";
	/**
	 * Never null: it starts empty and setTrend maps null to empty, which the startsWith checks in
	 * getMusic depend on.
	 */
	private String trend = "";

	public MusicInfo(String qukuItemType) {
		super(qukuItemType);
	}

	public MusicInfo() {
		super("music");
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getAudioid() {
		return audioid;
	}

	public int getChargeType() {
		return chargeType;
	}

	public int getDuration() {
		return duration;
	}

	public String getFloatAdId() {
		return floatAdId;
	}

	public String getFormat() {
		return format;
	}

	public int getHot() {
		return hot;
	}

	public int getKmark() {
		return kmark;
	}

	public String getMinfo() {
		return minfo;
	}

	public Music getMusic() {
		// Fields copied inside this block are fixed at the first call; for example, calling
		// setName after getMusic does not change the cached Music's name.
		if (music == null) {
			music = new Music();
			music.name = name;
			music.album = album;
			music.artist = artist;
			music.duration = duration;
			music.hasKalaok = this.kmark;
			music.hasMv = this.hasMv;
			music.hot = hot;
			music.rid = rid;
			music.source = this.source;
			music.disable = this.disable;
			music.mvQuality = mvQuality;
			music.mvIconUrl = getImageUrl();
			// Only the first letter is checked: "up" gives 1, "eq" gives 0 and "down" gives -1. An
			// empty or other trend leaves the Music's trend as it was.
			if (trend.startsWith("u")) {
				music.trend = 1;
			} else if (trend.startsWith("e")) {
				music.trend = 0;
			} else if (trend.startsWith("d")) {
				music.trend = -1;
			}
			// The raw minfo string is passed to Music to parse its resource data.
			music.parseResourceStringFromQuku(minfo);
		}
		// These fields are copied on every call, so changes to them made after the first call
		// still reach the cached Music.
		music.audioId = audioid;
		music.floatAdId = floatAdId;
		music.checked = this.checked;
		music.chargeType = this.chargeType;
		music.isNewPay = this.isNewPay;
		music.setCarType(this.carType);
		return music;
	}

	public String getMvQuality() {
		return mvQuality;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getNavi() {
		return navi;
	}

	public String getPath() {
		return path;
	}

	public String getPicPath() {
		return picPath;
	}

	public int getQuality() {
		return quality;
	}

	public String getRes() {
		return source;
	}

	public long getRid() {
		return rid;
	}

	public String getTag() {
		return tag;
	}

	public String getTrend() {
		return trend;
	}

	public String getUploader() {
		return uploader;
	}

	public String getUptime() {
		return uptime;
	}

	public boolean isDisable() {
		return disable;
	}

	public boolean isHasMv() {
		return hasMv;
	}

	public boolean isNewPay() {
		return isNewPay;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAudioid(String audioid) {
		this.audioid = audioid;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public void setDisable(String disable) {
		// The comparison ignores case: "TRUE" or "true" sets true, and null, empty or any other
		// text sets false.
		if (!TextUtils.isEmpty(disable) && "true".equalsIgnoreCase(disable)) {
			this.disable = true;
		} else {
			this.disable = false;
		}
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFloatAdId(String floatAdId) {
		this.floatAdId = floatAdId;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setHasMv(String hasMv) {
		// Only the exact string "1" marks an MV; "0", "true" or null give false.
		if (!TextUtils.isEmpty(hasMv) && "1".equalsIgnoreCase(hasMv)) {
			this.hasMv = true;
		} else {
			this.hasMv = false;
		}
	}

	public void setHot(String hot) {
		// Reset to -1 so that empty or non-numeric text reads as no hot value, matching the
		// field's default.
		this.hot = -1;
		if (!TextUtils.isEmpty(hot)) {
			try {
				int ihot = Integer.parseInt(hot);
				this.hot = ihot;
			} catch (Exception e) {
			}
		}
	}

	public void setKmark(String kmark) {
		// Empty or unparsable input stores -1 here, whereas the field holds 0 before any call.
		this.kmark = -1;
		if (!TextUtils.isEmpty(kmark)) {
			try {
				int ikmark = Integer.parseInt(kmark);
				this.kmark = ikmark;
			} catch (Exception e) {
			}
		}
	}

	public void setMinfo(String minfo) {
		this.minfo = minfo;
	}

	public void setMvQuality(String mvQuality) {
		if (mvQuality != null) {
			// replaceAll takes a regular expression, so the pipe must be escaped; "a|b|c" becomes
			// "a;b;c".
			mvQuality = mvQuality.replaceAll("\\|", ";");
		}
		this.mvQuality = mvQuality;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setNavi(String navi) {
		this.navi = navi;
	}

	public void setNewPay(boolean isNewPay) {
		this.isNewPay = isNewPay;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	/**
	 * Stored in the field named source, which getMusic copies to Music.source.
	 */
	public void setRes(String source) {
		this.source = source;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTrend(String trend) {
		if (trend == null) {
			this.trend = "";
		} else {
			this.trend = trend;
		}
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

}
