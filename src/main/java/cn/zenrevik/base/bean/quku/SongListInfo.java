/*
 * Song list node that overrides the default digest with a fixed value and returns its own info
 * string from getInfo.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 歌单数据结构
 * 
 * 
 */
public class SongListInfo extends BaseQukuItemList {

	public SongListInfo() {
		super("Songlist");
	}

	@Override
	public String getDefaultDigest() {
		return "8";
	}

	private String info;

	@Override
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
