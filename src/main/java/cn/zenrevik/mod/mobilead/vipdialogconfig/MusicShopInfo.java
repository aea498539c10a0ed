/*
 * Holds three strings for the shop entry, each stored by its setter as given, with no check or
 * conversion.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

/**
 * 音乐商城右上角入口：标题、跳转文字和跳转地址。
 */
public class MusicShopInfo {
    private String title;
    private String jumpTitle;
    private String jumpUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
