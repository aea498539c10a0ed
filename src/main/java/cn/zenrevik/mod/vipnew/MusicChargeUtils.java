package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfDef;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IBindAccountObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * VIP state of the current identity: the logged-in account, or else the device's temporary pay
 * id (temporary_pay_uid/sid). The last VipInfoGetTask reply is kept, also across restarts, as the
 * end times of the music VIP (key_is_expire_time) and of the car VIP, together with the identity
 * it belongs to. Times are milliseconds; an end is moved onto the local clock by the gap between
 * the reply's server time and the local time at arrival. Nothing known about the current identity
 * means not VIP.
 */
public class MusicChargeUtils {
    private static final String TAG = "MusicChargeUtils";
    private static final String KEY_VIP_OWNER = "vip_info_owner";
    private static final String KEY_CAR_VIP_EXPIRE = "car_vip_expire_time";
    private static final String KEY_OLD_VIP_USER = "old_vip_user";

    /**
     * True when the temporary pay id holds a VIP, which a login can take over (bindVipToCount).
     * Set by a query made while logged out, cleared by a successful bind.
     */
    public static boolean isVirtualIdVip = false;

    private static boolean sLoaded;
    /** "u" + uid or "v" + temporary uid; the identity the times below belong to. */
    private static String sOwner;
    private static long sVipExpire;
    private static long sCarVipExpire;
    private static boolean sOldVipUser;
    private static VipInfoGetTask sTask;

    /** 会员计费开关; off means nothing is charged. */
    public static boolean isVipSwitch() {
        return ConfMgr.getBoolValue(ConfDef.SEC_VIP_NEW, ConfDef.KEY_VIP_NEW_ON, ConfDef.VAL_VIP_NEW_ON);
    }

    /** A music VIP or car VIP that has not expired. */
    public static boolean isVipUser() {
        return hasVip(false);
    }

    public static boolean isCarPlayVip() {
        return hasVip(true);
    }

    /** A VIP who joined under the old terms (downloads are then not encrypted). */
    public static boolean isOldVipUser() {
        synchronized (MusicChargeUtils.class) {
            return hasVip(false) && sOldVipUser;
        }
    }

    /** The temporary pay identity, or null when the device has none. */
    public static UserInfo getLocalPayUserInfo() {
        int uid = getLocalPayUserId();
        String sid = ConfMgr.getStringValue("", ConfDef.KEY_TEMPORARY_PAY_SID, "");
        if (uid <= 0 || TextUtils.isEmpty(sid)) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setSessionId(sid);
        return userInfo;
    }

    /** The temporary pay uid, 0 when there is none. */
    public static int getLocalPayUserId() {
        return ConfMgr.getIntValue("", ConfDef.KEY_TEMPORARY_PAY_UID, 0);
    }

    /**
     * Queries the VIP state of the current identity. With useCache, no query is made when a
     * state for this identity is already kept. A running query is cancelled.
     */
    public static void getVipInfo(boolean useCache) {
        load();
        final String owner = currentOwner();
        synchronized (MusicChargeUtils.class) {
            if (useCache && owner != null && owner.equals(sOwner)) {
                return;
            }
            if (sTask != null) {
                sTask.cancel();
                sTask = null;
            }
            if (owner == null) {
                return;
            }
            UserInfo user = UserInfoHelper.isUserLogon() ? ModMgr.getUserInfoMgr().getUserInfo() : null;
            UserInfo payUser = user == null ? getLocalPayUserInfo() : null;
            sTask = new VipInfoGetTask(user != null ? String.valueOf(user.getUid()) : null,
                    user != null ? user.getSessionId() : null,
                    payUser != null ? String.valueOf(payUser.getUid()) : null,
                    payUser != null ? payUser.getSessionId() : null,
                    new OnVipInfoGetTaskListener() {
                        @Override
                        public void onVipInfoGetCanceled() {
                        }

                        @Override
                        public void onVipInfoGetComplete(List<VipUserInfo> list) {
                            // a reply for an identity that is no longer current is dropped
                            if (list != null && owner.equals(currentOwner())) {
                                ModMgr.getUserInfoMgr().setAllUserPackageInfo(list);
                                update(owner, list);
                            }
                        }

                        @Override
                        public void onVipInfoGetFaild() {
                            LogMgr.d(TAG, "vip info query failed for " + owner);
                        }

                        @Override
                        public void onVipInfoGetStart() {
                        }
                    });
            KwThreadPool.runThread(KwThreadPool.JobType.NET, sTask);
        }
    }

