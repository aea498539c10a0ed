/*
 * Shows MV downloads in a two-column grid and lets the user pause, resume, play or delete them.
 * The fragment subscribes to MV download notifications in onCreate and unsubscribes in onDestroy.
 * Every list, progress or state callback goes through update, which refreshes the adapter and
 * switches between the empty view and the list. Click handlers branch on whether a row's bean is
 * still downloading: live tasks are started, paused or deleted through the MV download manager,
 * and finished ones are played or removed from storage. update uses the adapter and state helper
 * that onViewCreated builds.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVDownloadMgrObserver;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MvDownloadingAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

public class MvDownloadingFragment extends BaseKuwoFragment implements IMVDownloadMgrObserver {
    private MvDownloadingAdapter mvDownloadingAdapter = null;

    private StateUtils stateUtils = null;
    private RecyclerView rvContent;

    public MvDownloadingFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void IDownloadObserver_OnListChanged(int taskListType) {
        update(null);
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with the detach in onDestroy, so the message manager stops calling this
        // fragment once it is destroyed.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MVDOWNLOAD, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MVDOWNLOAD, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        ((android.support.v7.widget.SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);
        stateUtils = new StateUtils(view, null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(layoutManager);
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        mvDownloadingAdapter = new MvDownloadingAdapter(getContext());
        mvDownloadingAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                DownloadMusicBean downloadMusicBean = ((MvDownloadingAdapter) adapter).getItem(position);
                // Downloading rows come first, so a finished row's index in the downloaded list is
                // its position minus the number of downloading tasks. For example, with 3 tasks
                // downloading, position 5 plays downloaded item 2.
                if(downloadMusicBean.isDownLoading()){
                    DownloadTask task = downloadMusicBean.getDownloadTask();
                    // Paused and Failed tasks are resumed. Any other state, such as one still
                    // running, is paused instead.
                    if (task.state == DownloadState.Paused || task.state == DownloadState.Failed) {
                        // Only resuming is blocked without a network; pausing needs no check.
                        if (!NetworkStateUtil.isAvaliable()) {
                            ToastUtil.showDefault("没有网络无法操作");
                            return;
                        }
                        ModMgr.getMVDownloadMgr().startTask(task);
                    } else {
                        ModMgr.getMVDownloadMgr().pauseTask(task);
                    }
                }else{
                    // downloaded items follow the downloading ones in the adapter
                    MvFragment.playMV(ModMgr.getMVDownloadMgr().getDownloadedList().toList(), position-ModMgr.getMVDownloadMgr().getDownloadingTasks().size());
                }
            }
        });
        mvDownloadingAdapter.setOnItemDeleteClickListener(new MvDownloadingAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(MvDownloadingAdapter adapter, int position) {
                // The position is checked against the current count because the list can shrink
                // between the click and this handler.
                if (position < mvDownloadingAdapter.getItemCount()) {
                    DownloadMusicBean bean = mvDownloadingAdapter.getItem(position);
                    if (bean.isDownLoading()) {
                        DownloadTask task = bean.getDownloadTask();
                        ModMgr.getMVDownloadMgr().deleteTask(task);
                    } else {
                        Music music = bean.getMusic();
                        // A finished download is removed by its music entry and the quality stored
                        // on it. Only the completion callback refreshes the list; a cancel leaves
                        // it unchanged.
                        MusicListUtils.deleteMv(getContext(), music, music.mvQuality, new MusicListUtils.OnOperationCompeleteListener() {
                            @Override
                            public void onOperationCompelete() {
                                update(null);
                            }

                            @Override
                            public void onOperationCancel() {

                            }
                        });
                    }
                }
            }
        });
        rvContent.setAdapter(mvDownloadingAdapter);
        // This fills the list once at startup; later refreshes come from the download callbacks.
        update(null);
    }

    /**
     * The empty view is decided after the adapter has taken the change, so it reflects the updated
     * count.
     */
    private void update(DownloadTask task) {
        mvDownloadingAdapter.update(task);
        if (mvDownloadingAdapter.getItemCount() == 0) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
    }
}
