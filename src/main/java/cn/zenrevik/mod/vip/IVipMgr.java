package cn.zenrevik.mod.vip;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.service.DownloadProxy;

/**
 * 会员模块，由 ModMgr.getVipMgr() 获取
 */
public interface IVipMgr extends IModuleBase {

    void presentVip();

    void payForVip(int months);

    /**
     * Synchronizes the download balance with the server, blocking. Returns true when the new
     * balance was applied.
     */
    boolean syncBalance(IUserInfoMgr userInfoMgr);

    /**
     * Whether a download of this quality is allowed: 1 allows it; a negative value gives the
     * reason it is refused.
     */
    int downResourceCheck(DownloadProxy.Quality quality);

    /**
     * @param complete true accepts any current vip; false also requires the vip not to have
     *                 expired
     */
    boolean isVip(boolean complete);

    /**
     * Number of songs the user may keep in the cache.
     */
    int GetCacheLimit();
}
