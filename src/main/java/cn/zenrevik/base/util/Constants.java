/*
 * String constants shared across the app: default labels, settings values, config keys and
 * user-facing Chinese messages.
 */
package cn.zenrevik.base.util;

/**
 * 常量定义
 */
public class Constants {

    public static final String UNKNOWN_ALBUM = "未知专辑";
    public static final String UNKNOWN_ARTIST = "未知歌手";
    public static final String UNKNOWN_SONG = "未知歌曲";
    public static final String  DEF_PKG_NAME = "cn.zenrevik.kwmusiccar";
   
    /**
     * Boolean settings are stored as these two strings rather than as true or false.
     */
    public static final String SETTING_BOOLEAN_STRINGVALUE_TRUE = "yes";
    public static final String SETTING_BOOLEAN_STRINGVALUE_FALSE = "no";

    public static final String COPYRIGHT_KEY = "hascopyright";

    public static final String CONF_SHORTCUT = "shortcut";
    public static final String CONF_COPYRIGHT = "copyright";
    public static final String ENCRYPT_MUSIC_FORMAT = "kwm";//加密文件的格式 kwm
    
    public static final String PHONE_KW_BY = "请到手机版酷我音乐购买";
    public static final String ENJOY_KUWO = "听音乐,用酷我";
    
    public static final String CONTINUE_DOWNLOADING_OR_NOT = "可能覆盖历史下载文件，是否继续？";
}
