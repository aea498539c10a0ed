package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audio formats whose tags the platform media framework can read (see {@link ScanMusicTag}).
 */
public class KwMediaInfo {
    private static final String[] AUDIO_TYPES = {"mp3", "aac", "m4a", "wav", "flac", "ogg", "opus", "amr", "mid"};

    /** File extensions without the dot, in a new list the caller may change. */
    public static List<String> getAudioTypes() {
        return new ArrayList<>(Arrays.asList(AUDIO_TYPES));
    }
}
