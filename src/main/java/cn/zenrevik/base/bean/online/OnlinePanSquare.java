/*
 * Section whose reported kind is always OnlineSectionType.PAN_SQUARE.
 */
package cn.zenrevik.base.bean.online;

public class OnlinePanSquare extends BaseOnlineSection {

    @Override
    public  OnlineSectionType getOnlineSectionType() {
        return OnlineSectionType.PAN_SQUARE;
    }

}
