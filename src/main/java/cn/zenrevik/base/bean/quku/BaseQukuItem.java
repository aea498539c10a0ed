/*
 * Base record for every catalog entry. It holds a type string set at construction or through
 * setQukuItemType, plus an id, a name, image locations, text fields and an optional parent list.
 * Subclasses pass their own TYPE_ constant to the String constructor and may override
 * getDefaultDigest and getPublish. getExtend, getInfo, getIsHot and getIsNew write back to their
 * field on first use, turning null into an empty string or a derived value, so these getters have
 * side effects.
 */
package cn.zenrevik.base.bean.quku;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

public class BaseQukuItem {

    /**
     * DIGEST_ALBUM is the value AlbumInfo returns from getDefaultDigest.
     */
    public static final String DIGEST_ALBUM = "13";
    public static final String DIGEST_SONGLIST = "8";
    //未知类型
    public static final String TYPE_BASE = "base";
    //歌手类型
    public static final String TYPE_ARTIST = "artist";
    //专辑类型
    public static final String TYPE_ALBUM = "album";
    //歌曲类型
    public static final String TYPE_MUSIC = "music";
    //排行类型
    public static final String TYPE_BILLBOARD = "Billboard";
    public static final String TYPE_RECAD = "recad";
    //MV类型
    public static final String TYPE_MV = "mv";
    public static final String TYPE_CHANEL = "channel";
    //电台类型
    public static final String TYPE_RADIO = "radio";// RadioInfo
    //歌单类型
    public static final String TYPE_SONGLIST = "Songlist";//PlayListInfo
    //application类型
    public static final String TYPE_APP = "app";
    public static final String TYPE_AD_HSY = "ad_ar";
    public static final String TYPE_AD = "ad";
    public static final String TYPE_MVPL = "mvpl";
    public static final String TYPE_RINGPL = "ringpl";
    //游戏类型
    public static final String TYPE_GAME = "game";
    public static final String TYPE_GAME_INFO = "game_info";
    public static final String TYPE_GAME_LIST = "gamelist";
    public static final String TYPE_GAME_NODE = "game_node";
    //栏目类型
    public static final String TYPE_SECTION = "section";
    //推荐
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_RING = "ring";
    public static final String TYPE_ROOT = "root";
    public static final String TYPE_TAB = "tab";
    /* 横向列表 */
    public static final String TYPE_LIST = "list";
    /* 分类类型 */
    public static final String TYPE_LIBRARAY = "library";
    /* 方形模板 */
    public static final String TYPE_SQUARE = "square";
    /* 广告轮播模板 */
    public static final String TYPE_FOCUSSKIN = "focusskin";
    /* 内链 */
    public static final String TYPE_INNERLINK = "innerlink";
    public static final String TYPE_UNICOM_FLOW = "unicombag";
    /* 皮肤 */
    public static final String TYPE_SKIN = "skin";
    /* TV直播 */
    public static final String TYPE_TV = "tvlist";
    
  /** mv版权**/
  public static final String TYPE_MV_SRC= "source";
  /** mv版权列表**/
  public static final String TYPE_MV_SRC_LIST= "src_list";
    
    public static final String TYPE_LOCAL = "local";
    public static final String TYPE_AUTO_TAG = "autotag";

    /** 潘多拉模板 */
    public static final String TYPE_TEMPLATE_AREA = "qz_list";
	public static final String TYPE_PANCONTENT = "pancontent";

    /**
     * Reference back to the containing list; null until setParent is called.
     */
    private BaseQukuItemList parent = null;

    /**
     * Set to TYPE_BASE by the no-arg constructor. getInfo calls equals on it, so it must be
     * non-null whenever info is still null.
     */
    private String qukuItemType = null;

    /**
     * Stays 0 until setId receives a string that StringUtils.isNumeric accepts.
     */
    private long id = 0;

    private String name = null;

    private String imageUrl = null;

    private String smallImageUrl = null;

    private String imagePath = null;

    private String smallImagePath = null;

    private String url = null;
    private String updateTime = null;

    private String isNew = null;

    /**
     * 以"|"分隔的标记，含HOT时为热门
     */
    private String extend = null;

    private String description = null;

    private String info = null;

    private String publish = null;

    /**
     * Public flag, true by default, that callers read and write directly.
     */
    public boolean checked = true;

    private boolean isLocalSetted = false;

    /**
     * Callers set this to mark the last entry of a list; it is false by default.
     */
    private boolean lastItem = false;

    private int specialFlag = 0;

    /**
     * Replaces a null extend with "" on first use, so callers never get null and the field stays
     * non-null afterwards.
     */
    public String getExtend() {
        if (extend == null) {
            extend = "";
        }
        return extend;
    }

    private Bitmap bitmap = null;

    /**
     * Holds -1 until setResId runs; getResId returns it unchanged.
     */
    private int imgResId = -1;

    public BaseQukuItem() {
        this.qukuItemType = TYPE_BASE;
    }

    public BaseQukuItem(String type) {
        this.qukuItemType = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Fallback digest code "5"; AlbumInfo and ArtistInfo override it.
     */
    public String getDefaultDigest() {
        return "5";
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * For Billboard items with no info yet, builds info from publish: it removes every "于" and
     * "更新" and then appends one "更新", so "于X更新" becomes "X更新". The result is cached in info, so
     * later setPublish calls do not change it. In every other case a null info becomes "".
     */
    public String getInfo() {
        if (info == null && qukuItemType.equals(TYPE_BILLBOARD) && !TextUtils.isEmpty(publish)) {
            info = publish.replace("于", "").replace("更新", "") + "更新";
        }
        if (info == null) {
            info = "";
        }
        return info;
    }

    /**
     * Wraps extend in pipes and upper-cases it so that only whole tokens match. For example,
     * "new|hot" becomes "|NEW|HOT|" and returns true, while "hottest" becomes "|HOTTEST|" and
     * returns false.
     */
    public boolean getIsHot() {
        if (extend == null) {
            extend = "";
        }
        return ("|" + extend + "|").toUpperCase().indexOf("|HOT|") >= 0;
    }

    /**
     * Like getExtend, turns a null isNew into "" and stores it.
     */
    public String getIsNew() {
        if (isNew == null) {
            isNew = "";
        }
        return isNew;
    }

    public String getName() {
        return name;
    }

    public BaseQukuItemList getParent() {
        return parent;
    }

    public String getPublish() {
        return publish;
    }

    public String getQukuItemType() {
        return qukuItemType;
    }

    public int getResId() {
        return imgResId;
    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public int getSpecialFlag() {
        return specialFlag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public boolean isLocalSetted() {
        return isLocalSetted;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Assigns only when StringUtils.isNumeric accepts the string; otherwise the previous id is
     * kept.
     */
    public void setId(String id) {
        if (StringUtils.isNumeric(id)) {
            this.id = new Long(id);
        }
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public void setLocalSetted(boolean isLocalSetted) {
        this.isLocalSetted = isLocalSetted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(BaseQukuItemList parent) {
        this.parent = parent;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    /**
     * Changing the type also changes which branch getInfo takes on its next call, as long as info
     * is still null.
     */
    public void setQukuItemType(String qukuItemType) {
        this.qukuItemType = qukuItemType;
    }

    public void setResId(int id) {
        imgResId = id;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
