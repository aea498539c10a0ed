/*
 * Album entry of type TYPE_ALBUM that adds company, publish, digest, artist, popularity and
 * track-count fields; some numeric setters parse their value from text.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vipnew.MusicPayInfo;

public class AlbumInfo extends BaseQukuItem {
	/** 唱片公司 */
	private String company = null;

	/** 发行时间 */
	private String publish = null;

	/** 唱片集描述 */
	private String digest = null;

	/** 唱片集歌手 */
	private String artist = null;

	/** 唱片集歌手id */
	private long artistID;

	/** 唱片有多少热度 */
	private int hot = -1;

	/** 有多少首歌 */
	private int musicCount = -1;

	/**
	 * Public fields that callers set directly; chargeType defaults to 0 and payInfo to null.
	 */
	public int chargeType;
	
	public MusicPayInfo payInfo;
	
	public AlbumInfo() {
		super(TYPE_ALBUM);
	}

	public String getArtist() {
		return artist;
	}

	public long getArtistID() {
		return artistID;
	}

	public String getCompany() {
		return company;
	}

	@Override
	public String getDefaultDigest() {
		return DIGEST_ALBUM;
	}

	public String getDigest() {
		return digest;
	}

	public int getHot() {
		return hot;
	}

	public int getMusicCount() {
		return musicCount;
	}

	@Override
	public String getPublish() {
		return publish;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setArtistID(long artistID) {
		this.artistID = artistID;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * Resets hot to -1 first, so an empty string, or an unparseable one such as "12a", leaves -1
	 * rather than the previous value.
	 */
	public void setHot(String hotStr) {
		hot = -1;
		if (!TextUtils.isEmpty(hotStr)) {
			try {
				hot = Integer.parseInt(hotStr);
			} catch (Exception e) {
			}
		}
	}

	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}

	/**
	 * A failed parse, including null input, stores 0 rather than the -1 default, so "x" gives 0
	 * while an album that was never set still reports -1.
	 */
	public void setMusicCount(String musicCount) {
		int n = 0;
		try {
			n = Integer.parseInt(musicCount);
		} catch (Exception e) {
		}
		this.musicCount = n;
	}

	@Override
	public void setPublish(String publish) {
		this.publish = publish;
	}
}
