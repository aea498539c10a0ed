package cn.zenrevik.service;

/**@brief ijk播放器回调接口
 */
public interface IjkPlayerCallback {

    /**@brief 播放出错*/
    public void onEncounteredError(int what);

    /**@brief 开始播放*/
    public void onStartPlaying();

    /**@brief 播放暂停*/
    public void onPlayerPaused();

    /**@brief 播放停止*/
    public void onPlayerStopped();

    /**@brief 播放进度更新
     * @param[in] position 播放进度
     */
    public void onProgress(int position);
    
    /**@brief 开始缓冲*/
    public void onStartBuffering();

    /**@brief 结束缓冲*/
    public void onEndBuffering();

    /**@brief 缓冲进度*/
    public void onBuffering(float percent);

    /**@brief Seek完成*/
    public void onSeekComplete();

}
