/*
 * Holds the parameters of one online content request: id, digest and OnlineType are fixed at
 * creation through createOnlineExtra, and the other values are optional and set afterwards.
 * OnlineTask reads the type to choose how a response is handled and passes the whole object, with
 * page and count, to OnlineUrlUtils.createOnlineUrl.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

public class OnlineExtra {
    private String autodata;

    private String hasClassify;

    private String title;

    private String digest;

    private String imageUrl;

    private int from;

    private String key;

    private long id;

    private OnlineType onlineType;

    /**
     * Stays 1 until setOrder changes it; the other int fields start at 0.
     */
    private int order = 1;

    private int playListCount;

    private int songCount;

    private String psrc;

    /**
     * Private, so instances come only from createOnlineExtra.
     */
    private OnlineExtra(long id, String digest, OnlineType onlineType) {
        this.id = id;
        this.digest = digest;
        this.onlineType = onlineType;
    }

    public static OnlineExtra createOnlineExtra(long id, String digest, OnlineType onlineType) {
        return new OnlineExtra(id, digest, onlineType);
    }

    public String getAutodata() {
        return autodata;
    }

    /**
     * Reads the hasClassify field, which setClassify writes.
     */
    public String getClassify() {
        return hasClassify;
    }

    public String getDigest() {
        return digest;
    }

    public int getFrom() {
        return from;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public int getOrder() {
        return order;
    }

    public int getPlayListCount() {
        return playListCount;
    }

    /**
     * Never returns null: a null or empty psrc comes back as "".
     */
    public String getPsrc() {
        return TextUtils.isEmpty(psrc) ? "" : psrc;
    }

    public int getSongCount() {
        return songCount;
    }

    public String getTitle() {
        return title;
    }

    public void setAutodata(String autodata) {
        this.autodata = autodata;
    }

    public void setClassify(String hasClassify) {
        this.hasClassify = hasClassify;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlayListCount(int playListCount) {
        this.playListCount = playListCount;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
