/*
 * Holds eight download-tip strings that VipConfigMgr.parseVipDownTipsInfo copies from top-level
 * keys of the config data. Any key missing from that data is stored as "", not null. The class
 * only stores values and applies no checks of its own.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class VipDownTipsInfo {
    /**
     * Comes from "downloadSongBeforeScoreFinish".
     */
    private String singleDownHasNum;
    /**
     * Comes from "downloadSomeSongBeforeScoreFinishNoPass".
     */
    private String batchDownHasNum;
    /**
     * Comes from "downloadSomeSongBeforeScoreFinishPass".
     */
    private String batchDownNotEnoughNum;
    /**
     * This field and the next come from "finish300" and "finish500".
     */
    private String downNoNumCanUpgrade;
    private String downNoNumNoUpgrade;
    /**
     * This field and the next come from "downloadSongHasDecreaseScore" and
     * "downloadSomeSongHasDecreaseScore".
     */
    private String singleDownPayForVip;
    private String batchDownPayForVip;
    /**
     * Comes from "addButtonFinish300".
     */
    private String btnDownUpgrade;

    public String getSingleDownHasNum() {
        return singleDownHasNum;
    }

    public String getBatchDownHasNum() {
        return batchDownHasNum;
    }

    public String getBatchDownNotEnoughNum() {
        return batchDownNotEnoughNum;
    }

    public String getDownNoNumCanUpgrade() {
        return downNoNumCanUpgrade;
    }

    public String getDownNoNumNoUpgrade() {
        return downNoNumNoUpgrade;
    }

    public String getSingleDownPayForVip() {
        return singleDownPayForVip;
    }

    public String getBatchDownPayForVip() {
        return batchDownPayForVip;
    }

    public String getBtnDownUpgrade() {
        return btnDownUpgrade;
    }

    public void setSingleDownHasNum(String singleDownHasNum) {
        this.singleDownHasNum = singleDownHasNum;
    }

    public void setBatchDownHasNum(String batchDownHasNum) {
        this.batchDownHasNum = batchDownHasNum;
    }

    public void setBatchDownNotEnoughNum(String batchDownNotEnoughNum) {
        this.batchDownNotEnoughNum = batchDownNotEnoughNum;
    }

    public void setDownNoNumCanUpgrade(String downNoNumCanUpgrade) {
        this.downNoNumCanUpgrade = downNoNumCanUpgrade;
    }

    public void setDownNoNumNoUpgrade(String downNoNumNoUpgrade) {
        this.downNoNumNoUpgrade = downNoNumNoUpgrade;
    }

    public void setSingleDownPayForVip(String singleDownPayForVip) {
        this.singleDownPayForVip = singleDownPayForVip;
    }

    public void setBatchDownPayForVip(String batchDownPayForVip) {
        this.batchDownPayForVip = batchDownPayForVip;
    }

    public void setBtnDownUpgrade(String btnDownUpgrade) {
        this.btnDownUpgrade = btnDownUpgrade;
    }
}
