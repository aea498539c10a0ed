package cn.zenrevik.base.bean.quku;

/**
 * 榜单的分类<br>
 * MUSIC = "music"; ALBUM = "album";
 * 
 * 
 */
public class TabInfo extends BaseQukuItemList {

	private int radioId = 0;

	private String type;
	
	/**
	 * setType stores any string without checking, so values beyond these four pass through
	 * unchanged.
	 */
	public static String TAB_TYPE_MUSIC = "music";
	public static String TAB_TYPE_ALBUM = "album";
	public static String TAB_TYPE_MV = "mv";
	public static String TAB_TYPE_ARTIST = "artist";

	public TabInfo() {
		super("tab");
	}

	public int getRadioId() {
		return radioId;
	}

	/**
	 * {@link #TAB_TYPE_MUSIC} or
	 * {@link #TAB_TYPE_ALBUM}
	 */
	public String getType() {
		return type;
	}

	/**
	 * Unlike BillboardInfo, the radio id here is set as an int with no parsing.
	 */
	public void setRadioId(int radioId) {
		this.radioId = radioId;
	}

	/**
	 * {@link #TAB_TYPE_MUSIC} or
	 * {@link #TAB_TYPE_ALBUM}
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
}
