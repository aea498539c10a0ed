package cn.zenrevik.base.bean;

/**
 * 音乐文件格式。NONE marks a resource whose format is missing or unknown.
 */
public enum MusicFormat {
    NONE, AAC, MP3, WMA, APE, FLAC, WAV
}
