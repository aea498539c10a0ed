/*
 * Radio item holding a channel id, type, digest, navigation text and a listener count parsed from
 * text.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class RadioInfo extends BaseQukuItem {

	private int cid = 0;
	private int type = -1;
	private String digest = null;
	private int listenCnt = 0;
	private String navi = "";

	public RadioInfo() {
		super("radio");
	}

	public int getCid() {
		return cid;
	}

	public String getDigest() {
		return digest;
	}

	public int getListenCnt() {
		return listenCnt;
	}

	public String getNavi() {
		return navi;
	}

	public int getType() {
		return type;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setListenCnt(String listenCnt) {
		// The count is reset to 0 first, so empty or non-numeric text reads as zero; for example,
		// "1500" stores 1500 and "n/a" stores 0.
		this.listenCnt = 0;
		if (!TextUtils.isEmpty(listenCnt)) {
			try {
				this.listenCnt = Integer.valueOf(listenCnt);
			} catch (Exception e) {
			}
		}
	}

	public void setNavi(String navi) {
		this.navi = navi;
	}

	public void setType(int type) {
		this.type = type;
	}
}
