/*
 * Describes one MV source by bitrate, duration, size, format and quality. The numeric setters
 * parse text and store -1 when the text is empty or not an integer.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class MVSourceInfo extends BaseQukuItem {

	private int bitrate;
	private int duration;
	private String format = null;
	private String quality = null;
	private int size;

	public MVSourceInfo() {
		super("source");
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getDuration() {
		return duration;
	}

	public String getFormat() {
		return format;
	}

	public String getQuality() {
		return quality;
	}

	public int getSize() {
		return size;
	}

	public void setBitrate(String bitrate) {
		// The field is reset first, so empty or unparsable input leaves -1 rather than the old
		// bitrate; for example, "800" stores 800 and "high" stores -1.
		this.bitrate = -1;
		if (!TextUtils.isEmpty(bitrate)) {
			try {
				int ibitrate = Integer.parseInt(bitrate);
				this.bitrate = ibitrate;
			} catch (Exception e) {
			}
		}
	}

	public void setDuration(String duration) {
		this.duration = -1;
		if (!TextUtils.isEmpty(duration)) {
			try {
				int iduration = Integer.parseInt(duration);
				this.duration = iduration;
			} catch (Exception e) {
			}
		}
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public void setSize(String size) {
		// Same parse rule as bitrate: "2048" stores 2048 and empty text stores -1. Numbers beyond
		// int range also fail to parse and give -1.
		this.size = -1;
		if (!TextUtils.isEmpty(size)) {
			try {
				int isize = Integer.parseInt(size);
				this.size = isize;
			} catch (Exception e) {
			}
		}
	}

}
