package cn.zenrevik.base.bean;

/**
 * 歌曲音质，从低到高声明。ordinal+1 is the index saved as the play quality setting (0 is auto), and
 * the order matches DownloadProxy.Quality from Q_LOW to Q_LOSSLESS.
 */
public enum MusicQuality {
    FLUENT("流畅音质"),
    HIGHQUALITY("高品音质"),
    PERFECT("超品音质"),
    LOSSLESS("无损音质");

    private final String name;

    MusicQuality(String name) {
        this.name = name;
    }

    /** 显示名称 */
    public String getName() {
        return name;
    }

    /** 超品音质（320k） */
    public boolean isEQ() {
        return this == PERFECT;
    }

    /** 无损音质 */
    public boolean isFLAC() {
        return this == LOSSLESS;
    }
}
