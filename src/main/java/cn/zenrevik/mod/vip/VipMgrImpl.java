/*
 * Tracks VIP download quotas on the client and keeps them in step with a server. The manager
 * listens for download events, counts each finished download against the local quota, and decides
 * when to sync. A sync runs on a network thread: it sends the local counts, applies the returned
 * level, type, expiry and balances, and then tells VIP observers. The remaining methods read the
 * same stored VIP record to answer download-permission, VIP-status and cache-limit questions.
 */
package cn.zenrevik.mod.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.SecurityCoder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.service.DownloadProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VipMgrImpl implements IVipMgr, IDownloadMgrObserver {
    private static final String TAG = "VipMgrImpl";

    /**
     * Base address for the sync request; buildSyncUrl appends the user id, session id and
     * encrypted counts after it.
     */
    private static final String UPDATE_DC_URL = "http://checkdc.example/u.dc?type=updatedc";
    /**
     * Threshold on the sum of the mp3, ape, mv and mkv counts; reaching it in the download
     * observer starts a sync.
     */
    private static final int MAX_DOWNLOAD_CNT = 10;
    /**
     * Measured in seconds, because the observer divides the current millisecond time by 1000
     * before comparing. 3600 seconds means a sync starts once an hour has passed since the last
     * one.
     */
    private static final int MAX_MILLION_DISTANCE = 60 * 60;

    /**
     * Set while a sync request is in progress, so a second syncBalance call returns false instead
     * of sending an overlapping request. Every return path after it is set clears it again.
     */
    private boolean synchronize = false;

    /**
     * Registration happens here, not in init, so download events arrive as soon as the object
     * exists until release detaches it.
     */
    public VipMgrImpl() {
        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_DOWNLOAD, this);
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        // Only finished downloads count. With the VIP switch off, no user manager, no VIP record,
        // or a logged-out user, nothing is counted.
        if (task == null)
            return;
        if (task.state != DownloadState.Finished)
            return;
        final IUserInfoMgr userInfoMgr = ModMgr
                .getUserInfoMgr();
        if (userInfoMgr == null) {
            return;
        }
        if (!ConfMgr.getBoolValue("vip", "vip_on", false)) {
            return;
        }
        // Holding the lock makes the read, increment and write of the VIP record one step, so two
        // downloads finishing together cannot lose a count.
        synchronized (this) {
            VipInfo vipInfo = userInfoMgr.getVipInfo();
            if (vipInfo == null) {
                return;
            }
            if (userInfoMgr.getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                return;
            }

            int mp3Cnt = vipInfo.getMp3Count();
            int apeCnt = vipInfo.getApeCount();
            int mvCnt = vipInfo.getMvCount();
            int mkvCnt = vipInfo.getMkvCount();
            int mp3Balance = vipInfo.getMp3Balance();
            boolean zero = false;
            // Each finished download is counted as mp3, whatever its quality; the ape, mv and mkv
            // counts are only read here.
            ++mp3Cnt;
            // The balance is never pushed below zero by this path. A balance of 1 drops to 0 and
            // sets zero; a balance already at 0 stays 0 and also sets zero, so every further
            // download asks for a sync.
            if (mp3Balance > 0) {
                --mp3Balance;
            }
            if (mp3Balance == 0) {
                // 剩余下载次数为0，需要同步
                zero = true;
            }
            vipInfo.setMp3Count(mp3Cnt);
            vipInfo.setMp3Balance(mp3Balance);

            userInfoMgr.setVipInfo(vipInfo);

            long lastSyncTime = vipInfo.getLastSyncTime();
            long currentTime = System.currentTimeMillis() / 1000;
            int total = mp3Cnt + apeCnt + mvCnt + mkvCnt;
            // Example: counts of 9, 0, 0 and 0 become 10 after the increment, which meets the
            // threshold. A sync also starts when an hour has passed or the balance has reached
            // zero.
            if ((total >= MAX_DOWNLOAD_CNT)
                    || ((currentTime - lastSyncTime) >= MAX_MILLION_DISTANCE)
                    || zero) {
                // The request runs on a network pool thread after the lock is released, so the
                // observer thread is not blocked by the HTTP call.
                KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                    @Override
                    public void run() {
                        syncBalance(userInfoMgr);
                    }
                });
            }
        }
    }

    @Override
    public void IDownloadObserver_OnListChanged(int list) {

    }

    @Override
    public void presentVip() {

    }

    @Override
    public void payForVip(int months) {

    }

    @Override
    public void init() {

    }

    @Override
    public void release() {
        // Must be called when the manager is dropped, or it keeps receiving download events.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD,
                this);
    }

    /**
     * 发送同步请求
     */
    @Override
    public boolean syncBalance(IUserInfoMgr userInfoMgr) {
        if (userInfoMgr == null) {
            LogMgr.d(TAG, "userInfoMgr is null|syncBalance");
            return false;
        }
        if (synchronize) {
            LogMgr.d(TAG, "sync fail cuz last sync not finish");
            return false;
        }
        // The flag is set before the URL is built so that a failed build also clears it before
        // returning.
        synchronize = true;
        VipInfo vipInfo = userInfoMgr.getVipInfo();
        final String syncUrl = buildSyncUrl(userInfoMgr);
        if (syncUrl == null || !syncUrl.startsWith("http")) {
            LogMgr.w(TAG, "SyncUrl is not correct,url:" + syncUrl);
            synchronize = false;
            return false;
        }
        // The counts are captured before the request so that handleSyncResult can tell which
        // downloads were added while the request was in flight. The mv count is not part of this
        // snapshot.
        int mp3Cnt = vipInfo.getMp3Count();
        int apeCnt = vipInfo.getApeCount();
        int mkvCnt = vipInfo.getMkvCount();

        HttpSession session = new HttpSession();
        // 30-second timeout. The call blocks, so this method should only run off the UI thread, as
        // the download observer does.
        session.setTimeout(1000 * 30);
        HttpResult res = session.get(syncUrl);
        boolean ret = handleSyncResult(res, mp3Cnt, apeCnt, mkvCnt, userInfoMgr);
        LogMgr.d(TAG, "after sync:" + vipInfo.getVipLevel() + ","
                + vipInfo.getVipType() + "," + vipInfo.getMp3Balance() + ","
                + vipInfo.getApeBalance() + "," + vipInfo.getMkvBalance() + ","
                + vipInfo.getNextAvailDate() + "," + vipInfo.getLastSyncTime());
        synchronize = false;
        // Observers are notified only after a sync whose result was applied; a failed request
        // returns false without notifying.
        if (ret) {
            // 同步成功，通知界面更新
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_VIP,
                    new MessageManager.Caller<IVipMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IVipMgrObserver_OnLoaded();
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Returns null when the user or VIP record is missing, the uid is 0, or there is no session
     * id; syncBalance treats null as a bad URL.
     */
    private String buildSyncUrl(IUserInfoMgr userInfoMgr) {
        if (userInfoMgr == null) {
            LogMgr.w(TAG, "userInfoMgr is null|buildSyncUrl");
            return null;
        }
        UserInfo info = userInfoMgr.getUserInfo();
        VipInfo vipInfo = userInfoMgr.getVipInfo();
        if (info == null || vipInfo == null) {
            return null;
        }
        int uid = info.getUid();
        if (uid == 0 || info.getSessionId() == null) {
            return null;
        }
        // The mp3, ape and mkv counts are joined into one string, encrypted with SecurityCoder,
        // and sent as a single argument.
        StringBuilder builder = new StringBuilder();
        builder.append("").append("");
        builder.append(vipInfo.getMp3Count()).append("");
        builder.append(vipInfo.getApeCount()).append("");
        builder.append(";mkv-");
        builder.append(vipInfo.getMkvCount());
        String enArg = SecurityCoder.encrypt(builder.toString(), "");
        // The same builder is cleared and reused to assemble the final URL.
        builder.delete(0, builder.length());
        String syncUrl = builder.append(UPDATE_DC_URL).append("&uid=")
                .append(info.getUid()).append("").append(info.getSessionId())
                .append("").append(enArg).append("&req_enc=utf8&res_enc=utf8")
                .toString();
        return syncUrl;
    }

    /**
     * 处理同步返回结果
     */
    private boolean handleSyncResult(HttpResult res, int oldMp3Cnt,
                                     int oldApeCnt, int oldMkvCnt, IUserInfoMgr userInfoMgr) {
        if (userInfoMgr == null) {
            LogMgr.w(TAG, "userInfoMgr is null|handleSyncResult");
            return false;
        }
        // A missing response, a non-OK status or a body with no text all count as failure, and the
        // stored VIP record is left unchanged.
        if (res == null || !res.isOk() || res.dataToString() == null) {
            LogMgr.w(TAG, "同步发生错误");
            return false;
        }

        Map<String, String> resultMap = genMapByString(res.dataToString());
        if (resultMap == null || resultMap.get("result") == null) {
            LogMgr.w(TAG, "同步发生错误，gen resultMap fail");
            return false;
        }

        // 返回成功则更新
        if (resultMap.get("result").equals("")) {
            String vip_info = resultMap.get("vip_info");
            String vip_type = resultMap.get("vip_type");
            String vip_expire = resultMap.get("vip_expire");
            String next_avail_date = resultMap.get("next_avail_date");
            String dcinfo = resultMap.get("dcinfo");

            VipInfo vipInfo = userInfoMgr.getVipInfo();
            // 去掉同步期间本地新增的下载量
            int newMp3Cnt = vipInfo.getMp3Count() - oldMp3Cnt;
            int newApeCnt = vipInfo.getApeCount() - oldApeCnt;
            int newMkvCnt = vipInfo.getMkvCount() - oldMkvCnt;
            vipInfo.setMp3Count(newMp3Cnt);
            vipInfo.setApeCount(newApeCnt);
            vipInfo.setMkvCount(newMkvCnt);
            // Each server field is applied only if present and non-empty, and is decrypted first.
            // For vip_info, the level is the text before the first space.
            if (!TextUtils.isEmpty(vip_info)) {
                vip_info = SecurityCoder.decrypt(vip_info, "");
                String vip_level = vip_info
                        .substring(0, vip_info.indexOf(" "));
                int vipLevel = parseInt(vip_level);
                vipInfo.setVipLevel(vipLevel);
            }
            if (!TextUtils.isEmpty(vip_type)) {
                vip_type = SecurityCoder.decrypt(vip_type, "");
                int vipType = parseInt(vip_type);
                vipInfo.setVipType(vipType);
            }
            if (!TextUtils.isEmpty(vip_expire)) {
                vip_expire = SecurityCoder.decrypt(vip_expire, "");
                int vipExpire = parseInt(vip_expire);
                vipInfo.setVipExpire(vipExpire);
            }
            if (!TextUtils.isEmpty(next_avail_date)) {
                next_avail_date = SecurityCoder
                        .decrypt(next_avail_date, "");
                vipInfo.setNextAvailDate(next_avail_date);
            }
            if (!TextUtils.isEmpty(dcinfo)) {
                dcinfo = SecurityCoder.decrypt(dcinfo, "");
                // Each of the first three segments has its first four characters dropped, and the
                // rest is parsed as the mp3, ape and mkv balance. With fewer than three segments,
                // the balances are left as they were.
                String[] infos = dcinfo.split(";");
                if (infos.length >= 3) {
                    // 真实剩余=剩余-同步间新下载的
                    int mp3Balance = parseInt(infos[0].substring(4,
                            infos[0].length()));
                    int apeBalance = parseInt(infos[1].substring(4,
                            infos[1].length()));
                    int mkvBalance = parseInt(infos[2].substring(4,
                            infos[2].length()));
                    // Downloads made during the request are taken off the server balance. Example:
                    // a server balance of 20 with 2 new mp3 downloads is stored as 18.
                    vipInfo.setMp3Balance(mp3Balance - newMp3Cnt);
                    vipInfo.setApeBalance(apeBalance - newApeCnt);
                    vipInfo.setMkvBalance(mkvBalance - newMkvCnt);
                }
            }
            // Stored in seconds, matching the hourly check in the download observer.
            long currentTime = System.currentTimeMillis() / 1000;
            vipInfo.setLastSyncTime(currentTime);
            userInfoMgr.setVipInfo(vipInfo);
            return true;
        } else
            LogMgr.w(TAG, "同步发生错误，result fail");
        return false;
    }

    /**
     * Any parse failure, including a null value, is logged and yields 0, so a malformed field
     * becomes 0 rather than failing the sync.
     */
    private int parseInt(String value) {
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
        return i;
    }

    /**
     * Parses CRLF-separated key=value lines. Only the first '=' splits a line, so "a=b=c" gives
     * key "a" and value "b=c". Lines without '=' are skipped, a repeated key keeps its last value,
     * and empty input gives an immutable empty map.
     */
    private Map<String, String> genMapByString(String data) {
        Map<String, String> resultMap;
        if (TextUtils.isEmpty(data)) {
            resultMap = Collections.emptyMap();
        } else {
            String[] strs = data.split("\r\n");
            resultMap = new HashMap<String, String>();
            if (strs != null) {
                for (String str : strs) {
                    int index = str.indexOf("=");
                    if (index > -1) {
                        resultMap.put(str.substring(0, index),
                                str.substring(index + 1, str.length()));
                    }
                }
            }
        }
        return resultMap;
    }

    @Override
    public int downResourceCheck(DownloadProxy.Quality quality) {
        final IUserInfoMgr userInfoMgr = ModMgr
                .getUserInfoMgr();
        // Returns 1 when the VIP switch is off or there is no user manager. A missing VIP record
        // or a logged-out user gives -1.
        if (!ConfMgr.getBoolValue("vip", "vip_on", false)) {
            return 1;
        }
        if (userInfoMgr == null)
            return 1;

        VipInfo vipInfo = userInfoMgr.getVipInfo();
        if (vipInfo == null) {
            return -1;
        }
        if (userInfoMgr.getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            return -1;
        }
        // 无损音质只对 vipType 为 2 的用户开放
        if (quality == DownloadProxy.Quality.Q_LOSSLESS && vipInfo.getVipType() != 2) {
            return -5;
        }
        // The checks run in order. Type -1 gives -2. Type 0 with expire 20000 also gives -2 before
        // the -3 test is reached. Type 1 with expire 5 gives -3. Type 0 with expire 0 and balance
        // 0 gives -4. Any other case gives 1.
        if (vipInfo.getVipType() == -1
                || (vipInfo.getVipType() == 0 && vipInfo.getVipExpire() > 15000)) {
            return -2;
        } else if (vipInfo.getVipType() >= 0 && vipInfo.getVipExpire() > 0) {
            return -3;
        } else {
            if (vipInfo.getMp3Balance() <= 0)
                return -4;
        }
        return 1;
    }

    @Override
    public boolean isVip(boolean complete) {
        VipInfo vipInfo = ModMgr.getUserInfoMgr().getVipInfo();
        UserInfo uinfo = ModMgr.getUserInfoMgr().getUserInfo();
        boolean ret;
        // The base result needs a logged-in user, a VIP record, a type above -1 and an expire
        // value below 15000.
        if (uinfo != null
                && uinfo.getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN
                && vipInfo != null && vipInfo.getVipType() > -1
                && vipInfo.getVipExpire() < 15000)
            ret = true;
        else
            ret = false;
        // With complete false, the expire value must also be at most 0. So type 1 with expire 10
        // passes only when complete is true.
        if (complete) {
            return ret;
        } else {
            if (ret && vipInfo.getVipExpire() <= 0)
                return true;
            else
                return false;
        }
    }

    @Override
    public int GetCacheLimit() {
        // Returns 10000 when the VIP switch is off, and 0 when there is no VIP record.
        if (!ConfMgr.getBoolValue("vip", "vip_on", false)) {
            return 10000;
        }
        VipInfo vipInfo = ModMgr.getUserInfoMgr().getVipInfo();
        if (vipInfo == null) {
            LogMgr.w(TAG, "vipInfo is null|GetCacheLimit");
            return 0;
        }

        int vipTYPE = vipInfo.getVipType();
        int vipExpire = vipInfo.getVipExpire();
        // Type 2 with expire at most 0 gives 510; any other type of 0 or more with expire at most
        // 0 gives 150. Everything else, for example type 2 with expire 3 or type -1, gives 30.
        if (vipTYPE == 2 && vipExpire <= 0)
            return 510;
        else if (vipTYPE >=0 && vipExpire <= 0) {
            return 150;
        } else
            return 30;
    }

}
