package cn.zenrevik.mod.vipnew;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * 播放前检查
 */
public interface MusicChargeCheck {
    /**
     * 在下载时检查vip
     *
     * @param context       上下文
     * @param music         歌曲
     * @param isFromDetail  是否从列表
     * @param isHasDownload 是否已经点击下载
     * @return
     */
    public boolean checkMusicBeforeClickDownload(Context context, Music music, boolean isFromDetail, int isShowVip, boolean isHasDownload);
    /**
     * Form without isHasDownload. MusicChargeCheckImpl forwards it with isHasDownload false, and
     * treats the int as a page number.
     */
    public boolean checkMusicBeforeClickDownload(Context context, Music music, boolean isFromDetail, int isShowVip);

    /**
     * 在播放时检查vip
     *
     * @param list      待播放的歌曲列表
     * @param index     列表播放的序号
     * @param isDownload 是否播放本地缓存
     * @param forceQuality 强制播放音质
     * @param pagenum 页码
     * @return 歌曲是否可直接播放
     */
    boolean checkMusicBeforePlay(List<Music> list, int index, int isFromFav, boolean isDownload, DownloadProxy.Quality forceQuality, int pagenum);

    /**
     * 检查单曲付费
     *
     * @param index    播放序号
     * @param list     待播放列表
     * @param forceQuality 强制播放音质
     * @param pagenum 页码
     */
    void checkSingleListenMusic(int index, List<Music> list, DownloadProxy.Quality forceQuality, int pagenum);
}
