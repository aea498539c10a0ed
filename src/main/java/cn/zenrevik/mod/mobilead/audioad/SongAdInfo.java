/*
 * Holds one audio ad as plain mutable state: setters store each value unchanged and getters return
 * it, with no validation or conversion. The big and small images each have a parallel set of
 * fields: image url, local path, jump type, jump target, jump title and statistics id. Only adId
 * starts with a value; every other field is null, or false for fullCPM, until it is set.
 */
package cn.zenrevik.mod.mobilead.audioad;

/**
 * Details of one audio ad: its audio, the big (lyric page) and small (bottom bar) images with
 * their jump targets and statistics ids, and the local paths of the downloaded files.
 */
public class SongAdInfo {
    /** "-1" until the ad's details have been fetched; such entries are never cached. */
    private String adId = "-1";
    /** True when the server has no more plays of this ad to give. */
    private boolean fullCPM;
    /**
     * Remote address of the ad audio. audioPath holds the local file, and nothing here keeps the
     * two in step, so each one is set separately.
     */
    private String audioUrl;
    private String audioPath;
    private String bigImgUrl;
    private String bigImgPath;
    /**
     * Kept as a raw string and not parsed here; smallJumpType is the matching field for the small
     * image.
     */
    private String bigJumpType;
    private String bigJump;
    private String bigJumpTitle;
    private String smallImgUrl;
    private String smallImgPath;
    private String smallJumpType;
    private String smallJump;
    private String smallJumpTitle;
    /**
     * Statistics id for the big image; countIdSmall is the one for the small image.
     */
    private String countIdBig;
    private String countIdSmall;

    public String getAdId() {
        return adId;
    }

    /**
     * Stores the value with no check. A null id is kept as null, so it no longer equals the "-1"
     * default that marks unfetched details.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public boolean isFullCPM() {
        return fullCPM;
    }

    /**
     * Plain flag with no side effect; setting it does not clear or change any other field.
     */
    public void setFullCPM(boolean fullCPM) {
        this.fullCPM = fullCPM;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public void setBigImgPath(String bigImgPath) {
        this.bigImgPath = bigImgPath;
    }

    public void setBigJumpType(String bigJumpType) {
        this.bigJumpType = bigJumpType;
    }

    public String getBigJump() {
        return bigJump;
    }

    public void setBigJump(String bigJump) {
        this.bigJump = bigJump;
    }

    public void setBigJumpTitle(String bigJumpTitle) {
        this.bigJumpTitle = bigJumpTitle;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getSmallImgPath() {
        return smallImgPath;
    }

    public void setSmallImgPath(String smallImgPath) {
        this.smallImgPath = smallImgPath;
    }

    public String getSmallJumpType() {
        return smallJumpType;
    }

    public void setSmallJumpType(String smallJumpType) {
        this.smallJumpType = smallJumpType;
    }

    public String getSmallJump() {
        return smallJump;
    }

    public void setSmallJump(String smallJump) {
        this.smallJump = smallJump;
    }

    public String getSmallJumpTitle() {
        return smallJumpTitle;
    }

    public void setSmallJumpTitle(String smallJumpTitle) {
        this.smallJumpTitle = smallJumpTitle;
    }

    public String getCountIdBig() {
        return countIdBig;
    }

    public void setCountIdBig(String countIdBig) {
        this.countIdBig = countIdBig;
    }

    public String getCountIdSmall() {
        return countIdSmall;
    }

    public void setCountIdSmall(String countIdSmall) {
        this.countIdSmall = countIdSmall;
    }
}
