/*
 * Decides whether songs may play from their encryptType and the user's VIP state, and sets
 * encryptType from pay and config flags.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;

public class VipEncryptUtil {
    public static boolean canPlay(Music music) {
        if (music.encryptType != 0 && !MusicChargeUtils.isVipUser()) {
            return false;
        }
        return true;
    }

    /**
     * rid is not read; only encryptType and VIP state decide.
     */
    public static boolean canPlayByService(long rid, int encryptType) {
        if (encryptType != 0 && !MusicChargeUtils.isVipUser()) {
            return false;
        }
        return true;
    }

    public static Music refreshMusicInfo(Music music) {
        // encryptType becomes 1 only for new-pay songs when encrypted download is enabled and the
        // user is not an old VIP user; otherwise it becomes 0.
        if (music.isNewPay && ModMgr.getVipConfigMgr().isEncryptDownOpen() && !MusicChargeUtils.isOldVipUser()) {
            music.encryptType = 1;
        } else {
            music.encryptType = 0;
        }
        return music;
    }
}
