/*
 * Shows download tasks still in progress together with finished downloads in one vertical list,
 * and lets the user pause, resume, play, delete or favourite them. The fragment is itself the
 * download observer, registered from onCreate to onDestroy, and each download event goes to
 * update(task). A play-control observer lives with the view and calls the task-less update() on
 * play, pause and resume. Both update paths refresh the adapter and swap the empty-state view, but
 * only update(task) passes the finished list to the optional MusicListUpdateListener.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicDownloadingAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.FavoriteListSelectDialog;

import java.util.Arrays;
import java.util.List;

public class MusicDownloadingFragment extends BaseKuwoFragment implements IDownloadMgrObserver {
    private MusicDownloadingAdapter musicDownloadingAdapter = null;
    /**
     * Created in onViewCreated; both update methods use it to show or hide the empty state.
     */
    private StateUtils stateUtils;

    private RecyclerView rvContent;
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            //播放器准备完毕，真正开始播放
            update();
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }

        @Override
        public void IPlayControlObserver_Pause() {
            //播放器暂停
            update();

        }

        @Override
        public void IPlayControlObserver_Continue() {
            //播放器继续播放
            update();
        }
    };
    /**
     * Optional outside listener that receives the finished-downloads list after each task-driven
     * update; while it is null, nobody is told.
     */
    private MusicListUpdateListener musicListUpdateListener = null;

    public void setMusicListUpdateListener(MusicListUpdateListener musicListUpdateListener) {
        this.musicListUpdateListener = musicListUpdateListener;
    }

    /**
     * The layout_content layout supplies the rv_content RecyclerView looked up in onViewCreated.
     */
    public MusicDownloadingFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * Refreshes all rows without a specific task and shows the empty view when no rows remain. It
     * serves playback changes, so the listener is not called.
     */
    private void update() {
        musicDownloadingAdapter.update();
        if (musicDownloadingAdapter.getItemCount() == 0) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
    }

    /**
     * task is null for list changes, deletions and the first fill, and a real task for state or
     * progress events. Either way the empty view follows the adapter's new count, and the
     * listener, if set, gets the current contents of the download.finish list.
     */
    private void update(DownloadTask task) {
        musicDownloadingAdapter.update(task);
        if (musicDownloadingAdapter.getItemCount() == 0) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
        if (musicListUpdateListener != null) {
            musicListUpdateListener.update(ModMgr.getListMgr().getList("download.finish").toList());
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The play-control observer is attached in onViewCreated and detached in onDestroyView.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, this);
    }

    @Override
    public void onDestroyView() {
        // Detached before super.onDestroyView so no playback callback reaches update() once the
        // view is being torn down.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void IDownloadObserver_OnListChanged(int listID) {
        // A list change carries only an id, so the adapter refreshes without a task.
        update(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateUtils = new StateUtils(view, null);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((android.support.v7.widget.SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);
        musicDownloadingAdapter = new MusicDownloadingAdapter(getContext());
        musicDownloadingAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                DownloadMusicBean temp = ((MusicDownloadingAdapter) adapter).getItem(position);
                // A row still downloading toggles its task. Paused or Failed tasks restart only
                // when a network is available, and a task in any other state is paused.
                if (temp.isDownLoading()) {
                    DownloadTask downloadTask = temp.getDownloadTask();
                    if (downloadTask.state == DownloadState.Paused || downloadTask.state == DownloadState.Failed) {
                        if (NetworkStateUtil.isAvaliable()) {
                            ModMgr.getDownloadMgr().startTask(downloadTask, true);
                        } else {
                            ToastUtil.showDefault("没有网络无法操作");
                        }
                    } else {
                        ModMgr.getDownloadMgr().pauseTask(downloadTask);
                    }

                } else {
                    // Finished rows follow the unfinished ones, so subtracting the unfinished
                    // count gives the index into download.finish. Example: with 3 unfinished
                    // tasks, a tap at position 5 plays finished index 2, the third finished track.
                    PlayMusicHelper.playMusiclist(ModMgr.getListMgr().getList("download.finish"), position - ModMgr.getListMgr().getList("download.unfinish").size());
                    adapter.notifyDataSetChanged();

                }
            }
        });
        musicDownloadingAdapter.setOnItemDeleteListener(new MusicDownloadingAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(MusicDownloadingAdapter adapter, int position) {
                // Positions at or beyond the current row count are ignored, since the list may
                // have shrunk after the row was drawn.
                if (position < adapter.getItemCount()) {
                    DownloadMusicBean temp = adapter.getItem(position);
                    if (temp.isDownLoading()) {
                        DownloadTask downloadTask = temp.getDownloadTask();
                        // The list is refreshed only when the download manager reports that the
                        // task was removed.
                        if (ModMgr.getDownloadMgr().deleteTask(downloadTask)) {
                            update(null);
                            ToastUtil.show("已删除");
                        } else {
                            ToastUtil.show("删除失败");
                        }
                    } else {
                        Music music = temp.getMusic();
                        // Finished tracks are removed from download.finish through MusicListUtils.
                        // The refresh waits for its completion callback, and a cancel leaves the
                        // list untouched.
                        MusicListUtils.deleteMusics(getContext(), ModMgr.getListMgr().getList("download.finish"), Arrays.asList(music), new MusicListUtils.OnOperationCompeleteListener() {
                            @Override
                            public void onOperationCancel() {

                            }

                            @Override
                            public void onOperationCompelete() {
                                ToastUtil.show("删除成功");
                                update(null);
                            }
                        });
                    }
                }

            }
        });

        musicDownloadingAdapter.setOnItemLikeListener(new MusicDownloadingAdapter.OnItemLikeListener() {
            @Override
            public void onItemLike(MusicDownloadingAdapter adapter, final int position) {

                final Music music = adapter.getItem(position).getMusic();
                DialogUtils.showFavoriteListSelectDialog(getActivity(), "download.finish", music, new FavoriteListSelectDialog.OnAddListener() {
                    @Override
                    public void onAdd(ListType list_type, String listName) {
                        // The track goes in at index 0 of the chosen list; the add is then logged
                        // and confirmed with a toast.
                        ModMgr.getListMgr().insertMusic(listName, music, 0);
                        ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.AddTo, music, ModMgr.getListMgr().getList(listName), -1);
                        ToastUtil.showDefault("添加成功");
                    }
                });
            }
        });
        rvContent.setAdapter(musicDownloadingAdapter);
        // The first fill happens before the play-control observer is attached, so its callbacks
        // always find an adapter and state helper.
        update(null);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);

    }


    /**
     * Implemented by an owner that wants the finished-downloads music list each time a download
     * event updates this page.
     */
    public interface MusicListUpdateListener {
        void update(List<Music> musicList);
    }
}
