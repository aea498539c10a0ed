package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.online.OnlineRootInfo;

/**
 * 在线内容页面
 */
public interface IOnlineView extends IView {

    void loading();

    /**
     * Receives the parsed result; it has at least one section.
     */
    void success(OnlineRootInfo onlineRootInfo);

    /**
     * @param code one of the OnlinePresenter codes (DATA_ERROR, NET_UNAVAILABLE, ...)
     */
    void fail(int code);
}
