/*
 * Enumerates the kinds of song list and gives each kind three constant-specific answers: an
 * internal type name, a display name and a cap on how many songs it holds. Several answers come
 * from the shared string constants declared after the values. A static block then sets the shared
 * song cap and builds six fixed lists that group the kinds in set orders.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.Arrays;

public enum ListType {
    /**
     * Fallback kind; its limit of 0 is unlike every other kind's.
     */
    LIST_ERROR_TYPE {
        public int getMusicLimit() {
            return 0;
        }

        public String getTypeName() {
            return "error_type";
        }

        public String getTypeShowName() {
            return "错误类型";
        }
    },  LIST_LOCAL_ALL {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return LIST_NAME_LOCAL_ALL;
        }

        public String getTypeShowName() {
            return "本地歌曲";
        }
    },  LIST_LOCAL_ARTIST {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return LIST_NAME_LOCAL_ARTIST;
        }

        public String getTypeShowName() {
            return "歌手";
        }
    },  LIST_LOCAL_DISK {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return LIST_NAME_LOCAL_DISK;
        }

        public String getTypeShowName() {
            return "本地音乐";
        }
    },  LIST_LOCAL_PATH {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return LIST_NAME_LOCAL_PATH;
        }

        public String getTypeShowName() {
            return "来源";
        }
    },  LIST_DOWNLOAD_UNFINISHED {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return LIST_NAME_DOWNLOAD_UNFINIST;
        }

        public String getTypeShowName() {
            return "正在下载";
        }
    },  LIST_DOWNLOAD_FINISHED {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return LIST_NAME_DOWNLOAD_FINIST;
        }

        public String getTypeShowName() {
            return "已下载";
        }
    },  LIST_MY_FAVORITE {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return LIST_NAME_MY_FAVORITE;
        }

        public String getTypeShowName() {
            return LIST_NAME_MY_FAVORITE;
        }
    },  LIST_DEFAULT {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return LIST_NAME_DEFAULT;
        }

        public String getTypeShowName() {
            return LIST_NAME_DEFAULT;
        }
    },  LIST_PC_DEFAULT {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return LIST_NAME_PC_DEFAULT;
        }

        public String getTypeShowName() {
            return LIST_NAME_PC_DEFAULT;
        }
    },  LIST_RECENTLY_PLAY {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return LIST_NAME_RECENTLY_PLAY;
        }

        public String getTypeShowName() {
            return LIST_NAME_RECENTLY_PLAY;
        }
    },  LIST_USER_CREATE {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return "LIST_USER_CREATE";
        }

        public String getTypeShowName() {
            return "";
        }
    },  LIST_TEMPORARY {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return LIST_NAME_TEMPORARY;
        }

        public String getTypeShowName() {
            return "播放列表";
        }
    },  LIST_RADIO {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return LIST_NAME_RADIO;
        }

        public String getTypeShowName() {
            return "电台";
        }
    },  LIST_ORDER {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return "LIST_NAME_ORDER";
        }

        public String getTypeShowName() {
            return "LIST_NAME_ORDER";
        }
    },  LIST_DELETE_CACHE1 {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return "DeleteCache1";
        }

        public String getTypeShowName() {
            return "";
        }
    },  LIST_DELETE_CACHE2 {
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        public String getTypeName() {
            return "DeleteCache2";
        }

        public String getTypeShowName() {
            return "";
        }
    },  LIST_TEMP {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return "";
        }

        public String getTypeShowName() {
            return "";
        }
    },  LIST_DOWNLOAD_MV {
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        public String getTypeName() {
            return "downloadmv";
        }

        public String getTypeShowName() {
            return "我的MV";
        }
    };
    
    public static final String LIST_NAME_DEFAULT = "默认列表";
    public static final String LIST_NAME_DOWNLOAD_FINIST = "download.finish";
    public static final String LIST_NAME_DOWNLOAD_UNFINIST = "download.unfinish";
    public static final String LIST_NAME_LOCAL_ALL = "local.all";
    public static final String LIST_NAME_LOCAL_ARTIST = "local.artist";
    public static final String LIST_NAME_LOCAL_DISK = "local.disk";
    public static final String LIST_NAME_LOCAL_PATH = "local.path";
    public static final String LIST_NAME_MY_FAVORITE = "我喜欢听";
    public static final String LIST_NAME_ORDER = "列表顺序";
    public static final String LIST_NAME_PC_DEFAULT = "PC默认列表";
    public static final String LIST_NAME_RADIO = "电台";
    public static final String LIST_NAME_RECENTLY_PLAY = "最近播放";
    public static final String LIST_NAME_TEMPORARY = "list.temporary";
    /**
     * This field is not final, so it is set at runtime in the static block. The getMusicLimit
     * bodies read it on each call, so after class init every capped kind returns 20000, and an
     * assignment anywhere in this package changes them all at once.
     */
    static int LIST_MUSIC_LIMIT;
    /**
     * final fixes only the reference. Each ArrayList stays mutable, so a caller that adds or
     * removes kinds changes the list for every other reader.
     */
    public static final ArrayList<ListType> localType;
    public static final ArrayList<ListType> loginListType;
    public static final ArrayList<ListType> noLoginListType;
    /**
     * Same text as LIST_LOCAL_DISK's show name.
     */
    public static final String SYSTEM_DISK = "本地音乐";
    public static final ArrayList<ListType> uniqueListType;
    public static final ArrayList<ListType> userInsertableType;
    public static final ArrayList<ListType> userType;

    /**
     * Maximum songs for this kind: 0 for LIST_ERROR_TYPE, Integer.MAX_VALUE for the local,
     * download, LIST_TEMP and LIST_DOWNLOAD_MV kinds, and LIST_MUSIC_LIMIT for the rest.
     */
    public abstract int getMusicLimit();

    /**
     * Internal key for the kind; LIST_TEMP returns an empty string.
     */
    public abstract String getTypeName();

    /**
     * Label text; LIST_USER_CREATE, both delete-cache kinds and LIST_TEMP return an empty string.
     */
    public abstract String getTypeShowName();

    static {
        // Runs after every constant exists, so the arrays below can name them. Each list keeps the
        // order written here.
        LIST_MUSIC_LIMIT = 20000;
        // Ten kinds: the local and download kinds plus LIST_TEMPORARY, LIST_RECENTLY_PLAY and
        // LIST_RADIO.
        localType = new ArrayList(Arrays.asList(new ListType[]{LIST_LOCAL_ALL, LIST_LOCAL_ARTIST, LIST_LOCAL_PATH, LIST_LOCAL_DISK, LIST_TEMPORARY, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_RECENTLY_PLAY, LIST_RADIO, LIST_DOWNLOAD_MV}));
        // Six kinds, all capped at LIST_MUSIC_LIMIT.
        userType = new ArrayList(Arrays.asList(new ListType[]{LIST_MY_FAVORITE, LIST_DEFAULT, LIST_PC_DEFAULT, LIST_USER_CREATE, LIST_DELETE_CACHE1, LIST_DELETE_CACHE2}));
        // The same kinds as noLoginListType plus LIST_DEFAULT, with LIST_TEMPORARY third instead
        // of second, for 12 in all.
        loginListType = new ArrayList(Arrays.asList(new ListType[]{LIST_LOCAL_ALL, LIST_LOCAL_ARTIST, LIST_TEMPORARY, LIST_LOCAL_PATH, LIST_LOCAL_DISK, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_MY_FAVORITE, LIST_DEFAULT, LIST_RECENTLY_PLAY, LIST_RADIO, LIST_DOWNLOAD_MV}));
        noLoginListType = new ArrayList(Arrays.asList(new ListType[]{LIST_LOCAL_ALL, LIST_TEMPORARY, LIST_LOCAL_ARTIST, LIST_LOCAL_PATH, LIST_LOCAL_DISK, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_MY_FAVORITE, LIST_RECENTLY_PLAY, LIST_RADIO, LIST_DOWNLOAD_MV}));
        // Thirteen kinds: all but the error, user-created, order, both delete-cache and LIST_TEMP
        // kinds.
        uniqueListType = new ArrayList(Arrays.asList(new ListType[]{LIST_LOCAL_ALL, LIST_LOCAL_ARTIST, LIST_LOCAL_PATH, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_MY_FAVORITE, LIST_DEFAULT, LIST_PC_DEFAULT, LIST_RECENTLY_PLAY, LIST_RADIO, LIST_DOWNLOAD_MV, LIST_TEMPORARY, LIST_LOCAL_DISK}));
        // Four kinds, all capped at LIST_MUSIC_LIMIT.
        userInsertableType = new ArrayList(Arrays.asList(new ListType[]{LIST_DEFAULT, LIST_TEMPORARY, LIST_PC_DEFAULT, LIST_USER_CREATE}));
    }
}
