/*
 * Looks up the app's fixed theme drawables by name at run time and bundles their ids into a
 * KwTheme, shared through a single instance. getTheme returns null until update has run at least
 * once.
 */
package cn.zenrevik.mod.theme;

import android.content.Context;

import cn.zenrevik.base.log.LogMgr;

public class ThemeMgr {

    private static ThemeMgr instance = new ThemeMgr();
    private KwTheme theme;

    /**
     * drawable name
     */
    private static final String nameStartBg = "start_diagram_bg";
    private static final String nameStartLogo = "start_diagram_icon";
    // 主页背景
    private static final String nameHomeBg = "home_page";
    // 播放主控件背景
    private static final String namePlayControllerBg = "home_play_bg";
    // loading背景图
    private static final String nameLoadingBg = "home_page_loading";

    private int getDrawableIdentifier(Context context, String name) {
        // getIdentifier returns 0 when this package has no drawable with that name, so a missing
        // image appears as id 0 in the theme.
        int r = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        LogMgr.e("测试员", "drawable id: " + r);
        return r;
    }

    public static ThemeMgr getInstance() {
        return instance;
    }

    public KwTheme getTheme() {
        return theme;
    }

    public void update(Context context) {
        // Each call builds a new theme, so a theme obtained earlier from getTheme keeps its old
        // ids.
        theme = new KwTheme();
        int drawable = getDrawableIdentifier(context, nameHomeBg + "");
        theme.setImgHomeBg(drawable);
        drawable = getDrawableIdentifier(context, namePlayControllerBg + "");
        theme.setImgPlayControllerBg(drawable);
        drawable = getDrawableIdentifier(context, nameStartBg + "");
        theme.setImgSrartBg(drawable);
        drawable = getDrawableIdentifier(context, nameStartLogo + "");
        theme.setImgStartLogo(drawable);
        drawable = getDrawableIdentifier(context, nameLoadingBg + "");
        theme.setImgLoadingBg(drawable);
    }

}
