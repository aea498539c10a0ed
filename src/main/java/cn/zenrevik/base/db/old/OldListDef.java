/*
 * Fixed ids and display names of the built-in song groups in the old database, plus the root id;
 * MusicLibDataBase maps these ids to ListType values and reads old songs and radio lists by them.
 */
package cn.zenrevik.base.db.old;

/**
 * Each group pairs an int id with a display name, while ID_ROOT has no name.
 */
public class OldListDef {

    // 我喜欢的
    public static final int ID_GROUP_MYFAVAORITE = 11;
    //  我喜欢的
    public static final String GROUP_MYFAVAORITE = "我喜欢的";

    // 我的电台
    public static final int ID_GROUP_MYRADIO = 12;
    //  我的电台
    public static final String GROUP_MYRADIO = "我的电台";

    // 默认列表
    public static final int ID_GROUP_DEFAULT = 13;
    //  默认列表
    public static final String GROUP_DEFAULT = "默认列表";

    // 已下载列表
    public static final int ID_GROUP_DOWNLOAD_FINISH = 14;
    //  已下载列表
    public static final String GROUP_DOWNLOAD_FINISH = "已缓存";

    // 正在下载列表
    public static final int ID_GROUP_DOWNLOAD_DOWNING = 15;
    //  正在下载列表
    public static final String GROUP_DOWNLOAD_DOWNING = "缓存中";

    // 本地歌曲
    public static final int ID_GROUP_LOCAL = 10;
    //  本地歌曲
    public static final String GROUP_LOCAL = "本地歌曲";

    // 根节点
    public static final int ID_ROOT = 1;
}
