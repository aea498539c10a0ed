/*
 * Lists the cache categories, each giving the category string that names its stored entries and a
 * lifetime stated as a time value and a time granularity. Each constant overrides the three
 * abstract getters, so holding one constant is enough to get all three values, which match the
 * category, timeValue and timeGranu parameters of CacheMgr.cache.
 */
package cn.zenrevik.base.cache;

public enum CacheCategoryNames {


    /**
     * 曲库信息
     */
    CATEGORY_QUKU_TYPE {
        @Override
        public String getCategoryName() {
            // Refers forward to a String constant declared lower in the enum; because it is a
            // compile-time constant, it is already set whenever this method runs.
            return CATEGORY_QUKU;
        }

        @Override
        public int getTimeValue() {
            return 1;
        }

        @Override
        public int getTimeGranu() {
            return 86400;
        }

    },

    /**
     * 歌词
     */
    CATEGORY_LYRICS_TYPE {
        @Override
        public String getCategoryName() {
            return CATEGORY_LYRICS;
        }

        @Override
        public int getTimeValue() {
            return 2;
        }

        @Override
        public int getTimeGranu() {
            return 2592000;
        }
    },

    /**
     * 艺人图片
     */
    CATEGORY_ARTISTPIC_TYPE {
        @Override
        public String getCategoryName() {
            return CATEGORY_ARTISTPIC;
        }

        @Override
        public int getTimeValue() {
            return 2;
        }

        @Override
        public int getTimeGranu() {
            return 2592000;
        }
    },

    /**
     * 配置信息
     */
    CATEGORY_CONFIG_TYPE {
        @Override
        public String getCategoryName() {
            return CATEGORY_CONFIG;
        }

        @Override
        public int getTimeValue() {
            return 24;
        }

        // The config category pairs the largest value (24) with the smallest granularity (3600),
        // while lyrics, artist pictures and MV pictures share granularity 2592000 and differ only
        // in value.
        @Override
        public int getTimeGranu() {
            return 3600;
        }
    },

    /**
     * 本地下载的小尺寸的图片信息
     */
    CATEGORY_SMALLPIC_TYPE {
        @Override
        public String getCategoryName() {
            return CATEGORY_SMALLPIC;
        }

        @Override
        public int getTimeValue() {
            return 7;
        }

        @Override
        public int getTimeGranu() {
            return 86400;
        }
    },

    /**
     * MV图片
     */
    CATEGORY_MVPIC_TYPE {
        @Override
        public String getCategoryName() {
            return CATEGORY_MVPIC;
        }

        @Override
        public int getTimeValue() {
            return 6;
        }

        @Override
        public int getTimeGranu() {
            return 2592000;
        }
    };

    /**
     * Returns the category string that the cache manager methods take as their category argument;
     * the six constants each map to a different string.
     */
    public abstract String getCategoryName();

    /**
     * Count of granularity units in the lifetime; every constant returns a positive value, from 1
     * up to 24.
     */
    public abstract int getTimeValue();

    /**
     * Size of one lifetime unit; the constants use only 3600, 86400 or 2592000.
     */
    public abstract int getTimeGranu();

    /**
     * This name has no enum constant and so no lifetime.
     */
    public static String CATEGORY_MUSIC_ACCESS = "MUSIC_PAY_ACCESS";

    /**
     * 曲库信息
     */
    public static final String CATEGORY_QUKU = "QUKU_CACHE";
    /**
     * 歌词
     */
    public static final String CATEGORY_LYRICS = "LYRICS_CACHE";

    /**
     * 艺人图片
     */
    public static final String CATEGORY_ARTISTPIC = "ARTISTPIC_CACHE";

    /**
     * 配置信息
     */
    public static final String CATEGORY_CONFIG = "CONFIG_CACHE";

    /**
     * 本地下载的小尺寸的图片信息
     */
    public static final String CATEGORY_SMALLPIC = "SMALLPIC_CACHE";

    /** MV图片 */
    public static final String CATEGORY_MVPIC = "MVPIC_CACHE";
}
