/*
 * Section whose reported kind is always OnlineSectionType.PAN_TAG_SQUARE.
 */
package cn.zenrevik.base.bean.online;

public class OnlinePanTagSquare extends BaseOnlineSection {

	@Override
	public  OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.PAN_TAG_SQUARE;
	}

}
