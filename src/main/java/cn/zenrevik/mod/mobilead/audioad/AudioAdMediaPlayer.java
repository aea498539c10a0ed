/*
 * Plays one local ad audio file through a single MediaPlayer. When the clip finishes, it stops the
 * player, advances main playback to the next track and closes the ad dialog.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.media.MediaPlayer;

import cn.zenrevik.core.modulemgr.ModMgr;

public class AudioAdMediaPlayer implements MediaPlayer.OnCompletionListener {

	private MediaPlayer mMediaPlayer;

	public AudioAdMediaPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
	}

	public boolean isPlaying() {
		try {
			return mMediaPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		ModMgr.getPlayControl().autoPlayNext();
		ModMgr.getAudioAdMgr().closeAdDialog();
	}

	public boolean play(String path) {
		try {
			// If the first setDataSource/prepare throws, the player is reset and the same path is
			// tried once more. A second failure falls to the outer catch and returns false.
			try {
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepare();
			} catch (Exception e) {
				reset();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepare();
			}
			mMediaPlayer.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void release() {
		mMediaPlayer.release();
	}

	public void reset() {
		mMediaPlayer.reset();
		try {
			// Blocks the calling thread for 100 ms after the reset, before the player is reused.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (isPlaying()) {
			mMediaPlayer.stop();
		}
	}
}
