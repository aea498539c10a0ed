/*
 * Loads online content page by page through OnlinePresenter, using arguments taken from the
 * fragment's Kuwo bundle. onViewCreated attaches the presenter, builds StateUtils and copies the
 * id, digest, type, source, key, classify and song count into fields, using defaults for a missing
 * type or source and an empty digest. load builds an OnlineExtra from those fields and asks the
 * presenter for one page of count items. The presenter reports back through loading, success and
 * fail, which go to onLoading, onSuccess and onFail. The page number advances only on a non-empty
 * success, and isLoading keeps the scroll listener from asking for the next page while a request
 * is pending.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mvp.iview.IOnlineView;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.ui.StateUtils;

public class BaseOnlineFragment extends BaseKuwoFragment implements StateUtils.OnScreenClickListener, IOnlineView{

    private static final String DEFUALT_DIGEST = "5";

    private static final OnlineType DEFUALT_ONLINE_TYPE = OnlineType.LIBRARY_SUBLIST;

    /**
     * Page size sent to the presenter by load and hasMore; subclasses can change it with setCount.
     */
    private int count = 30;
    private int position;
    /**
     * Index of the page to request next: it starts at 0 and onSuccess raises it only after a
     * non-empty result. While it is 0, onLoading shows the full loading view and onFail shows the
     * empty or error views.
     */
    private int page;
    private int playlistCount = 0;
    private int songCount = 0;
    private long id;
    private String digest = DEFUALT_DIGEST;
    private OnlineType onlineType = DEFUALT_ONLINE_TYPE;

    private String key;
    private String classify;

    private String onlineName;

    private SourceType sourceType = SourceType.YUEKU;
    /**
     * Set by load(int) and cleared by onSuccess and onFail. The scroll listener checks it, so
     * scrolling does not start a second request while one is pending.
     */
    private volatile boolean isLoading = false;

    private OnlinePresenter onlinePresenter = new OnlinePresenter();
    protected StateUtils stateUtils = null;

    /**
     * Subclasses pass their list here to get paging on scroll. onScrolled keeps the last visible
     * position up to date, and onScrollStateChanged reads it once scrolling stops.
     */
    protected void setLoadingMoreEnable(RecyclerView recyclerView){
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            private static final int TYPE_LINEAR = 1;
            private static final int TYPE_GRID = 2;

            // Written in onScrolled and read when the list becomes idle; it stays 0 until the
            // first scroll event.
            private int lastVisibleItemPosition = 0;
            private int firstCompeleteVisibleItemPosition = 0;
            private int layoutManagerType;

            //The RecyclerView has stopped scrolling, invoked when scrolling state changes
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only an idle state is checked, so one fling leads to at most one end-of-list
                // check when it settles.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                LogMgr.e("测试员","visibleItemCount： "+visibleItemCount + " totalItemCount: "+totalItemCount);
                // Example: with 30 items and item 29 visible, 29 >= 29 holds, so the next page
                // loads if the presenter reports more and no load is running. The visibleItemCount
                // check skips a list that shows no children.
                if (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 1 && hasMore() && !isLoading) {
                    load();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null){
                    if (layoutManager instanceof LinearLayoutManager) {
                        layoutManagerType = TYPE_LINEAR;
                    } else if (layoutManager instanceof GridLayoutManager) {
                        layoutManagerType = TYPE_GRID;
                    } else {
                        throw new RuntimeException("请为rcycleview指定layoutmanager为LinearLayout或者GridLayout");
                    }
                }

                switch (layoutManagerType) {
                    case TYPE_LINEAR:
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        firstCompeleteVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        break;

                    case TYPE_GRID:
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        firstCompeleteVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before anything can call load, so presenter callbacks reach this fragment;
        // onDestroyView detaches it.
        onlinePresenter.attachView(this);

        Bundle bundle = getKuwoBundle();
        // onLoading, onSuccess and onFail all use stateUtils, so no load may run before this
        // assignment.
        stateUtils = new StateUtils(view, this);

        if (bundle != null){

            long id = bundle.getLong("key_id");
            // The position falls back to -1 when the bundle has no index.
            int index = bundle.getInt("key_index", -1);
            String digest = bundle.getString("key_digest");
            OnlineType onlineType = (OnlineType) bundle.get("key_type");
            SourceType sourceType = (SourceType) bundle.get("key_source");
            String key = bundle.getString("key_key");
            String classify = bundle.getString("classify");
            int songCount = bundle.getInt("key_song_count");
            String name = bundle.getString("key_name");

            setOnlineKey(key);
            setClassify(classify);
            this.songCount = songCount;
            this.onlineName = name;

            // A missing type, source or digest falls back to the same defaults the fields start
            // with, so a partial bundle still gives a usable request.
            if (onlineType == null) {
                onlineType = DEFUALT_ONLINE_TYPE;
            }

            if (sourceType == null){
                sourceType = SourceType.YUEKU;
            }

            if (TextUtils.isEmpty(digest)) {
                digest = DEFUALT_DIGEST;
            }

            setOnlineId(id);
            setPosition(index);
            setDigest(digest);
            setOnlineType(onlineType);
            setSourceType(sourceType);
        }
    }

    protected long getOnlineId() {
        return id;
    }

    protected void setOnlineId(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDigest() {
        return digest;
    }

    protected void setDigest(String digest) {
        this.digest = digest;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    protected void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    protected void setOnlineKey(String key){
        this.key = key;
    }

    protected void setClassify(String classify){
        this.classify = classify;
    }

    public int getPage() {
        return page;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    /**
     * Requests the current page, which after a success is the next one. After a failure page is
     * unchanged, so calling this retries the same page.
     */
    protected void load(){
        load(page);
    }

    protected void load(int page) {
        // The page is stored before the request so that hasMore and the later callbacks refer to
        // the page asked for.
        this.page = page;
        isLoading = true;
        OnlineExtra onlineExtra = OnlineExtra.createOnlineExtra(id, digest, onlineType);
        onlineExtra.setKey(key);
        onlineExtra.setClassify(classify);
        onlineExtra.setSongCount(songCount);
        onlineExtra.setPlayListCount(playlistCount);
        // Only the VIPJINGPIN source sets an order on the request.
        if (SourceType.VIPJINGPIN == getSourceType()){
            onlineExtra.setOrder(3);
        }
        onlinePresenter.load(page, count, onlineExtra);
        LogMgr.e("测试员","load page: "+page);
    }

    protected boolean hasMore(){
        // The presenter decides from the current page and page size whether more results exist.
        return onlinePresenter.hasMore(page, count);
    }

    @Override
    public void loading() {
        onLoading();
    }

    @Override
    public void success(OnlineRootInfo onlineRootInfo) {

        onSuccess(onlineRootInfo);
    }

    protected void onLoading(){
        // The first page gets the full-screen loading view; later pages show only the load-more
        // footer.
        if (page == 0){
            stateUtils.showLoading();
        }else {
            stateUtils.showLoadingMore();
        }
    }

    protected void onSuccess(OnlineRootInfo onlineRootInfo){

        // A result with no sections, or whose first section has no items, is handled as failure
        // code 3. On page 0 this shows the empty view, and page is not advanced.
        if (onlineRootInfo.getOnlineSections() == null
                || onlineRootInfo.getOnlineSections().isEmpty() || onlineRootInfo.getFirstSection().getOnlineInfos() == null
                || onlineRootInfo.getFirstSection().getOnlineInfos().isEmpty()){
            onFail(3);
        }else {
            stateUtils.hideLoadingMore();
            stateUtils.hideStateView();
            // Example: the first success moves page from 0 to 1, so the next load asks for page 1.
            page++;
            LogMgr.e("测试员","load page: "+ page);
        }
        // Cleared on both branches so the scroll listener can trigger the next load.
        isLoading = false;
    }

    @Override
    public void fail(int code) {
        onFail(code);
    }

    protected void onFail(int code){
        stateUtils.hideLoadingMore();
        isLoading = false;
        // On later pages only the footer is hidden; the items already shown stay, and no error
        // view appears.
        if (page == 0){
            // Code 3 shows the empty view, code 4 the server error view, and any other code the
            // network error view.
            if (3 == code){
                stateUtils.showEmpty();
            }else if (4 == code){
                stateUtils.showServerError();
            }else {
                stateUtils.showNetError();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached so the presenter stops calling back into a view that no longer exists.
        onlinePresenter.detachView();
    }

    @Override
    public void onScreenClick() {
        // Tapping the state view retries the page that failed, or loads page 0 if nothing has
        // loaded yet.
        load();
    }

    public String getOnlineName() {
        return onlineName;
    }
}
