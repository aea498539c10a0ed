/*
 * Declares the audio ad manager module. One call starts an ad fetch, and two callbacks receive
 * either the id-keyed radio and float maps or an error message. The remaining methods show or
 * close ad dialogs for a Music, control ad audio playback, and update per-song ad info.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.HashMap;

public interface IAudioAdMgr extends IModuleBase {

    // 获取广告
    void toGetAudioAd(String savePath);

    // 收到通知 获取广告完成 和 失败
    void callBackAdComplete(HashMap<Long, String> audioMap, HashMap<Long, String> floatMap, boolean isForce);

    void callBackAdFaild(String errorMsg);

    void showBottomAdDialog(Music music);

    void showLyricAdDialog(Music music);

    boolean isPlaying();

    void stopAudio();

    void closeAdDialog();

    void showVipDialog();

    boolean dealAudioAd(int duration, String audioId); // 处理音乐广告

    void updateSongAdInfo(SongAdInfo songAdInfo);
}
