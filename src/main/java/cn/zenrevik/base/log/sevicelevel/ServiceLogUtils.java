/*
 * Builds typed log records for app, page, music, search, playback, login, cloud and setting
 * events. Each one is filled by setCommonParams with the same device, user, network and location
 * fields and then queued through ServiceLogMgr.send; crash records go straight to the offline
 * store instead. The remaining methods read and write values in the appconfig section of the app
 * config, carrying timing and exit state between calls and launches. setCommonParams stamps the
 * current time, so any time a caller supplies is applied after it and overrides the stamp.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Build;
import android.os.SystemClock;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.CarVenderParamsMgr;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.CrashLog;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.OnlineLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.base.log.sevicelevel.bean.SettingOperationLog;
import cn.zenrevik.base.util.CopyrightInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.ArrayList;
import java.util.List;

public class ServiceLogUtils {

    /**
     * 发送APP打点
     *
     * @param logType
     */
    public static void sendAppLog(AppLog.LogType logType) {
        // Passing -1 for both times means neither is applied, since sendAppLog uses only values
        // above zero.
        sendAppLog(logType, -1, -1);
    }

    /**
     * appShowTime above zero replaces the current-time stamp. time above zero becomes the showing
     * time for Hide or the running time for Exit and is ignored for other types. Example: (Hide,
     * 0, 5000) keeps the current time and records 5000 ms shown.
     */
    public static void sendAppLog(AppLog.LogType logType, long appShowTime, long time) {
        AppLog appLog = new AppLog();
        appLog.setType(logType);
        if (logType == AppLog.LogType.Start) {
            // Uptime since boot, which on Android excludes time spent in deep sleep.
            appLog.setDeviceStartMillis(SystemClock.uptimeMillis());
        }
        // Must run before the appShowTime override, or the current-time stamp it sets would
        // replace the supplied time.
        setCommonParams(appLog);
        if (appShowTime > 0) {
            appLog.setCurrentMillis(appShowTime);
        }

        if (time > 0) {
            switch (logType) {
                case Hide: {
                    //前台时长
                    appLog.setShowingMillis(time);
                    break;
                }
                case Exit: {
                    appLog.setRunningMillis(time);
                    break;
                }
            }
        }
        ServiceLogMgr.send(appLog);
    }

    /**
     * 发送页面的事件
     *
     * @param curTime       点击去该页面时的时间
     * @param logType
     * @param pagePath
     * @param fromSource
     * @param time      该页已加载的耗时
     */
    public static void sendPageLog(PageLog.LogType logType, String pagePath, String fromSource) {
        // Passing -1 for both times keeps the current-time stamp and records no display time.
        sendPageLog(logType, pagePath, -1, -1, fromSource);
    }

    /**
     * Unlike sendAppLog, curTime overrides the stamp for any value except exactly -1, so 0 and
     * other negatives are applied. time above zero is kept only for PageOut.
     */
    public static void sendPageLog(PageLog.LogType logType, String pagePath, long curTime, long time,
                                   String fromSource)
    {
        PageLog pageLog = new PageLog();
        pageLog.setType(logType);
        pageLog.setPath(pagePath);
        setCommonParams(pageLog);
        //来源
        pageLog.setPageSource(fromSource);

        if (curTime != -1) {
            //进入或退出时间
            pageLog.setCurrentMillis(curTime);
        }

        if (time > 0) {
            switch (logType) {
                case PageOut: {
                    pageLog.setPageShowMillis(time);
                    break;
                }
            }
        }

        ServiceLogMgr.send(pageLog);
    }

    /**
     * 音乐包日志发送接口
     *
     * @param logType
     * @param pathFrom
     * @param music
     */
    public static void sendMusciBagLog(MusicBagLog.LogType logType, MusicBagLog.PathFrom pathFrom, Music music) {
        MusicBagLog musicBagLog = new MusicBagLog();
        musicBagLog.setType(logType);
        musicBagLog.setPathFrom(pathFrom);
        musicBagLog.setMusicFrom(music);
        setCommonParams(musicBagLog);
        ServiceLogMgr.send(musicBagLog);
    }

    /**
     * 搜索的打点
     *
     * @param type
     * @param keywords
     */
    public static void sendSearchLog(SearchLog.LogType type, String keywords) {
        SearchLog log = new SearchLog();
        log.setType(type);
        log.setKeywords(keywords);
        setCommonParams(log);
        ServiceLogMgr.send(log);
    }

    /**
     * Wraps the single track in a one-element list so both overloads build the same record shape.
     */
    public static void sendMusicOperation(MusicOperationLog.OperationType operationType, final Music music, MusicList musicList, int quality) {
        List<Music> musicList1 = new ArrayList<>();
        musicList1.add(music);
        sendMusicOperation(operationType, musicList1, musicList, quality);
    }

    public static void sendMusicOperation(MusicOperationLog.OperationType operationType, List<Music> musics, MusicList musicList, int quality) {
        MusicOperationLog log = new MusicOperationLog();
        log.setMusics(musics);
        log.setOperation(operationType);
        log.setMusicList(musicList);
        log.setQuality(quality);
        setCommonParams(log);
        ServiceLogMgr.send(log);
    }

    /**
     * 发送崩溃日志
     *
     * @param message
     */
    public static void saveCrashLog(String message) {
        // Written to disk rather than queued, so the record exists even if the process ends right
        // after; a later offline check uploads it unless it expires first.
        CrashLog log = new CrashLog();
        log.setTrace(message);
        setCommonParams(log);
        OffLineLogMgr.saveLog(log);
    }

    /**
     * 设置和用户动作理解的
     *
     * @param logType
     * @param info
     */
    public static void sendSettingOperation(final SettingOperationLog.LogType logType, String info) {
        SettingOperationLog log = new SettingOperationLog();
        log.setType(logType);
        log.setExtra(info);
        setCommonParams(log);
        ServiceLogMgr.send(log);
    }

    /**
     * 发送播放日志
     *
     * @param logType
     * @param result
     * @param music
     * @param quality
     * @param listName
     */
    public static void sendPlayLog(PlayLog.LogType logType, final PlayLog.Result result, final Music music,
                                   int quality, String listName)
    {
        PlayLog playLog = new PlayLog();
        playLog.setType(logType);
        playLog.setQuality(quality);
        playLog.setListName(listName);
        playLog.setMusic(music);
        //设置播放时间
        playLog.setLength(ModMgr.getPlayControl().getCurrentPos());
        playLog.setResult(result);
        setCommonParams(playLog);
        ServiceLogMgr.send(playLog);
    }

    /**
     * 发送视频播放日志
     *
     * @param logType
     * @param result
     * @param music
     * @param quality
     * @param listName
     * @param playtime
     */
    public static void sendMvPlayLog(PlayLog.LogType logType, final PlayLog.Result result, final Music music,
                                     int quality, String listName, int playtime)
    {
        PlayLog playLog = new PlayLog();
        playLog.setType(logType);
        playLog.setQuality(quality);
        playLog.setListName(listName);
        playLog.setMusic(music);
        // Unlike sendPlayLog, length is the caller's playtime rather than the player position.
        playLog.setLength(playtime);
        playLog.setResult(result);
        setCommonParams(playLog);
        ServiceLogMgr.send(playLog);
    }

    public static void sendCloudLog(CloudLog.LogType logType) {
        CloudLog cloudLog = new CloudLog();
        cloudLog.setType(logType);
        setCommonParams(cloudLog);
        ServiceLogMgr.send(cloudLog);

    }

    public static void sendLoginLog(LoginLog.LogType type, String info) {
        LoginLog loginLog = new LoginLog();
        loginLog.setType(type);
        loginLog.setExtInfo(info);
        setCommonParams(loginLog);
        ServiceLogMgr.send(loginLog);
    }


    public static boolean isKuwoNormalExit() {
        // Defaults to true when the key was never written, so a fresh install reads as a normal
        // exit.
        return ConfMgr.getBoolValue("appconfig", "key_kuwo_normal_exit", true);
    }

    public static void setKuwoNormalExit(boolean isNormalExit) {
        ConfMgr.setBoolValue("appconfig", "key_kuwo_normal_exit", isNormalExit, false);
    }

    /**
     * Ignores null. The first user id write happens only for a non-zero id. The device id fills
     * both the device id and IMEI fields. Location fields are set only when both the client and
     * its current location exist, and the pack time is a fixed string. The runner given to syncRun
     * writes the user id again without the zero check, so if it runs, an id of 0 is stored as the
     * string 0.
     */
    private static void setCommonParams(OnlineLog onlineLog) {
        if (onlineLog != null) {
            int currentId = ModMgr.getUserInfoMgr().getCurrentUserId();
            if (currentId != 0) {
                onlineLog.setUserid(currentId + "");
            }
            //当前时间
            onlineLog.setCurrentMillis(System.currentTimeMillis());
            onlineLog.setVersion(DeviceUtils.VERSION_NAME);
            onlineLog.setSource(DeviceUtils.source);
            onlineLog.setInstall(DeviceUtils.INSTALL_SOURCE);
            //网络
            onlineLog.setNetType(NetworkStateUtil.getNetworkTypeName());
            onlineLog.setIp(CopyrightInfo.CLIENT_IP);
            //打包时间
            onlineLog.setPackTime("2019-09-24");
            onlineLog.setCpu(DeviceUtils.getCpuName());
            onlineLog.setDeviceId(DeviceUtils.getDeviceId());
            onlineLog.setDev(Build.DEVICE);
            onlineLog.setOs(Build.VERSION.RELEASE);
            onlineLog.setMac(DeviceUtils.MAC_ADDR);
            //用户IMEI
            onlineLog.setImei(DeviceUtils.getDeviceId());
            onlineLog.setCarCollectionParam(CarVenderParamsMgr.carVenderParams);
            // Formatted as width x height, for example 1920x720 for a 1920 by 720 screen.
            onlineLog.setResolutionRatio(DeviceUtils.WIDTH + "x" + DeviceUtils.HEIGHT);
            onlineLog.setDeviceType("Car");

            KwLocationClient strategy = KwLocationClient.getInstance();
            if (strategy != null) {
                KwLocationClient.KwLocation location = strategy.getLocation();
                if (location != null) {
                    onlineLog.setProvince(location.getProvince());
                    onlineLog.setCity(location.getCity());
                    onlineLog.setDistrict(location.getDistrict());
                    onlineLog.setLongitude(location.getLongitude());
                    onlineLog.setLatitude(location.getLatitude());
                }
            }
            onlineLog.setMemory(DeviceUtils.getTotalMemory() + "");

            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    onlineLog.setUserid(ModMgr.getUserInfoMgr().getCurrentUserId() + "");
                }
            });

        }

    }

    /**
     * Returns -1 when the key is unset; the other long getters in this class use the same default.
     */
    public static long getKuwoShowtTime() {
        return ConfMgr.getLongValue("appconfig", "key_kuwo_show_time", -1);
    }

    /**
     * Defaults to true when the key is unset.
     */
    public static boolean isKuwoShowTimeSend() {
        return ConfMgr.getBoolValue("appconfig", "key_kuwo_show_time_send", true);
    }

    public static long getKuwoStartTime() {
        return ConfMgr.getLongValue("appconfig", "key_kuwo_start_time", -1);
    }

    public static void setKUwoStartTime(long startTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_start_time", startTime, false);
    }


    public static void setKUwoShowTime(long showTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_show_time", showTime, false);
    }

    public static long getKuwoRunningTime() {
        return ConfMgr.getLongValue("appconfig", "key_kuwo_running_time", -1);
    }

    public static void setKuwoRunningTime(long runningTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_running_time", runningTime, false);
    }

    public static void setKuwoShowTimeSend(boolean send) {
        ConfMgr.setBoolValue("appconfig", "key_kuwo_show_time_send", send, false);
    }

    /**
     * Writes the same key that getKuwoPagShowTime reads.
     */
    public static void setKUwoPageHideime(long curTime) {
        ConfMgr.setLongValue("appconfig", "key_kuwo_page_show_time", curTime, false);
    }

    public static long getKuwoPagShowTime() {
        return ConfMgr.getLongValue("appconfig", "key_kuwo_page_show_time", -1);
    }

    public static void setCurrentPagePath(String currentPagePath) {
        ConfMgr.setStringValue("appconfig", "key_current_page", currentPagePath, false);
    }

    public static String getCurrentPagePath() {
        // Returns null when no page path has been stored.
        return ConfMgr.getStringValue("appconfig", "key_current_page", null);
    }

}