    /**
     * Moves the VIP of the temporary pay id to the logged-in account. Observers of
     * OBSERVER_BIND_ACCOUNT get the result.
     */
    public static void bindVipToCount() {
        UserInfo payUser = getLocalPayUserInfo();
        if (!UserInfoHelper.isUserLogon() || payUser == null) {
            notifyBind(false);
            return;
        }
        UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();
        final String url = UrlManagerUtils.VIP_NEW_PAY_HOST + UrlManagerUtils.URL_BIND_VIP_TO_COUNT
                + "uid=" + user.getUid() + "&sid=" + user.getSessionId()
                + "&virtualUid=" + payUser.getUid() + "&virtualSid=" + payUser.getSessionId()
                + "&ver=" + DeviceUtils.VERSION_CODE + "&src=" + DeviceUtils.INSTALL_SOURCE
                + "&packageName=" + DeviceUtils.PACKAGE_NAME + "&packageSign=" + DeviceUtils.SIGN;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                HttpResult result = new HttpSession().get(url);
                if (result.isOk() && result.data != null) {
                    try {
                        ok = new JSONObject(result.dataToString()).optInt("code") == 200;
                    } catch (Exception e) {
                        LogMgr.e(TAG, e);
                    }
                }
                final boolean succ = ok;
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (succ) {
                            isVirtualIdVip = false;
                            ToastUtil.showDefault("会员绑定成功");
                            getVipInfo(false);
                        } else {
                            ToastUtil.showDefault("会员绑定失败，请稍后再试");
                        }
                        notifyBind(succ);
                    }
                });
            }
        });
    }

    /** Download notice for a song the VIP has already paid for; numRemain paid downloads are left. */
    public static String getHasPayByVipDialogSubTitle(int numRemain) {
        return "该歌曲已使用过会员下载额度，本次下载不再消耗，还可以下载" + numRemain + "首付费歌曲";
    }

    /**
     * A song that needs no charge check for type: a local file, a song free at every quality
     * (PLAY) or free to download (other types), or one with a downloaded copy on disk. An
     * encrypted copy counts only while VipEncryptUtil lets it play.
     */
    public static boolean isFreeMusicOrLocalCacheFile(Music music, MusicChargeConstant.AuthType type) {
        if (music.isLocalFile()) {
            return true;
        }
        boolean free;
        if (type == MusicChargeConstant.AuthType.PLAY) {
            free = true;
            for (MusicQuality quality : MusicQuality.values()) {
                free &= music.isPlayFree(quality);
            }
        } else {
            free = music.isDownloadFree();
        }
        if (free) {
            return true;
        }
        return !TextUtils.isEmpty(music.filePath) && KwFileUtils.isExist(music.filePath)
                && VipEncryptUtil.canPlay(music);
    }

    public static boolean isAllMusicsFreeOrLocal(List<Music> musics, MusicChargeConstant.AuthType type) {
        for (Music music : musics) {
            if (!isFreeMusicOrLocalCacheFile(music, type)) {
                return false;
            }
        }
        return true;
    }

    /** "u" + uid when logged in, else "v" + the temporary pay uid, else null. */
    private static String currentOwner() {
        if (UserInfoHelper.isUserLogon()) {
            return "u" + ModMgr.getUserInfoMgr().getUserInfo().getUid();
        }
        int virtualUid = getLocalPayUserId();
        return virtualUid > 0 ? "v" + virtualUid : null;
    }

    private static boolean hasVip(boolean carOnly) {
        load();
        String owner = currentOwner();
        synchronized (MusicChargeUtils.class) {
            if (owner == null || !owner.equals(sOwner)) {
                return false;
            }
            long expire = carOnly ? sCarVipExpire : Math.max(sVipExpire, sCarVipExpire);
            return System.currentTimeMillis() < expire;
        }
    }

    private static synchronized void load() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        sOwner = ConfMgr.getStringValue(ConfDef.SEC_VIP_NEW, KEY_VIP_OWNER, null);
        sVipExpire = ConfMgr.getLongValue("", ConfDef.KEY_VIP_EXPIRE_TIME, 0L);
        sCarVipExpire = ConfMgr.getLongValue(ConfDef.SEC_VIP_NEW, KEY_CAR_VIP_EXPIRE, 0L);
        sOldVipUser = ConfMgr.getBoolValue(ConfDef.SEC_VIP_NEW, KEY_OLD_VIP_USER, false);
        isVirtualIdVip = sOwner != null && sOwner.equals("v" + getLocalPayUserId())
                && System.currentTimeMillis() < Math.max(sVipExpire, sCarVipExpire);
    }

    private static synchronized void update(String owner, List<VipUserInfo> list) {
        long now = System.currentTimeMillis();
        long vipExpire = 0;
        long carVipExpire = 0;
        boolean oldVipUser = false;
        for (VipUserInfo info : list) {
            if (!MusicChargeConstant.POLICY_VIP.equals(info.mType) || info.mEndDate <= 0) {
                continue;
            }
            long end = info.systemTime > 0 ? now + (info.mEndDate - info.systemTime) : info.mEndDate;
            if (MusicChargeConstant.CATEGRAY_VIP_CAR.equals(info.mCategray)) {
                carVipExpire = Math.max(carVipExpire, end);
            } else {
                vipExpire = Math.max(vipExpire, end);
                oldVipUser = info.mIsOldVipUser;
            }
        }
        sOwner = owner;
        sVipExpire = vipExpire;
        sCarVipExpire = carVipExpire;
        sOldVipUser = oldVipUser;
        if (owner.startsWith("v")) {
            isVirtualIdVip = now < Math.max(vipExpire, carVipExpire);
        }
        ConfMgr.setStringValue(ConfDef.SEC_VIP_NEW, KEY_VIP_OWNER, owner, false);
        ConfMgr.setLongValue("", ConfDef.KEY_VIP_EXPIRE_TIME, vipExpire, false);
        ConfMgr.setLongValue(ConfDef.SEC_VIP_NEW, KEY_CAR_VIP_EXPIRE, carVipExpire, false);
        ConfMgr.setBoolValue(ConfDef.SEC_VIP_NEW, KEY_OLD_VIP_USER, oldVipUser, false);
    }

    private static void notifyBind(final boolean succ) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_BIND_ACCOUNT,
                new MessageManager.Caller<IBindAccountObserver>() {
                    @Override
                    public void call() {
                        if (succ) {
                            ob.onBindSucc();
                        } else {
                            ob.onBindFail();
                        }
                    }
                });
    }
}
