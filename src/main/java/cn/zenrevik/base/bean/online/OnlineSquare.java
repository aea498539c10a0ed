/*
 * Section whose reported kind is always OnlineSectionType.SQUARE.
 */
package cn.zenrevik.base.bean.online;

public class OnlineSquare extends BaseOnlineSection {

	@Override
	public OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.SQUARE;
	}
}
