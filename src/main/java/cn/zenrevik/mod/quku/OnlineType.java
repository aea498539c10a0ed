/*
 * Lists the kinds of online content a request can ask for, each giving a type name, how its
 * response is handled and a cache lifetime in hours. By default a response is compressed XML to
 * decode (isDecodeXml true, isParseJson false) and the cache lasts 12 hours. The search constants,
 * SIMILAR_SONG and MUSIC_LIBRARY_PAY switch to raw JSON, and the two recommend constants shorten
 * the cache to 1 hour. OnlineTask reads isDecodeXml and isParseJson to choose between decodeXml
 * and passing the bytes through.
 */
package cn.zenrevik.mod.quku;

public enum OnlineType {
    /**
     * 个性化推荐
     */
    RECOMMEND {
        // One hour instead of the default 12.
        @Override
        public int getCacheHours() {
            return 1;
        }

        @Override
        public String getTypeName() {
            return "recommend";
        }
    },
    /**
     * 个性化推荐(私人FM)
     */
    PERSONAL_RECOMMEND {
        @Override
        public int getCacheHours() {
            return 1;
        }

        // Same name as RECOMMEND, so the type name alone does not tell these two constants apart.
        @Override
        public String getTypeName() {
            return "recommend";
        }
    },
    /**
     * 音乐库
     */
    MUSIC_LIBRARY {
        // Keeps the defaults: XML decoding and a 12-hour cache.
        @Override
        public String getTypeName() {
            return "musiclib";
        }
    },
    /**
     * 音乐库子列表
     */
    LIBRARY_SUBLIST {
        @Override
        public String getTypeName() {
            return "sub_list";
        }
    },
    /**
     * 音乐库艺人歌曲
     */
    LIBRARY_ARTIST_MUSIC_LIST {
        @Override
        public String getTypeName() {
            return "music_list";
        }
    },
    /**
     * 音乐库艺人专辑
     */
    LIBRARY_ARTIST_ALBUM_LIST {
        @Override
        public String getTypeName() {
            return "album_list";
        }
    },
    /**
     * 搜索_最适合
     */
    SEARCH_ALL {
        // Each search constant turns XML decoding off and JSON on, so OnlineTask hands its
        // response bytes to the listener unchanged.
        @Override
        public String getTypeName() {
            return "all";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 搜索_歌曲
     */
    SEARCH_SONGNAME {
        @Override
        public String getTypeName() {
            return "songname";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 搜索_歌词全文
     */
    SEARCH_LRCCONTENT {
        @Override
        public String getTypeName() {
            return "lrccontent";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 搜索_主题
     */
    SEARCH_THEME {
        // Returns "all", the same name as SEARCH_ALL.
        @Override
        public String getTypeName() {
            return "all";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 搜索_艺人
     */
    SEARCH_ARTIST {
        @Override
        public String getTypeName() {
            return "artist";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 搜索_专辑
     */
    SEARCH_ALBUM {
        @Override
        public String getTypeName() {
            return "album";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 搜索_MV
     */
    SEARCH_MV {
        @Override
        public String getTypeName() {
            return "mv";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 搜索_播放列表
     */
    SEARCH_PLAYLIST {
        @Override
        public String getTypeName() {
            return "playlist";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 粉领
     */
    PANCONTENT {
        @Override
        public String getTypeName() {
            return "fan_Home";
        }
    },
    /**
     * 粉领_列表
     */
    PANCONTENT_SUBLIST {
        @Override
        public String getTypeName() {
            return "fan_List";
        }
    },
    /**
     * 个性化专区推荐信息
     */
    LIBRARY_TEMPLATE_AREA {
        @Override
        public String getTypeName() {
            return "get_qz_data";
        }
    },
    /**
     * 音乐库自动标签数据
     */
    LIBRARY_AUTO_TAG {
        @Override
        public String getTypeName() {
            return "get_autotag_data";
        }
    },
    /**
     * 相似推荐
     */
    SIMILAR_SONG {
        @Override
        public String getTypeName() {
            return "rcm_sim_pl";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    },
    /**
     * 付费专区
     */
    MUSIC_LIBRARY_PAY {
        @Override
        public String getTypeName() {
            return "music_pay_lib";
        }

        @Override
        public boolean isDecodeXml() {
            return false;
        }

        @Override
        public boolean isParseJson() {
            return true;
        }
    };

    /**
     * Default true; OnlineTask tests it before isParseJson, so a JSON constant has to override
     * both, as every JSON constant here does.
     */
    public boolean isDecodeXml() {
        return true;
    }

    /**
     * Abstract, so every constant must supply a name; names need not be unique.
     */
    public abstract String getTypeName();

    /**
     * Default false; only consulted when isDecodeXml is false.
     */
    public boolean isParseJson() {
        return false;
    }

    /**
     * Default 12 hours; only RECOMMEND and PERSONAL_RECOMMEND override it, both with 1.
     */
    public int getCacheHours() {
        return 12;
    }
}
