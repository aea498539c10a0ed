/*
 * Shows the songs of one list in a vertical RecyclerView with play, delete and add-to-favorite
 * actions on each row. Its parameters come from the kuwo bundle read in onCreate. The list type
 * then decides where update() loads songs from: a local path or disk folder, an artist, all local
 * music, or a list-manager list. Each update() call feeds the adapter and the optional
 * MusicListUpdateListener, and switches between the empty state and the batch button. Play-control
 * messages redraw rows and scroll to the song that starts playing, and list messages after loading
 * reload the whole list. For favorite and user-created lists, pay info is fetched and a successful
 * result redraws the rows.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.playcontrol.ScrollToMusicHandler;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.AccessMusicPayListener;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.FavoriteListSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalMusicFragment extends BaseKuwoFragment implements ScrollToMusicHandler.OnScrollMusicListener, AccessMusicPayListener {

    /**
     * Name used for list-manager lookups, batch operations and the favorite dialog's current list.
     */
    protected String musiclistName = null;
    /**
     * Shown as the title, and also used as the lookup key for LIST_LOCAL_ARTIST.
     */
    protected String musicListShowName = null;
    /**
     * This default applies only when no bundle is supplied; with a bundle, the bundle's value
     * replaces it.
     */
    protected ListType listType = ListType.LIST_LOCAL_DISK;
    /**
     * Result of the last update(), and null when the source had no list. Row clicks index into it
     * by adapter position, which matches because the adapter is filled from this list's toList().
     */
    protected MusicList musicList = null;
    protected MusicAdapter musicAdapter = null;
    private RecyclerView rvContent = null;
    protected StateUtils stateUtils = null;
    private TextView btnOperate = null;
    /**
     * Lookup key for LIST_LOCAL_PATH and LIST_LOCAL_DISK.
     */
    protected String path = null;
    private TextView tvTilte;

    private TextView tv_back;
    private TextView tv_back_name;

    /**
     * Lives from onCreate to onDestroy; scrollToMusic skips scrolling while it is null.
     */
    private ScrollToMusicHandler scrollToMusicHandler;
    public LocalMusicFragment() {
        setLayoutContentId(R.layout.layout_list_content);
        setLayoutTopId(R.layout.layout_base_title_top);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollToMusicHandler = new ScrollToMusicHandler();
        // The host must call setKuwoBundle before this point, as LocalHomeFragment does.
        Bundle arguments = getKuwoBundle();
        if (arguments != null) {
            path = arguments.getString("key_music_list_path");
            musicListShowName = arguments.getString("key_music_list_show_name");
            musiclistName = arguments.getString("key_music_list_name");
            listType = (ListType) arguments.getSerializable("key_music_list_type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scrollToMusicHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two list types are shown without this fragment's own title bar.
        if (listType == ListType.LIST_DOWNLOAD_FINISHED || listType == ListType.LIST_LOCAL_ALL) {
            hideTopView();
        }

        // Paired with the detaches in onDestroyView, so observer callbacks do not touch the
        // adapter after the view is gone.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);

        stateUtils = new StateUtils(view, null);
        tvTilte = (TextView) view.findViewById(R.id.tv_title_name);
        tvTilte.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tvTilte.setText(musicListShowName);
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(onClckListener);
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(onClckListener);

        btnOperate = (TextView) view.findViewById(R.id.btn_batch_operate);
        btnOperate.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicList != null) {
                    // Batch operations are only offered once a list has been loaded.
                    JumpUtils.jumpToBatchOperate(listType, musiclistName, musicListShowName, path);
                }
            }
        });
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(linearLayoutManager);
        musicAdapter = new MusicAdapter(getContext());
        musicAdapter.setShowLike(true);
        musicAdapter.setShowDownloadState(false);
        musicAdapter.setShowDelete(true);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                if (musicList.get(position).disable){
                    ToastUtil.showDefault(getString(R.string.nocopyright));
                }else{
                    PlayMusicHelper.playMusiclist(musicList, position);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        musicAdapter.setOnPlaySingleListener(new MusicAdapter.OnPlaySingleListener() {
            @Override
            public void onPlaySingle(MusicAdapter adapter, int position) {
                // Plays just this song instead of the whole list.
                PlayMusicHelper.play(adapter.getItem(position));
                adapter.notifyDataSetChanged();
            }
        });

        musicAdapter.setOnItemDeleteListener(new MusicAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(MusicAdapter adapter, final int position) {
                Music music = adapter.getItem(position);
                // Deletes a one-song list from musicList. Only on completion does it show the
                // toast and reload, so a cancelled delete leaves the rows unchanged.
                MusicListUtils.deleteMusics(getContext(), musicList, Arrays.asList(music),
                        new MusicListUtils.OnOperationCompeleteListener() {
                            @Override
                            public void onOperationCompelete() {
                                ToastUtil.show("删除成功");
                                update(false);
                            }

                            @Override
                            public void onOperationCancel() {

                            }
                        });
            }
        });
        musicAdapter.setOnItemLikeListener(new MusicAdapter.OnItemLikeListener() {
            @Override
            public void onItemLike(MusicAdapter adapter, int position) {
                final Music music = adapter.getItem(position);

                if (music.disable){
                    ToastUtil.showDefault(getString(R.string.nocopyright_add));
                }else{
                    // After a list is picked, the song is inserted at index 0 of that list and
                    // logged with position -1. The rows are then redrawn so the like state
                    // refreshes.
                    DialogUtils.showFavoriteListSelectDialog(getActivity(), musiclistName, music, new FavoriteListSelectDialog.OnAddListener() {
                        @Override
                        public void onAdd(ListType listType, String listName) {
                            ModMgr.getListMgr().insertMusic(listName, music, 0);
                            ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.AddTo, music, ModMgr.getListMgr().getList(listName), -1);
                            ToastUtil.showDefault("添加成功");
                            musicAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        rvContent.setAdapter(musicAdapter);

        update(true);
    }

    private View.OnClickListener onClckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back :
                case R.id.tv_back_name :
                    KwFragmentController.getInstance().back();
                    break;
            }
        }
    };

    /**
     * Each play state change redraws the rows so the playing marker follows playback. RealPlay
     * also scrolls the song into view.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            musicAdapter.notifyDataSetChanged();

        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();

            }
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }

        @Override
        public void IPlayControlObserver_RealPlay(Music paramMusic) {
            scrollToMusic(paramMusic);
            musicAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Every list event from loadComplete onward reloads; initComplete and startLoad only pass
     * through to the base class.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_initComplete() {
            super.IListObserver_initComplete();

        }

        @Override
        public void IListObserver_startLoad() {
            super.IListObserver_startLoad();
        }

        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
            update(false);
        }

        @Override
        public void IListObserver_insertList(String listName) {
            super.IListObserver_insertList(listName);
            update(false);
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
            super.IListObserver_insertOverflow(listName);
            update(false);
        }

        @Override
        public void IListObserver_deleteList(String listName) {
            super.IListObserver_deleteList(listName);
            update(false);
        }

        @Override
        public void IListObserver_changeName(String newName, String oldName) {
            super.IListObserver_changeName(newName, oldName);
            update(false);
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
            super.IListObserver_updateMusic(listName, deleted, inserted);
            update(false);
        }
    };

    /**
     * Chooses the source by listType. Path and disk types look up path, the artist type looks up
     * musicListShowName, and LIST_LOCAL_ALL takes every local song. Favorite, user-created and all
     * other types look up musiclistName in the list manager. For example, LIST_LOCAL_ARTIST with
     * the show name "A" loads the local list for artist "A".
     */
    protected void update(boolean first) {
        switch (listType) {
            case LIST_LOCAL_PATH:
            case LIST_LOCAL_DISK:
                musicList = ModMgr.getLocalMgr().getList(path, listType);
                break;
            case LIST_LOCAL_ARTIST:
                musicList = ModMgr.getLocalMgr().getList(musicListShowName, listType);
                break;
            case LIST_LOCAL_ALL:
                musicList = ModMgr.getLocalMgr().getAllMusics();
                break;
            case LIST_MY_FAVORITE:
            case LIST_USER_CREATE:
                musicList = ModMgr.getListMgr().getList(musiclistName);
                if (musicList != null) {
                    // Passes this fragment as the listener, so the pay-info result comes back
                    // through onSuccess.
                    new MusicPayAccessorImpl(this).accessPayInfo(listType.getTypeName(), musicList.toList());
                }
                break;
            default:
                musicList = ModMgr.getListMgr().getList(musiclistName);
                break;
        }

        // A missing list still pushes an empty list to the adapter and the listener. That way the
        // host hides its batch button as well.
        if (musicList == null) {
            stateUtils.showEmpty();
            btnOperate.setVisibility(View.GONE);
            musicAdapter.update(new ArrayList<Music>(), listType);
            if (musicListUpdateListener != null) {
                musicListUpdateListener.update(new ArrayList<Music>());
            }
        } else {
            musicAdapter.update(musicList.toList(), listType);
            if (musicListUpdateListener != null) {
                musicListUpdateListener.update(musicList.toList());
            }
            // A list can exist yet hold no songs; for example, a folder list with zero entries
            // shows the empty state and hides the batch button.
            if (musicAdapter.getItemCount() == 0) {
                btnOperate.setVisibility(View.GONE);
                stateUtils.showEmpty();
            } else {
                btnOperate.setVisibility(View.VISIBLE);
                stateUtils.hideStateView();
            }
        }
    }


    /**
     * Passes the adapter's current songs to the handler, which reports the match through
     * onScrollMusic. This method returns false in every case.
     */
    private boolean scrollToMusic(Music music) {
        if (music != null && musicAdapter != null) {
            if (scrollToMusicHandler != null) {
                scrollToMusicHandler.scrollToMusic(music, musicAdapter.getMuscis(), this);
            }
        }
        return false;
    }


    @Override
    public void onScrollMusic(Music music, List<Music> musics, int position) {
        // A negative position means the song was not found, or no view exists yet, so the list is
        // reloaded instead of scrolled.
        if (position < 0 || rvContent == null) {
            update(false);
        } else {
            rvContent.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onSuccess(List<VipUserInfo> vipUserInfos, List<Music> musics, List<AlbumInfo> albumInfos) {
        // Posts the redraw through MessageManager.asyncRun, so the pay info just fetched appears
        // in the rows.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onFail() {

    }

    /**
     * Optional and null by default; when set, it receives the songs from every update() call, or
     * an empty list when no list was found.
     */
    private MusicListUpdateListener musicListUpdateListener = null;

    public void setMusicListUpdateListener(MusicListUpdateListener musicListUpdateListener) {
        this.musicListUpdateListener = musicListUpdateListener;
    }

    public interface MusicListUpdateListener {
        void update(List<Music> musicList);
    }
}
