/*
 * Lists section kinds; each view type is the constant's ordinal, e.g. BANNER is 1.
 */
package cn.zenrevik.base.bean.online;

public enum OnlineSectionType {
	SECTION, BANNER, LIST, SQUARE,MV_SQUARE,PAN_BANNER,PAN_TAG_SQUARE,PAN_SQUARE,MUSIC,MV;

	public int getItemViewType() {
		return this.ordinal();
	}
}
