/*
 * Maps a download type to a newly created IStrategy on each call, so callers never share a
 * strategy instance between requests.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.service.DownloadProxy;

public class StrategyCreator {
    public static final IStrategy createStrategy(DownloadProxy.DownType downType) {
        // Stays null for any enum value not listed below, so callers get null rather than an
        // exception.
        IStrategy result = null;
        switch (downType) {
            case PREFETCH:
                result = new MusicStrategyBase();
                break;
            case SONG:
                result = new DownloadMusicStrategy();
                break;
            case FILE:
                result = new FileStrategyBase();
                break;
            case PLAY:
                result = new PlayMusicStrategy();
                break;
            // RADIO uses the same plain MusicStrategyBase as PREFETCH.
            case RADIO:
                result = new MusicStrategyBase();
                break;
            case DOWNMV:
                result = new DownMVStrategy();
                break;
        }
        return result;
    }
}
