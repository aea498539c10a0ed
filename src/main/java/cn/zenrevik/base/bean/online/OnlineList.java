/*
 * Section whose reported kind is always OnlineSectionType.LIST.
 */
package cn.zenrevik.base.bean.online;

public class OnlineList extends BaseOnlineSection {


	@Override
	public OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.LIST;
	}
}
