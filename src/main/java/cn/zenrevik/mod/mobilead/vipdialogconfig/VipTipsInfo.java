/*
 * Stores the tips bar settings through setters only, and each setter keeps the given string
 * unchanged. Unlike VipDialogInfo, this class has no isShow, so show is never interpreted here.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

/**
 * 付费提示条配置：两行文案、图标文字、按钮及跳转地址。isShow is kept as the server's raw string.
 */
public class VipTipsInfo {
    private String text1;
    private String text2;
    private String textUrl;
    private String iconText;
    private String buttonText;
    private String jumpButtonUrl;
    /**
     * Raw show flag as received, for example "1" or "", with no conversion to a boolean.
     */
    private String show;

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setTextUrl(String textUrl) {
        this.textUrl = textUrl;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setJumpButtonUrl(String jumpButtonUrl) {
        this.jumpButtonUrl = jumpButtonUrl;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
