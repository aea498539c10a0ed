/*
 * Implements the mobile ad manager. loadConf starts AdConfDownloadRunner on the network thread
 * pool, and that runner later stores the parsed audio ad config through setAudioAdConfInfo, which
 * getAudioAdConfInfo returns. Statistics calls build a query URL from the ad id, device and user
 * identifiers and an event type. They then fire a GET without waiting for or reading the response.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.mobilead.audioad.AudioAdConfInfo;

public class AdMgrImpl implements IAdMgr{
    private static final String TAG = AdMgrImpl.class.getSimpleName();
    private static final String URL_BASESTATIC = "http://stats.example/g.real?";

    /**
     * Stays null until a loaded configuration has been applied.
     */
    private AudioAdConfInfo audioAdConfInfo;

    @Override
    public void init() {

    }

    @Override
    public void loadConf() {
        LogMgr.e("艾迦号","load 商务组配置");
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new AdConfDownloadRunner());
    }

    @Override
    public void release() {

    }

    @Override
    public void sendNewStatistics(StatisticsType type, String aid) {
        sendNewStatistics(type, aid, null);
    }

    @Override
    public void sendNewStatistics(StatisticsType type, String aid, String extUrlParams) {
        // An empty or null aid sends nothing. For example, a type whose toString is "SHOW", aid
        // "42" and extUrlParams "pos=1" give a URL that starts with "aid=42&ver=..." and ends with
        // "&type=show&pos=1".
        if (!TextUtils.isEmpty(aid)) {
            StringBuilder url = buildNewStatisticsUrl(type.toString().toLowerCase(), aid);
            // Extra parameters are appended as given, with no encoding, so callers must pass a
            // query fragment that is already encoded.
            if (extUrlParams != null) {
                url.append("&").append(extUrlParams);
            }
            asyncSendToServer(url.toString());
        }
    }

    private void asyncSendToServer(String url) {
        HttpSession http = new HttpSession();
        // Timeout of 10 * 1000; the null callback means the result is ignored.
        http.setTimeout(10 * 1000);
        http.asyncGet(url, null);
        LogMgr.i(TAG, "asyncSendAdStatic-->" + url);
    }

    private StringBuilder buildNewStatisticsUrl(String type, String aid) {
        StringBuilder url = buildStaticUrl(aid);
        url.append("&type=").append(type);
        return url;
    }

    private StringBuilder buildStaticUrl(String aid) {
        StringBuilder staticUrl = new StringBuilder();
        staticUrl.append(URL_BASESTATIC);
        staticUrl.append("aid=").append(aid);
        staticUrl.append("&ver=").append(DeviceUtils.VERSION_CODE);
        staticUrl.append("&cid=").append(DeviceUtils.getDeviceId());
        staticUrl.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
        staticUrl.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        staticUrl.append("&packageSign=").append(DeviceUtils.SIGN);
        staticUrl.append("&appuid=").append(App.getAppUid());
        staticUrl.append("&userid=").append(ModMgr.getUserInfoMgr().getCurrentUserId());
        return staticUrl;
    }

    @Override
    public void setAudioAdConfInfo(AudioAdConfInfo audioAdConfInfo) {
        // A null argument keeps the previously stored config.
        if (audioAdConfInfo != null) {
            this.audioAdConfInfo = audioAdConfInfo;
        }
    }

    @Override
    public AudioAdConfInfo getAudioAdConfInfo() {
        return audioAdConfInfo;
    }
}
