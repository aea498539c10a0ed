/*
 * Shows one page of online songs in a vertical RecyclerView, and lets the user play, like or
 * download each song. onViewCreated reads the auto-play flags from the Kuwo bundle, wires the
 * adapter's listeners and calls load(0). The base class then reports back through onSuccess, which
 * turns MusicInfo items into Music objects: the first page fills the empty adapter and later pages
 * are appended. A PlayControlObserver attached in onCreate and detached in onDestroy refreshes the
 * rows on each playback event it overrides. The first fully visible row is saved and restored
 * through the Kuwo state bundle and applied once the first page arrives.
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
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.playcontrol.ScrollToMusicHandler;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.FavoriteListSelectDialog;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线歌曲Fragment
 */
public class OnlineMusicFragment extends BaseOnlineFragment implements ScrollToMusicHandler.OnScrollMusicListener {

    protected RecyclerView rvContent;
    private MusicAdapter musicAdapter = null;
    /**
     * Read from "key_auto_play". When true, the first page that loads is played at once and also
     * sent to the client broadcast.
     */
    private boolean isAutoPlay = false;
    /**
     * Limits how many songs auto-play, where 0 means no limit. onFail sends its broadcasts only
     * when this is above 0.
     */
    private int playCount = 0;
    private TextView tvListName;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    private ScrollToMusicHandler scrollToMusicHandler;
    private TextView tv_back_name;
    private TextView tv_back;
    /**
     * Row restored from saved state and scrolled to after the first page loads. It stays 0, the
     * top, when no state was restored.
     */
    private int pos = 0;

    /**
     * Both back controls return to the previous fragment through the controller.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
            }
        }
    };

    public OnlineMusicFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_list_content);
    }


    /**
     * Finds the song with List.indexOf, so matching uses Music.equals. When the song is not in the
     * list (-1) or the view is gone, only the rows are refreshed. The jump is instant, unlike the
     * smooth scroll in onScrollMusic.
     */
    private void scrollToMusic(Music music) {
        if (music == null || musicAdapter == null) {
            return;
        }
        int index = musicAdapter.getMuscis().indexOf(music);
        if (index >= 0 && rvContent != null) {
            rvContent.getLayoutManager().scrollToPosition(index);
        } else {
            update();
        }
    }

    /**
     * The adapter exists only after onViewCreated, but playback events can arrive from onCreate
     * on, hence the null check.
     */
    private void update() {
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollToMusicHandler = new ScrollToMusicHandler();
        // Attached before any view or adapter exists, so each observer callback must tolerate a
        // null adapter. It must stay paired with the detach in onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        scrollToMusicHandler = null;
    }

