/*
 * Section whose reported kind is always OnlineSectionType.MV_SQUARE.
 */
package cn.zenrevik.base.bean.online;

public class OnlineMvSquare extends BaseOnlineSection {
	@Override
	public OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.MV_SQUARE;
	}
}
