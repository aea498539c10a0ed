package cn.zenrevik.ui.web;

/**
 * Told by the page's script to show or hide the page's loading indicator.
 */
public interface ShowLoadObserver {
    void showLoad();

    void cancelLoad();
}
