/*
 * Section whose reported kind is always OnlineSectionType.MV.
 */
package cn.zenrevik.base.bean.online;

public class OnlineMv extends BaseOnlineSection {
	
	@Override
	public OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.MV;
	}
}
