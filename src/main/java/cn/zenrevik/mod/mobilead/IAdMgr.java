/*
 * Declares the ad module's contract: loading configuration, getting and setting the audio ad
 * settings, and reporting SHOW, CLICK, CLOSE or CLOSE_AUTO events either by URL or by action and
 * ad id.
 */
package cn.zenrevik.mod.mobilead;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.mod.mobilead.audioad.AudioAdConfInfo;

public interface IAdMgr extends IModuleBase {

    public enum StatisticsType {
        SHOW,
        CLICK,
        CLOSE,
        CLOSE_AUTO
    }

    AudioAdConfInfo getAudioAdConfInfo();

    void loadConf();

    void sendNewStatistics(StatisticsType statisticsType, String url);

    void sendNewStatistics(StatisticsType statisticsType, String action, String statAdId);

    void setAudioAdConfInfo(AudioAdConfInfo audioAdConfInfo);
}
