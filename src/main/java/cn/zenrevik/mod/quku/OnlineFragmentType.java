/*
 * Gives each fragment kind a cache lifetime in hours, 1 for RECOMMEND and 12 for the rest;
 * isDecodeXml returns true for every constant.
 */
package cn.zenrevik.mod.quku;

/**
 * 只是一些Fragment的枚举，并没有必然联系
 */
public enum OnlineFragmentType {
    RECOMMEND {
        @Override
        public int getCacheHours() {
            return 1;
        }
    },
    MUSIC_LIBRARY {
        @Override
        public int getCacheHours() {
            return 12;
        }
    },
    PANCONTENT {
        @Override
        public int getCacheHours() {
            return 12;
        }
    },
    LIBRARY_CONTENT {
        @Override
        public int getCacheHours() {
            return 12;
        }
    },
    PANCONTENT_CONTENT {
        @Override
        public int getCacheHours() {
            return 12;
        }
    };

    public boolean isDecodeXml() {
        return true;
    }

    /**
     * Abstract, so every constant must state its own hours.
     */
    public abstract int getCacheHours();
}
