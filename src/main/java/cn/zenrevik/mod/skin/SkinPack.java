/*
 * Holds the description of one skin package and decides when two packages count as the same skin.
 * The decision depends on the type: every default skin matches any other default skin, system
 * skins match by path, and external skins match by download URL. hashCode hashes the same field
 * that equals compares for each type.
 */
package cn.zenrevik.mod.skin;

public class SkinPack {

    // 默认皮肤
    public static final int TYPE_DEFAULT = 1;
    /**
     * The parser assigns this type when the JSON has no skin URL; packs of this type are compared
     * by skinPath.
     */
    public static final int TYPE_SYSTEM = 2;
    // 其他皮肤
    public static final int TYPE_EXTERNAL = 3;

    private String cover;// 封面
    private String skinName;
    private String skinPath;
    private String thumbnailsPath;// 缩略图
    private boolean needPay;// 是否需要付费
    private String skinFile;// 皮肤文件（皮肤包）名称
    /**
     * Holds one of the TYPE_ constants and selects the field that equals and hashCode use. It
     * stays 0 when never set, and equals then matches nothing.
     */
    private int type;
    private long id;
    /**
     * Download address. The parser sets it only for external packs, and equals uses it to identify
     * them.
     */
    private String url;
    private int versionCode;

    public String getCover() {
        return cover;
    }

    public long getId() {
        return id;
    }

    public String getSkinFile() {
        return skinFile;
    }

    public String getSkinName() {
        return skinName;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setSkinFile(String skinFile) {
        this.skinFile = skinFile;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public boolean equals(Object o) {
        // Only this pack's type picks the rule. The other pack's type is checked only in the
        // default case, so a system pack equals any pack with the same path.
        boolean r = false;
        if (o instanceof SkinPack) {
            SkinPack skinPack = (SkinPack) o;
            switch (type) {
                case TYPE_DEFAULT:
                    r = skinPack.getType() == TYPE_DEFAULT;
                    break;
                case TYPE_SYSTEM:
                    // A null path never matches, not even another null path, so two system packs
                    // without paths are never equal.
                    if (skinPath != null) {
                        r = skinPath.equals(skinPack.skinPath);
                    }
                    break;
                case TYPE_EXTERNAL:
                    if (url != null) {
                        r = url.equals(skinPack.url);
                    }
                    break;
                default:
                    r = false;
                    break;
            }
        }
        return r;
    }

    @Override
    public int hashCode() {
        // Equal system or external packs hash the same because the hash uses the field equals
        // compares. Default packs all hash to their type value, 1.
        switch (type) {
            case TYPE_SYSTEM:
                return skinPath != null ? skinPath.hashCode() : 0;
            case TYPE_EXTERNAL:
                return url != null ? url.hashCode() : 0;
            default:
                return type;
        }
    }
}
