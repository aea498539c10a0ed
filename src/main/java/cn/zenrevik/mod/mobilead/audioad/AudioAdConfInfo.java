package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.base.util.StringUtils;

/**
 * Audio ad schedule from the ad configuration's audioParam element. The setters take the raw
 * attribute strings; a missing or non-numeric value reads as 0.
 */
public class AudioAdConfInfo {
    private int intervalTime;
    private int listenedTime;
    private int popNum;

    /** Minutes that must pass between two ads. */
    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = StringUtils.String2Int(intervalTime, 0);
    }

    /** Minutes of listening before the first ad. */
    public int getListenedTime() {
        return listenedTime;
    }

    public void setListenedTime(String listenedTime) {
        this.listenedTime = StringUtils.String2Int(listenedTime, 0);
    }

    /** Most ads shown per day. */
    public int getPopNum() {
        return popNum;
    }

    public void setPopNum(String popNum) {
        this.popNum = StringUtils.String2Int(popNum, 0);
    }
}
