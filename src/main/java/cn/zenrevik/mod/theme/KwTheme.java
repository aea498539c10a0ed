/*
 * Holds the resource ids of the start, home, loading and play-controller background images and of
 * the start logo, as ThemeMgr.update fills them in. Each id is 0 when unset or when the named
 * drawable was not found.
 */
package cn.zenrevik.mod.theme;

public class KwTheme {

    private int imgHomeBg;
    private int imgLoadingBg;
    private int imgPlayControllerBg;
    private int imgSrartBg;
    private int imgStartLogo;

    public KwTheme() {
    }

    public int getImgHomeBg() {
        return imgHomeBg;
    }

    public int getImgLoadingBg() {
        return imgLoadingBg;
    }

    public int getImgPlayControllerBg() {
        return imgPlayControllerBg;
    }

    public int getImgSrartBg() {
        return imgSrartBg;
    }

    public int getImgStartLogo() {
        return imgStartLogo;
    }

    public void setImgHomeBg(int imgHomeBg) {
        this.imgHomeBg = imgHomeBg;
    }

    public void setImgLoadingBg(int imgLoadingBg) {
        this.imgLoadingBg = imgLoadingBg;
    }

    public void setImgPlayControllerBg(int imgPlayControllerBg) {
        this.imgPlayControllerBg = imgPlayControllerBg;
    }

    public void setImgSrartBg(int imgSrartBg) {
        this.imgSrartBg = imgSrartBg;
    }

    public void setImgStartLogo(int imgStartLogo) {
        this.imgStartLogo = imgStartLogo;
    }

}