    @Override
    protected void onFail(int resultCode) {
        super.onFail(resultCode);
        // Broadcasts only when a play count was requested. Result code 1 sends status 0, code 3
        // sends status -2, and other codes send nothing.
        if (playCount > 0) {
            switch (resultCode) {
                case 1:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), 0, null);
                    break;
                case 3:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), -2, null);
                    break;
            }
        }
    }

    @Override
    public void onKuwoSateRestore(Bundle savedState) {
        super.onKuwoSateRestore(savedState);
        if (savedState != null) {
            // The key must match the one written in onKuwoStateSaved.
            pos = savedState.getInt("firstCompleteVisiableItemPos");
            LogMgr.e("OnlineMusicFragment", "pos: " + pos);
        }
    }

    @Override
    public Bundle onKuwoStateSaved() {
        // Needs the view to exist; the cast holds because onViewCreated installs a
        // LinearLayoutManager. The position can be RecyclerView.NO_POSITION (-1) when no row is
        // fully visible, and it is stored as is.
        LinearLayoutManager manager = (LinearLayoutManager) rvContent.getLayoutManager();
        Bundle bundle = new Bundle();
        if (manager != null) {
            bundle.putInt("firstCompleteVisiableItemPos", manager.findFirstCompletelyVisibleItemPosition());
        }
        return bundle;
    }

    @Override
    public void onScrollMusic(Music currentMusic, List<Music> musicList, int currentPos) {
        // A negative position means the song is not in the list, so only the rows are refreshed.
        if (currentPos >= 0 && rvContent != null) {
            rvContent.smoothScrollToPosition(currentPos);
        } else {
            update();
        }
    }

    @Override
    protected void onSuccess(OnlineRootInfo rootInfo) {
        super.onSuccess(rootInfo);
        // Only the first section of the response is read.
        List<BaseQukuItem> items = rootInfo.getFirstSection().getOnlineInfos();
        List<Music> musics = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        if (items != null) {
            for (BaseQukuItem item : items) {
                // Items that are not MusicInfo are skipped. Each song is tagged with its source
                // type, list name, list id and position so that later play and list actions carry
                // where it came from.
                if (item instanceof MusicInfo) {
                    Music music = ((MusicInfo) item).getMusic();
                    music.psrc = getSourceType().getTypeName();
                    music.songListName = getOnlineName();
                    music.songListId = getOnlineId();
                    music.songListPosition = getPosition();
                    musics.add(music);
                }
            }
        }

        // An empty adapter marks the first page; otherwise this is a load-more page. If the first
        // page was empty, the next page also takes this branch.
        if (musicAdapter.getItemCount() <= 0) {
            musicAdapter.update(musics, null);
            if (isAutoPlay) {
                int size = musics.size();
                // Plays from index 0. With 30 songs and a playCount of 10, the first 10 play; with
                // a playCount of 0, all 30 play; with 5 songs and a playCount of 10, all 5 play.
                PlayMusicHelper.play(musics.subList(0, playCount == 0 || size < playCount ? size : playCount), 0);
                for (Music music : musics) {
                    try {
                        // The JSON covers every loaded song, not only the played subset. If put
                        // throws, jsonArray.put is never reached, so that song is left out of the
                        // array.
                        jsonArray.put(new JSONObject().put("rid", music.rid).put("name", music.name)
                                .put("artist", music.artist).put("album", music.album).put("duration", music.duration));
                    } catch (JSONException e) {
                    }
                }
                // Status 1 carries the song array to the client.
                KwCarPlay.sendMusicsToClientBroadcast(getActivity(), 1, jsonArray);
            }
            // The saved position is applied only on the first page, after the adapter holds its
            // rows.
            rvContent.scrollToPosition(pos);
        } else {
            // Later pages are appended after the existing rows.
            musicAdapter.add(musics);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //如果是搜索全部，需要隐藏top
        if (getOnlineType() == OnlineType.SEARCH_ALL) {
            hideTopView();
        }

        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            // Missing keys give false and 0, so without a bundle nothing auto-plays.
            isAutoPlay = bundle.getBoolean("key_auto_play");
            playCount = bundle.getInt("key_play_count");
        }

        tvListName = (TextView) view.findViewById(R.id.tv_title_name);
        tvListName.setText(getOnlineName());
        tvListName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(onClickListener);
        // The view with id iv_back is cast to TextView, so the layout must declare it as one.
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(onClickListener);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(0, 5));
        musicAdapter = new MusicAdapter(getContext());
        musicAdapter.setShowLike(true);
        musicAdapter.setShowDownloadState(true);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // For search-all results with no temporary list, or an empty one, the whole result
                // list plays from the tapped row. Otherwise only the tapped song is played. This
                // branch does not check the disable flag.
                if (getOnlineType() == OnlineType.SEARCH_ALL) {
                    MusicList list = ModMgr.getListMgr().getList("list.temporary");
                    if (list == null || list.size() == 0) {
                        //播放在线列表
                        PlayMusicHelper.playOnlineMusic(((MusicAdapter) adapter).getMuscis(), getOnlineId(), position);
                    } else {
                        PlayMusicHelper.play(((MusicAdapter) adapter).getItem(position));
                    }
                } else {
                    List<Music> musics = ((MusicAdapter) adapter).getMuscis();
                    if (musics.get(position).disable) {
                        ToastUtil.showDefault(getString(R.string.nocopyright));
                        return;
                    }
                    //播放在线列表
                    PlayMusicHelper.playOnlineMusic(musics, getOnlineId(), position);
                }
                // Refreshes the rows so the new play state shows at once.
                adapter.notifyDataSetChanged();
            }
        });

        musicAdapter.setOnItemLikeListener(new MusicAdapter.OnItemLikeListener() {
            @Override
            public void onItemLike(MusicAdapter adapter, int position) {
                final Music music = adapter.getItem(position);
                // Disabled songs cannot be added to a list.
                if (music.disable) {
                    ToastUtil.showDefault(getString(R.string.nocopyright_add));
                } else {
                    DialogUtils.showFavoriteListSelectDialog(getActivity(), getOnlineName(), music, new FavoriteListSelectDialog.OnAddListener() {
                        @Override
                        public void onAdd(ListType listType, String listName) {
                            // Inserts the song at index 0 of the chosen list by name. The
                            // operation log then reads that same list back, with position -1.
                            ModMgr.getListMgr().insertMusic(listName, music, 0);
                            ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.AddTo, music, ModMgr.getListMgr().getList(listName), -1);
                            ToastUtil.showDefault("添加成功");
                        }
                    });
                }
            }
        });
        // Plays only the tapped song, without touching the rest of the list.
        musicAdapter.setOnPlaySingleListener(new MusicAdapter.OnPlaySingleListener() {
            @Override
            public void onPlaySingle(MusicAdapter adapter, int position) {
                PlayMusicHelper.play(adapter.getItem(position));
                adapter.notifyDataSetChanged();
            }
        });
        musicAdapter.setOnDownLoadListener(new MusicAdapter.OnDownLoadListener() {
            @Override
            public void onDownload(MusicAdapter adapter, int position) {
                Music music = adapter.getItem(position);
                // getItem may give null, for example for a stale position, so the download is
                // skipped then.
                if (music == null) {
                    return;
                }
                if (music.disable) {
                    ToastUtil.showDefault(getString(R.string.nocopyright_download));
                } else {
                    MusicListUtils.downloadMusic(getContext(), music);
                }
            }
        });
        // Enables load-more on the view before the adapter is attached, then requests page 0,
        // whose result arrives in onSuccess or onFail.
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(musicAdapter);
        load(0);
    }


    /**
     * Every playback event it overrides refreshes the rows so that play state icons stay current.
     * RealPlay also scrolls to the song that actually started.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            super.IPlayControlObserver_ChangeCurList();
            update();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            update();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            super.IPlayControlObserver_Pause();
            update();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            super.IPlayControlObserver_Play(music);
            update();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean isPlayNow) {
            // Unlike the other callbacks, this one does not call super before refreshing.
            update();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isOnlyPlayer) {
            super.IPlayControlObserver_PlayStop(isOnlyPlayer);
            update();
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isNetwork) {
            super.IPlayControlObserver_PreSart(music, isNetwork);
            update();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            super.IPlayControlObserver_ReadyPlay(music);
            update();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            super.IPlayControlObserver_RealPlay(music);
            update();
            // Scrolls after the refresh, so a song that is not found still leaves the rows up to
            // date.
            scrollToMusic(music);
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            super.IPlayControlObserver_WaitForBuffering();
            update();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            super.IPlayControlObserver_WaitForBufferingFinish();
            update();
        }
    };
}
