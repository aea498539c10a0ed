/*
 * Lists the sources a played item can come from, and each constant returns a hard-coded type id
 * and a Chinese display name. The ids run from 0 to 14 in declaration order. Because they are
 * literals, reordering the constants would change ordinal() but not getTypeId. Each constant also
 * holds a mutable position that starts at 0. Enum constants exist once per process, so a position
 * set through setPosition is seen by every user of that constant.
 */
package cn.zenrevik.mod.quku;

public enum SourceType {
    YUEKU_PAY {

        @Override
        public int getTypeId() {
            return 0;
        }

        @Override
        public String getTypeName() {
            return "付费专区";
        }

    },
    YUEKU {

        @Override
        public int getTypeId() {
            return 1;
        }

        @Override
        public String getTypeName() {
            // The name "推荐" is the same text QukuItem uses for its RECOMMEND category.
            return "推荐";
        }

    },
    SHOUDONG_SEARCH {

        @Override
        public int getTypeId() {
            return 2;
        }

        @Override
        public String getTypeName() {
            return "手动搜索";
        }

    },
    YUYIN_SEARCH {

        @Override
        public int getTypeId() {
            return 3;
        }

        @Override
        public String getTypeName() {
            return "语音搜索";
        }

    },
    RADIO {

        @Override
        public int getTypeId() {
            return 4;
        }

        @Override
        public String getTypeName() {
            // This is separate from QukuItem.RADIO; the two enums share no values.
            return "电台";
        }

    },
    YOUSHENG {

        @Override
        public int getTypeId() {
            return 5;
        }

        @Override
        public String getTypeName() {
            return "有声";
        }

    },
    LOCAL {

        @Override
        public int getTypeId() {
            return 6;
        }

        @Override
       public String getTypeName() {
            return "本地";
        }

    },
    RECENT {

        @Override
        public int getTypeId() {
            return 7;
        }

        @Override
        public String getTypeName() {
            return "最近播放";
        }

    },
    LIKE {

        @Override
        public int getTypeId() {
            return 8;
        }

        @Override
        public String getTypeName() {
            return "我喜欢听";
        }

    },
    MYSONGLIST {

        @Override
        public int getTypeId() {
            return 9;
        }

        @Override
        public String getTypeName() {
            return "我的歌单";
        }

    },
    SIMILAR {

        @Override
        public int getTypeId() {
            return 10;
        }

        @Override
        public String getTypeName() {
            return "相似歌曲";
        }

    },
    MINE {

        @Override
        public int getTypeId() {
            return 11;
        }

        @Override
        public String getTypeName() {
            return "我的";
        }

    },
    DOWNLOAD {

        @Override
        public int getTypeId() {
            return 12;
        }

        @Override
        public String getTypeName() {
            return "下载歌曲";
        }

    },
    PUSH {

        @Override
        public int getTypeId() {
            return 13;
        }

        @Override
        public String getTypeName() {
            return "推送";
        }

    },
    VIPJINGPIN {

        @Override
        public int getTypeId() {
            return 14;
        }

        @Override
        public String getTypeName() {
            return "VIP精品";
        }

    },;
    /**
     * This is the only mutable state in the enum; it stays 0 until setPosition is called and is
     * held once per constant, not per use.
     */
    private int position;

    /**
     * 获取位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Use this rather than ordinal() when a stable number is needed, because it is fixed per
     * constant and not tied to declaration order.
     */
    public abstract int getTypeId();

    public abstract String getTypeName();
}
