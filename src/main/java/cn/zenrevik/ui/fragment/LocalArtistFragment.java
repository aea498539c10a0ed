/*
 * Shows the local library's artists in a two-column grid and opens an artist's page on tap. update
 * rebuilds the adapter data from ModMgr.getLocalMgr().getArtistView(), turning each entry's show
 * name into an ArtistInfo. The list observer is attached in onCreate and detached in onDestroy. It
 * calls update on renames, deletes, inserts, overflow, load completion and music changes, and
 * onViewCreated calls update once after the adapter exists.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.LocalArtistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistFragment extends BaseKuwoFragment {

    private RecyclerView rvContent;
    private LocalArtistAdapter localArtistAdapter = null;

    /**
     * Filled from the Kuwo bundle in onCreate, under the same keys that DownloadManageFragment
     * writes.
     */
    protected String musiclistName = null;
    protected String musicListShowName = null;
    protected List<MusicListMem> musicLists = null;
    /**
     * The default holds only without a bundle; a bundle lacking the type key sets null, because
     * Bundle.getSerializable returns null for a missing key.
     */
    protected ListType listType = ListType.LIST_LOCAL_DISK;


    public LocalArtistFragment(){
        setLayoutContentId(R.layout.layout_content);
    }
    /**
     * 列表监听
     */
    private ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_changeName(String newName, String oldName) {
            super.IListObserver_changeName(newName, oldName);
            update();
        }

        @Override
        public void IListObserver_deleteList(String name) {
            super.IListObserver_deleteList(name);
            update();
        }

        @Override
        public void IListObserver_initComplete() {
            super.IListObserver_initComplete();
        }

        @Override
        public void IListObserver_insertList(String name) {
            super.IListObserver_insertList(name);
            update();
        }

        @Override
        public void IListObserver_insertOverflow(String name) {
            super.IListObserver_insertOverflow(name);
            update();
        }

        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
            update();
        }

        @Override
        public void IListObserver_startLoad() {
            super.IListObserver_startLoad();
        }

        @Override
        public void IListObserver_updateMusic(final String name, final List<Music> deleted,
                                              final List<Music> inserted) {
            super.IListObserver_updateMusic(name, deleted, inserted);
            update();

        }
    };

    /**
     * Rebuilds the whole artist list on each call instead of applying the single change; each
     * ArtistInfo gets only a name, in the order getArtistView returns. Needs localArtistAdapter,
     * which onViewCreated creates.
     */
    private void update() {
        musicLists = ModMgr.getLocalMgr().getArtistView();

        List<ArtistInfo> artists = new ArrayList<>();
        for(MusicListMem musicListMem:musicLists){
            ArtistInfo artist = new ArtistInfo();
            artist.setName(musicListMem.getShowName());
            artists.add(artist);
        }

        localArtistAdapter.setArtists(artists);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            musicListShowName = bundle.getString("key_music_list_show_name");
            musiclistName = bundle.getString("key_music_list_name");
            listType = (ListType) bundle.getSerializable("key_music_list_type");
        }
        // Paired with detachMessage in onDestroy, so the observer lives as long as the fragment
        // rather than its view.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // Two columns, scrolling vertically.
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        localArtistAdapter = new LocalArtistAdapter(getContext());
        localArtistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter baseKuwoAdapter, int position) {
                ArtistInfo artistInfo = (ArtistInfo) baseKuwoAdapter.getItem(position);
                // The local flag and SourceType.LOCAL both go with the jump, along with the tapped
                // position.
                artistInfo.setLocal(true);
                JumpUtils.jump(artistInfo, SourceType.LOCAL, position);
            }
        });
        rvContent.setAdapter(localArtistAdapter);
        // Initial fill; later fills come from the observer.
        update();
    }
}
