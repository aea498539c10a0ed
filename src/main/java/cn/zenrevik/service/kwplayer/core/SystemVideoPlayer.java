package cn.zenrevik.service.kwplayer.core;

import android.media.MediaPlayer;

/**
 * Video counterpart of SystemAudioPlayer: the platform MediaPlayer, which shows the picture on the
 * SurfaceHolder given to setDisplay. Each instance must be released by its user.
 */
public final class SystemVideoPlayer extends MediaPlayer {

    private SystemVideoPlayer() {
    }

    public static SystemVideoPlayer createInstance() {
        return new SystemVideoPlayer();
    }
}
