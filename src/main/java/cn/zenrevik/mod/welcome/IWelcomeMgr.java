package cn.zenrevik.mod.welcome;

import android.graphics.Bitmap;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * Welcome picture module: cached config, network refresh, local download and today's picture.
 */
public interface IWelcomeMgr extends IModuleBase
{

    /**
     * delete the records and pics whose date is not later than today.
     */
    void clearOldPics();

    /**
     * download pics to local.
     */
    void downloadPicsToLocal();

    /**
     * get the pic of today.
     */
    Bitmap getTodayPic();

    /**
     * load the cached config.
     */
    void loadCachePicInfo();

    /**
     * load lastest pic info from net.
     */
    void loadPicInfoFromNet();

}
