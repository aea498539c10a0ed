/*
 * Stores two strings given by the caller; there are no getters, and each setter keeps its value
 * unchanged.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

/**
 * 专辑价格文案，及网页加载失败时的背景图地址。
 */
public class AlbumSaleInfo {
    private String saleText;
    private String errorWebViewBgUrl;

    public void setSaleText(String saleText) {
        this.saleText = saleText;
    }

    public void setErrorWebViewBgUrl(String errorWebViewBgUrl) {
        this.errorWebViewBgUrl = errorWebViewBgUrl;
    }
}
