/*
 * Section whose reported kind is always OnlineSectionType.PAN_BANNER.
 */
package cn.zenrevik.base.bean.online;

public class OnlinePanBanner extends BaseOnlineSection {

	@Override
	public  OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.PAN_BANNER;
	}

}
