package cn.zenrevik.service;

import cn.zenrevik.base.bean.Music;

/**
 * Player callbacks, registered through PlayProxy.setDelegate.
 */
public interface PlayDelegate
{
    public static enum PlayContent
    {
        MUSIC, KSING, CD
    }

    public void PlayDelegate_SetMute(boolean is_mute);

    public void PlayDelegate_SetVolume(int current_volume);

    public void PlayDelegate_PreStart(boolean is_network);

    public void PlayDelegate_Continue();

    public void PlayDelegate_Pause();

    /**
     * @param startTime the wall-clock time, in ms, at which the song really started
     */
    public void PlayDelegate_RealStart(long startTime);

    public void PlayDelegate_Failed(ErrorCode error);

    /**
     * Positions as reported by the player. The duration and current position use the same unit as
     * PlayProxy.getCurrentPos, which is milliseconds; the buffered part is a percentage.
     */
    public void PlayDelegate_PlayProgress(int duration, int currentPos, int bufferPercent);

    public void PlayDelegate_WaitForBuffering();

    public void PlayDelegate_WaitForBufferingFinish();

    /**
     * @param success true when the song played to its end
     */
    public void PlayDelegate_Stop(boolean success, String statis);

    public void PlayDelegate_DownloadFinished(String filePath, Music music);

    public void PlayDelegate_onFFTDataReceive(float[] real, float[] imaginary);

    /**
     * 音乐播放错误信息
     */
    public static enum ErrorCode
    {
        SUCCESS, // 成功
        /** 网络异常 */
        NETWORK_ERROR,
        /**
         * Per the comments, NETWORK_ERROR_BEGIN and NETWORK_ERROR_END bracket the network error
         * codes. New network codes belong between them, and their order should be kept.
         */
        NETWORK_ERROR_BEGIN, //网络错误code开始处
        NETWORK_ERROR_OOT_START, // 网络超时未开始播放
        NETWORK_ERROR_OOT_BUFFER, // 网络超时导致缓冲
        NETWORK_ERROR_ANTISTEALING,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_END, //网络错误code结束处

        /** 文件不存在 */
        FILENOTEXIST,
        /** 解码失败 */
        DECODE_FAILE,
        /** 未知音频不能播放 */
        NO_DECODER,
        /** 没有HTTP下载地址 */
        NO_HTTP_URL,
        /** 没有sd卡 **/
        NO_SDCARD,

        LIMIT_SPACE_DOWNERR,
        /**sd卡空间不足**/
        NO_SPACE,

        /** 文件下载异常 */
        IO_ERROR,
        /** 其他下载异常 */
        OTHERDOWNERR,

        /** 网络未连接 */
        NO_NETWORK,
        /** 未知错误 */
        UNKNOWN,

        ONLYWIFI,
        
        DOWNWHENPLAY,

        SERVICEREST,
        
        NOCOPYRIGHT,
        
        /**
         * 非贵族用户错误
         */
        NOT_VIP_USER
    }
}
