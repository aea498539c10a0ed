/*
 * Keeps the button's text and jump target exactly as given, with no validation.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

/**
 * 付费按钮配置：文字和跳转地址。
 */
public class VipButtonInfo {
    private String text;
    private String jumpUrl;

    public void setText(String text) {
        this.text = text;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
