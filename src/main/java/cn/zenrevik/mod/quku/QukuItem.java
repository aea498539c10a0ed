/*
 * Lists the music library categories, and each constant overrides four abstract getters for its
 * display name, numeric id, digest and rsid. Most ids are read from ConfMgr on every call, using
 * section "sec_quku_class_id", the category's display name as key and the matching ID_ constant as
 * the default argument. AUDIO_SECTION and PERSONAL_RECOMMEND instead return a fixed id of 0. Most
 * constants share the digest "5". RADIO uses "32", AUDIO_SECTION "37", RECOMMEND an empty string
 * and PERSONAL_RECOMMEND null. All constants except PERSONAL_RECOMMEND return rsid -1.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.config.ConfMgr;

/**
 * 乐库分类
 */
public enum QukuItem {
    RECOMMEND {
        @Override
        public String getName() {
            return NAME_RECOMMEND;
        }

        @Override
        public long getId() {
            // The display name doubles as the config key, so changing NAME_RECOMMEND changes which
            // entry is looked up; ID_RECOMMEND (0) is the default passed in.
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_RECOMMEND, ID_RECOMMEND);
        }

        @Override
        public String getDigest() {
            // RECOMMEND is the only constant with an empty digest; most others return
            // DEFUALT_DIGEST.
            return "";
        }

		@Override
		public int getRsid() {
			// Every constant returns -1 here except PERSONAL_RECOMMEND, which returns 0.
			return -1;
		}
    },

    TOP {
        @Override
        public String getName() {
            return NAME_TOP;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_TOP, ID_TOP);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },

    RADIO {
        @Override
        public String getName() {
            return NAME_RADIO;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_RADIO, ID_RADIO);
        }

        @Override
        public String getDigest() {
            // RADIO is the only constant using "32", so a radio category carries a different
            // digest from the other ConfMgr-backed entries.
            return RADIO_DEFULAT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },

    ARTIST {
        @Override
        public String getName() {
            return NAME_ARTIST;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_ARTIST, ID_ARTIST);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },

    MV {
        @Override
        public String getName() {
            return NAME_MV;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_MV, ID_MV);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },
    
    HOT {
        @Override
        public String getName() {
            return NAME_HOT;
        }
        
        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_HOT, ID_HOT);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }
        
		@Override
		public int getRsid() {
			return -1;
		}
    },

    MOOD {//心情
        @Override
        public String getName() {
            return NAME_MOOD;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_MOOD, ID_MOOD);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },

    LANGUAGE {// 语言
        @Override
        public String getName() {
            return NAME_LANGUAGE;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_LANGUAGE, ID_LANGUAGE);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },

    SENCE {//场景
        @Override
        public String getName() {
            return NAME_SENCE;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_SENCE, ID_SENCE);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },

    PEOPLE {
        @Override
        public String getName() {
            return NAME_PEOPLE;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_PEOPLE, ID_PEOPLE);
        }

        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },

    STYLE {//曲风流派
        @Override
        public String getName() {
            return NAME_STYLE;
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", NAME_STYLE, ID_STYLE);
        }


        @Override
        public String getDigest() {
            return DEFUALT_DIGEST;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },
    /**
     * KUWO follows the same config-lookup pattern as the entries above, with its methods declared
     * in a different order.
     */
    KUWO{
    	@Override
    	public String getDigest() {
    		return DEFUALT_DIGEST;
    	}
    	@Override
    	public long getId() {
    		return ConfMgr.getLongValue("sec_quku_class_id", NAME_KUWO, ID_KUWO);
    	}
    	@Override
    	public String getName() {
    		return NAME_KUWO;
    	}
		@Override
		public int getRsid() {
			return -1;
		}
    },
    /**
     * 有声专区
     */
    AUDIO_SECTION{
        @Override
        public String getDigest() {
            // AUDIO_SECTION is the only user of PATTERN_DIGEST ("37").
            return PATTERN_DIGEST;
        }

        @Override
        public long getId() {
            // The id is fixed and not looked up in ConfMgr, unlike the categories above.
            return 0;
        }

        @Override
        public String getName() {
            return NAME_PANCONTENT;
        }

		@Override
		public int getRsid() {
			return -1;
		}
    },
    PERSONAL_RECOMMEND{

		@Override
		public String getDigest() {
			// The digest is null rather than empty, and QukuUtils.get copies it into setDigest as
			// it is, so anything reading that digest must accept null.
			return null;
		}

		@Override
		public long getId() {
			return 0;
		}

		@Override
		public String getName() {
			return NAME_PERSONAL_RECOMMEND;
		}

		@Override
		public int getRsid() {
			// This is the only constant whose rsid is 0 rather than -1.
			return 0;
		}
    };


    abstract public String getDigest();

    abstract public long getId();

    abstract public String getName(); 
    
    abstract public int getRsid(); 
    

    /**
     * These ids are not returned directly; each is passed as the default argument to
     * ConfMgr.getLongValue by its constant's getId.
     */
    private static final long ID_RECOMMEND = 0;
    private static final long ID_TOP = 2;
    private static final long ID_ARTIST = 4;
    private static final long ID_MV = 21857;
    private static final long ID_HOT = 5L;
    private static final long ID_RADIO = 87235L;
    private static final long ID_MOOD = 13L;
    private static final long ID_LANGUAGE = 10L;
    private static final long ID_SENCE = 14L;
    private static final long ID_PEOPLE = 11L;
    private static final long ID_STYLE = 15L;
    private static final long ID_KUWO = 122734L;

    /**
     * Each name is both the label shown and the ConfMgr key for the id, so editing a name also
     * moves its config lookup.
     */
    private static final String NAME_RECOMMEND = "推荐";
    private static final String NAME_TOP = "排行榜";
    private static final String NAME_ARTIST = "歌手";
    private static final String NAME_MV = "MV";
    private static final String NAME_RADIO = "电台";
    private static final String NAME_MOOD = "心情";
    private static final String NAME_LANGUAGE = "语言";
    private static final String NAME_HOT = "热门分类";
    private static final String NAME_SENCE = "场景";
    private static final String NAME_PEOPLE = "人群";
    private static final String NAME_STYLE = "曲风流派";
    private static final String NAME_KUWO = "酷我原创";
    private static final String NAME_PERSONAL_RECOMMEND = "个性化推荐";

    private static final String NAME_PANCONTENT = "有声专区";

    /**
     * Shared by TOP, ARTIST, MV, HOT, MOOD, LANGUAGE, SENCE, PEOPLE, STYLE and KUWO.
     */
    private static final String DEFUALT_DIGEST = "5";

    private static final String RADIO_DEFULAT_DIGEST = "32";

	private static final String PATTERN_DIGEST = "37";


	
}
