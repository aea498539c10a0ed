/*
 * Shared state for the picture runners: the target song, a manual flag with its song, and a
 * volatile cancel flag set from another thread.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

public class LyricsBaseRunner implements Runnable {
    public volatile boolean cancled = false;
    protected Music song = null;
    protected Music manuallySong = null;
    protected boolean isManually = false;

    @Override
	public void run() {
    	/** implement in subclass **/
	}
}
