/*
 * Gives callers a facade over PlayManager. Commands that change playback (play, pause, resume,
 * stop, seek, prefetch, cancelling prefetch, equaliser) are posted as runners to the play thread's
 * handler through MessageManager and report only whether they were posted. Queries, volume, mute
 * and most effect setters call PlayManager directly on the caller's thread. A proxy built with a
 * null handler can still answer queries but posts nothing. Effect setters swallow every Throwable,
 * so failures there go unnoticed by the caller.
 */
package cn.zenrevik.service;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.kwplayer.PlayManager;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;
import cn.zenrevik.service.kwplayer.core.SystemVideoPlayer;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MvFragment;

import java.util.ArrayList;

/**
 * 播放服务接口类
 *
 */
@SuppressWarnings( {"deprecation", "rawtypes"})
public final class PlayProxy {
    // Time of the last accepted throttled post, in ms; only read and written when asyncRun is
    // called with throttle set.
    private long lastMsgTime;

    // May be null, as in the fallback proxy from MainService, and then no command is posted.
    private ThreadMessageHandler threadHandler;

    // Instances come from MainService, which passes in the play thread's handler.
    protected PlayProxy(ThreadMessageHandler threadHandler) {
        this.threadHandler = threadHandler;
    }

    private boolean asyncRun(MessageManager.Runner runner) {
        return asyncRun(false, runner);
    }

    /**
     * 异步处理播放消息并发送到播放线程
     *
     * @param throttle 是否节流，节流时500毫秒内的重复请求会被丢弃
     * @param runner   操作对象
     * @return 是否成功发送
     */
    private boolean asyncRun(boolean throttle, MessageManager.Runner runner) {
        // Throttle example: if the last accepted call was at 700 and a new one comes at 1000, the
        // gap of 300 is under 500, so it is dropped and returns false; a call at 1300 (gap 600) is
        // accepted and stores 1300.
        boolean result = false;
        if (throttle) {
            long time = System.currentTimeMillis();
            if (time - lastMsgTime < 500) {
                return false;//面对频繁操作，忽略新操作请求
            }
            // The window is reset before the handler check, so a throttled call that then finds no
            // handler still blocks the next 500 ms.
            lastMsgTime = System.currentTimeMillis();
        }
        // Both the wrapper and its Handler must exist; false means the runner was discarded, not
        // queued for later.
        if (threadHandler != null && threadHandler.getHandler() != null) {
            MessageManager.getInstance().asyncRunTargetHandler(
                    threadHandler.getHandler(), runner);
            result = true;
        }
        return result;
    }

