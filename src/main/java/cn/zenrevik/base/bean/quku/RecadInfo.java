/*
 * Recommendation advert item built on AppInfo that adds a digest and an ad type string, with the
 * ad type values given as constants.
 */
package cn.zenrevik.base.bean.quku;

public class RecadInfo extends AppInfo {

    // 广告类型
    public static String AD_TYPE_SMALL = "small";
    public static String AD_TYPE_LONG = "long";
    public static String AD_TYPE_NONE = "none";

    private String digest = null;
    private String adType = null;

    public RecadInfo() {
        super("recad");
    }

    /**
     * Lets callers choose an item type other than the default "recad".
     */
    public RecadInfo(String quku) {
        super(quku);
    }

    public String getAdType() {
        return adType;
    }

    public String getDigest() {
        return digest;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
