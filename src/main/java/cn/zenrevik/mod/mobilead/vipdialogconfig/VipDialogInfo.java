/*
 * Holds the VIP popup settings as strings filled in through setters; the only reader is isShow,
 * which turns the raw show flag into a boolean.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

/**
 * VIP弹层配置：图片、文案、按钮及跳转地址。The show flags are kept as the server's raw strings.
 */
public class VipDialogInfo {
    private String picUrl;
    private String boxTitle;
    private String boxText;
    private String buttonVipText;
    private String buttonSongText;
    private String buttonUrl;
    /**
     * buttonText2 and buttonUrl2 are stored apart from buttonUrl, so setting one pair leaves the
     * other untouched.
     */
    private String buttonText2;
    private String buttonUrl2;
    private String bottomText;
    private String bottomUrl;
    /** isShowBox, "1" to show the box. */
    private String show;
    /** isShowSongName, raw. */
    private String showSongName;

    /** Only "1" counts as shown; an absent flag ("") does not. */
    public boolean isShow() {
        // The literal comes first, so a show that was never set (null) gives false instead of
        // throwing a NullPointerException. Values such as "0", "true" or " 1" also give false.
        return "1".equals(show);
    }

    /**
     * Stored raw, with no trimming or check; isShow decides what it means on each call.
     */
    public void setShow(String show) {
        this.show = show;
    }

    public void setShowSongName(String showSongName) {
        this.showSongName = showSongName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setBoxTitle(String boxTitle) {
        this.boxTitle = boxTitle;
    }

    public void setBoxText(String boxText) {
        this.boxText = boxText;
    }

    public void setButtonVipText(String buttonVipText) {
        this.buttonVipText = buttonVipText;
    }

    public void setButtonSongText(String buttonSongText) {
        this.buttonSongText = buttonSongText;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public void setButtonText2(String buttonText2) {
        this.buttonText2 = buttonText2;
    }

    public void setButtonUrl2(String buttonUrl2) {
        this.buttonUrl2 = buttonUrl2;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setBottomUrl(String bottomUrl) {
        this.bottomUrl = bottomUrl;
    }
}
