/*
 * Artist entry of type TYPE_ARTIST with a description, a detail link, and album, track, MV and
 * radio counts; the counts can also be set from text, which is parsed to int.
 */
package cn.zenrevik.base.bean.quku;

public class ArtistInfo extends BaseQukuItem {

    public static final String TYPE_ALBUM_COUNT = "albumcnt";
    public static final String TYPE_RADIO_ID = "radio_id";
    public static final String TYPE_MUSIC_COUNT = "musiccnt";
    public static final String TYPE_MV_COUNT = "mvcnt";
    public static final String TYPE_ARTIST_PAGE = "artist_page";
    public static final String TYPE_INTRO = "intro";
    public static final String TYPE_IMAGE = "image";

    /**
     * isLocal defaults to false. albumCount and musicCount start at -1 while mvCount and radioId
     * start at 0, so only the first two can tell a value that was never set from zero.
     */
    private boolean isLocal;
    /** 歌手描述 */
    private String digest = null;

    /** 歌手还原后的描述 */
    private String intro = null;

    /** 歌手详情链接地址 */
    private String artistPage = null;

    /** 歌手专辑数 */
    private int albumCount = -1;

    /** 歌手歌曲数 */
    private int musicCount = -1;

    /** 歌手MV数 */
    private int mvCount = 0;

    /** 歌手电台ID */
    private int radioId = 0;

    /** 歌手的三种类型 */
    public static String ARTIST_TYPE_MUSIC = "artist";
    public static String ARTIST_TYPE_MV = "mv";
    public static String ARTIST_TYPE_ALBUM = "album";

    public ArtistInfo() {
        super(TYPE_ARTIST);
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public String getArtistPage() {
        return artistPage;
    }

    @Override
    public String getDefaultDigest() {
        return "4";
    }

    public String getDigest() {
        return digest;
    }

    public String getIntro() {
        return intro;
    }

    public int getMVCount() {
        return mvCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public int getRadioId() {
        return radioId;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    /**
     * Null or unparseable text stores 0, overwriting the -1 default; for example "12" gives 12 and
     * "" gives 0.
     */
    public void setAlbumCount(String albumCount) {
        int n = 0;
        try {
            n = Integer.parseInt(albumCount);
        } catch (Exception e) {
        }
        this.albumCount = n;
    }

    public void setArtistPage(String artistPageUrl) {
        this.artistPage = artistPageUrl;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setMVCount(int mvCount) {
        this.mvCount = mvCount;
    }

    /**
     * Same parse rule as setAlbumCount: any failure stores 0.
     */
    public void setMVCount(String mvCount) {
        int n = 0;
        try {
            n = Integer.parseInt(mvCount);
        } catch (Exception e) {
        }
        this.mvCount = n;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /**
     * A failure stores 0 here too, which differs from the -1 set at construction.
     */
    public void setMusicCount(String musicCount) {
        int n = 0;
        try {
            n = Integer.parseInt(musicCount);
        } catch (Exception e) {
        }
        this.musicCount = n;
    }

    /**
     * Unlike the other string setters, a failed parse leaves radioId unchanged: after "7" and then
     * "abc", getRadioId still returns 7.
     */
    public void setRadioId(String radioId) {
        try {
            this.radioId = Integer.parseInt(radioId);
        } catch (Exception e) {
        }
    }
}
