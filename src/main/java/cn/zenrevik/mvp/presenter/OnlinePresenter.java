/*
 * Fetches pages of online catalogue data through OnlineTask and turns each request state into a
 * view call. On success the body is parsed into rootInfo, which hasMore later uses for paging. A
 * null result or an empty section list is reported as DATA_EMPTY; otherwise the view gets the data
 * and the raw body is cached under its key when the type is known.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.mod.quku.OnRequestListener;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.quku.ResultParser;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

/**
 *  在线音乐模块逻辑处理类
 *
 */
public class OnlinePresenter extends BasePresenter<IOnlineView> implements OnRequestListener {
	/**
	 * Failure codes passed to the view's fail(); an unrecognized state maps to ERROR, the same as
	 * FAILURE.
	 */
	public static final int DATA_ERROR = 1;
	public static final int NET_UNAVAILABLE = 2;
	public static final int DATA_EMPTY = 3;
	public static final int ERROR = 4;
	public static final int WIFI_ONLY = 5;

	/**
	 * 获取更多的数据
	 *
	 * @param currPage  要加载的页数
	 */
	public void load(int currPage, int requestSize, OnlineExtra extra) {
		OnlineTask.get(currPage, requestSize, extra, this);
	}
	/**
	 * 根对象
	 */
	private OnlineRootInfo rootInfo;

	/**
	 * Compares the first section's total with the items loaded so far: with requestSize 20 and
	 * currPage 2, a total of 41 gives true and 40 gives false. It returns false before any
	 * successful response.
	 */
	public boolean hasMore(int currPage, int requestSize) {
		boolean hasMore = false;
		if (rootInfo != null) {
			BaseOnlineSection section = rootInfo.getFirstSection();
			if (section != null && section.getTotal() > requestSize * currPage)
				hasMore = true;
		}
		return hasMore;
	}

	@Override
	public void onRequest(QukuRequestState state, byte[] body, OnlineType type, String key) {
		switch (state) {
		case LOADING:
			if (getView() != null) {
				getView().loading();
			}
			break;
		case SUCCESS:
			// rootInfo is overwritten even when parsing returns null, so hasMore then returns
			// false.
			rootInfo = ResultParser.parser(type, body);
			if (rootInfo == null) {
				if (getView() != null) {
					getView().fail(DATA_EMPTY);
				}
			} else {
				List<BaseOnlineSection> sections = rootInfo.getOnlineSections();
				if (sections == null || sections.size() <= 0) {
					if (getView() != null) {
						getView().fail(DATA_EMPTY);
					}
				} else {
					if (getView() != null) {
						getView().success(rootInfo);
					}
					if (type != null) {
						// Only results with at least one section reach the cache, so empty
						// responses are never cached.
						CacheMgr.getInstance().cache("QUKU_CACHE",
								3600, type.getCacheHours(), key, body);
					}
				}

			}
			break;
		case FAILURE:
			if (getView() != null) {
				getView().fail(ERROR);
			}
			break;
		case NET_UNAVAILABLE:
			if (getView() != null) {
				getView().fail(NET_UNAVAILABLE);
			}
			break;
		case ONLY_WIFI:
			if (getView() != null) {
				getView().fail(WIFI_ONLY);
			}
			break;
		default:
			if (getView() != null) {
				getView().fail(ERROR);
			}
			break;
		}

	}


}
