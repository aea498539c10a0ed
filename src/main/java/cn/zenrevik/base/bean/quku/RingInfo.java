/*
 * Ringtone item with title, artist, album, code id, rid and position, plus string key constants.
 * setRid parses a numeric id from text.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class RingInfo extends BaseQukuItem {

	public static final String RESCODE = "resCode";
	public static final String RESMSG = "resMsg";
	public static final String MOBILE = "mobile";
	public static final String RESPONSE = "response";
	public static final String INVALIDDATE = "invalidDate";
	public static final String PRICE = "price";
	public static final String STREAMURL = "streamUrl";

	private static final long serialVersionUID = 1L;
	/**
	 * These fields are public, so code can write them directly as well as through the setters.
	 */
	public String title;
	public String artist;
	public String album;
	public String codeid;
	public int rid;
	public int index;

	public RingInfo() {
		super("ring");
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getCodeid() {
		return codeid;
	}

	public int getIndex() {
		return index;
	}

	public int getRid() {
		return rid;
	}

	public String getTitle() {
		return title;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRid(String rid) {
		// Empty or non-integer input stores -1; for example, "42" stores 42, and a number beyond
		// int range also gives -1.
		this.rid = -1;
		if (!TextUtils.isEmpty(rid)) {
			try {
				int irid = Integer.parseInt(rid);
				this.rid = irid;
			} catch (Exception e) {
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
