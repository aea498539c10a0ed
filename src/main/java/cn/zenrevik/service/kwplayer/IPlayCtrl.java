package cn.zenrevik.service.kwplayer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

/**
 * Playback control contract. The control calls return nothing, so results are read back through
 * getStatus and the position getters; only play reports failure, through its returned ErrorCode.
 * setEndTime has no public modifier, but interface methods are implicitly public, so
 * implementations must still declare it public.
 */
public interface IPlayCtrl {
    /**
     * 设置回调
     * @param delegate
     */
    public void setDelegate(PlayDelegate delegate);
    /**
     * 播放歌曲
     * @param music             歌曲信息
     * @param fromStart         是否从头播放
     * @param maxWaitMs         等待时间
     * @return 播放错误代码
     */
    public PlayDelegate.ErrorCode play(Music music,boolean fromStart, int maxWaitMs);

    /**
     * 播放到指定的结束时间为止
     * @param endTime
     */
    void setEndTime(int endTime);
    /**
     * 停止播放
     */
    public void stop();

    /**
     * pause
     */
    public void pause();

    /**
     * 恢复播放
     */
    public void resume();

    /**
     * 播放到seekPos的时间
     * @param seekPos
     */
    public void seek(int seekPos);

    /**
     * 设置音量
     * @param left
     * @param right
     */
    public void setVolume(float left, float right);

    /**
     * 设置武动
     * @param strength
     */
    public void setStrength(short strength);

    /**
     * 设置音效
     * @param eq
     */
    public void setEqulizer(EqualizerItem eq);

    /**
     * 获取当前状态
     */
    public PlayProxy.Status getStatus();

    /**
     * 获取当前播放的位置
     */
    public int getCurrentPos();

    /**
     * 获取播放的歌曲的时长
     */
    public int getDuration();

    /**
     * 获取已经缓冲的百分比
     */
    public int getBufferPos();

    /**
     * 获取准备数据的百分比
     */
    public int getPreparingPercent();

    /**
     * 获取当前播放日志信息
     * @param info
     */
    public boolean getPlayLogInfo(PlayProxy.PlayLogInfo info);
}
