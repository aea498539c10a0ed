/*
 * Section whose reported kind is always OnlineSectionType.MUSIC.
 */
package cn.zenrevik.base.bean.online;

public class OnlineMusic extends BaseOnlineSection {


	@Override
	public OnlineSectionType getOnlineSectionType() {
	    return OnlineSectionType.MUSIC;
	}
}
