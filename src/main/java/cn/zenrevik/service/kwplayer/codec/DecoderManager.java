package cn.zenrevik.service.kwplayer.codec;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Audio formats the player can decode: what the system MediaPlayer plays, plus "kwm", the
 * encrypted song format of DownCacheMgr, which the player decrypts before playing.
 */
public final class DecoderManager {
	private static final String[] FORMATS = {"mp3", "aac", "m4a", "flac", "wav", "amr", "kwm"};

	private DecoderManager() {
	}

	/**
	 * Lower-case extensions without the dot. Each call returns a new list, which callers may
	 * change.
	 */
	public static ArrayList<String> getSupportFormats() {
		return new ArrayList<String>(Arrays.asList(FORMATS));
	}
}
