/*
 * Lists the search scopes ALL, ARTIST, ALBUM and MV. Each constant overrides the abstract getMode
 * to return its own lowercase string, "all", "artist", "album" or "mv", not the enum name.
 */
package cn.zenrevik.mod.search;

/**
 * 搜索模式, 包括全部, 歌手, 专辑, MV
 */
public enum SearchMode {

    /**
     * 全部
     */
    ALL {
        @Override
        public String getMode() {
            return "all";
        }
    },

    /**
     * 歌手
     */
    ARTIST {
        @Override
        public String getMode() {
            return "artist";
        }
    },

    /**
     * 专辑
     */
    ALBUM {
        @Override
        public String getMode() {
            return "album";
        }
    },

    /**
     * MV
     */
    MV {
        @Override
        public String getMode() {
            return "mv";
        }
    };

    /**
     * 获取搜索模式
     */
    public abstract String getMode();

}
