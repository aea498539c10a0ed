/*
 * Section whose reported kind is always OnlineSectionType.BANNER.
 */
package cn.zenrevik.base.bean.online;

public class OnlineBanner extends BaseOnlineSection {


	@Override
	public OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.BANNER;
	}

}
