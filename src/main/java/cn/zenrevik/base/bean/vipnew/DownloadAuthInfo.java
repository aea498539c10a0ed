/*
 * Download-side group of auth entries for one quality level. It returns true from isPriorityLowBr,
 * so QualityAuthInfo takes br and fmt from the last entry added.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

public class DownloadAuthInfo extends QualityAuthInfo {

    private static final long serialVersionUID = 6920242181533970329L;

    public DownloadAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }

    @Override
    public boolean isPriorityLowBr() {
        return true;
    }

}