    /**
     * 取消预缓冲
     */
    public void canclePrefetch() {
        asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                PlayManager.getInstance().canclePrefetch();
            }
        });
    }

    /**
     * 获取缓冲位置
     *
     * @return 0~100
     */
    public int getBufferPos() {
        // Read on the caller's thread straight from PlayManager, not through the play thread.
        return PlayManager.getInstance().getBufferPos();
    }

    /**
     * 获取当前播放位置
     *
     * @return 毫秒
     */
    public int getCurrentPos() {
        return PlayManager.getInstance().getCurrentPos();
    }

    /**
     * 获取当前歌曲时长
     *
     * @return 毫秒
     */
    public int getDuration() {
        return PlayManager.getInstance().getDuration();
    }

    /**
     * 获取最大音量
     *
     * @return 音量（0-100）
     */
    public int getMaxVolume() {
        return PlayManager.getInstance().getMaxVolume();
    }

    // Filled by PlayManager and returned from getPlayLogInfo for logging.
    public static class PlayLogInfo {
        public boolean download;// 是否下载完成

        public String format; // 音质格式

        public int bitrate; // 码率

        public int averageSpeed; // 下载速度及播放使用率
    }

    /**
     * 获取当前歌曲信息，用于日志记录
     *
     * @return 详见{@link PlayLogInfo}
     */
    public PlayLogInfo getPlayLogInfo() {
        return PlayManager.getInstance().getPlayLogInfo();
    }

    /**
     * 获取准备进度
     *
     * @return 0~100
     */
    public int getPreparingPercent() {
        return PlayManager.getInstance().getPreparingPercent();
    }

    /**
     * 获取播放器状态
     *
     * @return 详见{@link Status}
     */
    public Status getStatus() {
        return PlayManager.getInstance().getStatus();
    }

    // Formats come from DecoderManager rather than PlayManager.
    public ArrayList<String> getSupportFormats() {
        return DecoderManager.getSupportFormats();
    }


    /**
     * 返回视频播放器
     */
    public SystemVideoPlayer getVideoPlayer() {
        return SystemVideoPlayer.createInstance();
    }

    /**
     * 获取当前播放器音量
     *
     * @return 音量（0-100）
     */
    public int getVolume() {
        return PlayManager.getInstance().getVolume();
    }

    /**
     * 判断播放器是否静音状态
     *
     * @return true代表静音，false代表有音量
     */
    public boolean isMute() {
        return PlayManager.getInstance().isMute();
    }

    /**
     * 暂停播放{@link #resume()}
     */
    public boolean pause() {
        // True only means the pause was posted, not that playback has already paused.
        return asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                PlayManager.getInstance().pause();
            }
        });
    }

    /**
     * 播放请求的结果
     */
    public static enum ErrorCode {
        /**
         * Result of a play request; distinct from PlayDelegate.ErrorCode, which reports failures
         * during playback.
         */
        SUCCESS, // 成功
        /**无版权*/
        NOCOPYRIGHT,
        TOOFAST
    }

    /**
     * 开始播放
     *
     * @return 无版权返回NOCOPYRIGHT，未能发送到播放线程返回TOOFAST
     */
    public ErrorCode play(Music music, boolean isRadio, int playPosition) {
        if ((music.rid == 0 && TextUtils.isEmpty(music.filePath))
                ) {
        }
        if(!App.isOpenCopyRight()){
        	return ErrorCode.NOCOPYRIGHT;
        }
        // Final copies let the anonymous runner capture the arguments.
        final Music finalMusic = music;

        // If an MvFragment is on top, it is told it lost audio focus before the song is queued;
        // this happens even if posting then fails.
        BaseKuwoFragment f = KwFragmentController.getInstance().getTopFragment();

        if (f instanceof MvFragment) {
             ((MvFragment) f).onLostAudioFocus(false);
        }
        final boolean finalIsRadio = isRadio;
        final int fialPlayPosition = playPosition;
        
        // TOOFAST is returned whenever asyncRun gives false, for example when this is the fallback
        // proxy with a null handler.
        return asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                PlayManager.getInstance().play(
                		finalMusic,
                        finalIsRadio, fialPlayPosition);
            }
        }) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    /**
     * 预缓冲
     * @param music
     */
    public void prefetch(final Music music) {
        // Whether the prefetch was posted is not reported to the caller.
        asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                PlayManager.getInstance().prefetch(music);
            }
        });
    }

    /**
     * 恢复播放{@link #pause()}
     *
     * @return 是否成功发送
     */
    public boolean resume() {

        // Same MvFragment handling as play(), done before the resume is posted.
        BaseKuwoFragment f = KwFragmentController.getInstance().getTopFragment();

        if (f instanceof MvFragment) {
             ((MvFragment) f).onLostAudioFocus(false);
        }

        return asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                PlayManager.getInstance().resume();
            }
        });
    }

    /**
     * 跳转到指定进度
     *
     * @param pos 毫秒
     * @return 是否成功
     */
    public boolean seek(final int pos) {
        // Seeks are posted without throttling.
        return asyncRun(false, new MessageManager.Runner() {

            @Override
            public void call() {
                PlayManager.getInstance().seek(pos);

            }
        });
    }

    /**
     * 设置3d音效通道
     *
     * @param channel 分区
     * @param enable  是否打开
     */
    public void set3DSoundChannel(int channel, boolean enable) {
        // Called on the caller's thread; any error is swallowed.
        try {
            PlayManager.getInstance().set3DSoundChannel(channel, enable);
        } catch (Throwable t) {
        }
    }

    /**
     * 打开或关闭3d音效
     *
     * @param enable 是否打开
     */
    public void set3DSoundEnable(boolean enable) {
        try {
            PlayManager.getInstance().set3DSoundEnable(enable);
        } catch (Throwable t) {
        }
    }

    /**
     * 设置3d音效参数
     *
     * @param params 参数
     */
    public void set3DSoundParam(String params) {
        try {
            PlayManager.getInstance().set3DSoundParam(params);
        } catch (Throwable t) {
        }
    }

    public void setAudioEffect(int type) {
        try {
            // Type 4 needs NEON support; without it a toast is shown and the player is left
            // unchanged.
            if (type == 4
                    && !DeviceUtils.IS_NEON_SUPPORT) {
                ToastUtil.showDefault("您的设备不支持此功能");
            } else {
                PlayManager.getInstance().setAudioEffect(type);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 设置重低音
     *
     * @param strength 强度
     */
    public void setBassStrength(int strength) {
        try {
            // Narrowed to short, so values outside the short range wrap.
            PlayManager.getInstance().setBassStrength((short) strength);
        } catch (Throwable e) {
        }
    }

    public void setCarEffect(int effect_type, CarEffxParams param) {
        try {
            // After the effect is applied, volume is set to nRearvolume as a percentage of the
            // maximum. Example: max 100 and nRearvolume 80 give 80; nRearvolume 150 gives 150,
            // clamped to 100.
            PlayManager.getInstance().setCarEffectType(effect_type, param);

            int max = PlayManager.getInstance().getMaxVolume();
            float fvol = (float) param.nRearvolume;
            int vol = (int) (max * (fvol / 100f));

            if (vol > max) {
                vol = max;
            }
            PlayManager.getInstance().setVolume(vol);
        } catch (Throwable e) {
        }
    }

    /**
     * 设置监听器{@link PlayDelegate}
     *
     * @param delegate
     */
    public void setDelegate(PlayDelegate delegate) {
        // The delegate is handed to PlayManager directly, so it is in place before any command
        // posted afterwards runs.
        PlayManager.getInstance().setDelegate(delegate);
    }

    /**
     * 设置歌曲音效
     *
     * @param eqItem 音效
     */
    public void setEqulizer(final EqualizerItem eqItem) {
        // Runs on the play thread; errors thrown there are swallowed.
        asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                try {
                    PlayManager.getInstance().setEqulizer(eqItem);
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * 设置播放器是否静音
     *
     * @param is_mute true代表静音，false反之
     */
    public void setMute(boolean is_mute) {
        // Applied directly on the caller's thread, unlike pause or stop.
        PlayManager.getInstance().setMute(is_mute);
    }

    /**
     * 设置播放器不重新播放
     */
    public void setNoRecoverPause() {
        PlayManager.getInstance().setNoRecoverPause();
    }

    /**
     * 设置环绕强度
     *
     * @param strength 强度
     */
    @SuppressWarnings( {"unused", "boxing"})
    public void setVirtualizerStrength(int strength) {
        try {
            PlayManager.getInstance().setVirtualizerStrength((short) strength);
        } catch (Throwable e) {

        }
    }

    public void setVoiceBalance(int left, int right) {
        try {
            PlayManager.getInstance().setVoiceBalance(left, right);
        } catch (Throwable t) {
        }
    }

    /**
     * 设置音量
     *
     * @param volume 音量（0-100）
     */
    public void setVolume(int volume) {
        // Applied directly, without being posted to the play thread.
        PlayManager.getInstance().setVolume(volume);
    }

    /**
     * 停止播放
     */
    public boolean stop() {
        // True only means the stop was posted.
        return asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                PlayManager.getInstance().stop();
            }
        });
    }

    /**
     * 更新音量
     */
    public void updateVolume() {
        PlayManager.getInstance().updateVolume();
    }

    /**
     * 播放器播放状态条件
     */
    public static enum Status {
        /**
         * Player states returned by getStatus.
         */
        INIT, PLAYING, BUFFERING, PAUSE, STOP
    }

}
