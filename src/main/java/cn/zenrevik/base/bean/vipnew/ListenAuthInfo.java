/*
 * Play-side group of auth entries for one quality level. Like the download variant it returns true
 * from isPriorityLowBr, so the last entry added sets br and fmt.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

public class ListenAuthInfo extends QualityAuthInfo {

    private static final long serialVersionUID = -8041340481673651819L;

    public ListenAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }

    @Override
    public boolean isPriorityLowBr() {
        return true;
    }

}
