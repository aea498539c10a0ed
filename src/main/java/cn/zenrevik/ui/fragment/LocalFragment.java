/*
 * Shows the local song lists from the local manager's disk view as a horizontal row of cards, and
 * opens the chosen list when a card is tapped. update() rebuilds every card from
 * ModMgr.getLocalMgr().getDiskView() and hands the result to the adapter. The fragment registers
 * for list-manager and local-manager messages in onViewCreated and drops them in onDestroyView.
 * Between those two calls, adding, overflowing, deleting or renaming a list, or a finished local
 * scan, triggers the same rebuild. Resuming the fragment also triggers it.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.FullyLinearLayoutManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocalFragment extends BaseKuwoFragment implements IListObserver {

    private RecyclerView rvContent;
    /**
     * Created in onViewCreated; update() writes into it, so every call to update() relies on the
     * view having been created first.
     */
    private KuwoLocalAdapter adapter = null;

    public LocalFragment() {
        setLayoutContentId(R.layout.layout_content_local);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each attach here is matched by a detach in onDestroyView, so list and scan callbacks
        // stop calling update() once the adapter's view is gone.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOCAL, localMgrObserver);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // 扫描文件入口隐藏
        View scan = view.findViewById(R.id.toScan_tv);
        scan.setVisibility(View.GONE);

        // Horizontal and not reversed, so cards run left to right in disk-view order.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvContent.setLayoutManager(layoutManager);

        adapter = new KuwoLocalAdapter(getContext());

        rvContent.addItemDecoration(new SpaceItemDecoration(10));

        rvContent.setAdapter(adapter);

        // Fills the cards once right away, before any list or scan message arrives.
        update();

        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                KuwoLocalAdapter kuwoLocalAdapter = (KuwoLocalAdapter) adapter;
                KuwoLocalAdapter.KuwoLocalItem item = kuwoLocalAdapter.getItem(position);

                // Type 1 opens the card's list as a LOCAL source and type 5 opens the login
                // dialog. Any other type does nothing on click.
                switch (item.getType()) {
                    case 1:
                        JumpUtils.jump(item.getMusicList(), SourceType.LOCAL);
                        break;
                    case 5:
                        DialogUtils.showLoginDialog(getContext());
                        break;
                }
            }

        });
    }

    /**
     * Copies the disk view into a new list, then wraps each entry in a type-1 item. For example,
     * three lists in the disk view give three clickable cards in the same order, and an empty disk
     * view gives the adapter an empty list.
     */
    private void update() {
        List<MusicList> musicLists = new ArrayList<>();
        for (MusicList musicList : ModMgr.getLocalMgr().getDiskView()) {
            musicLists.add(musicList);
        }

        List<KuwoLocalAdapter.KuwoLocalItem> localItems = new ArrayList<>();

        if (musicLists != null && musicLists.size() > 0) {
            for (MusicList musicList : musicLists) {
                KuwoLocalAdapter.KuwoLocalItem localItem = new KuwoLocalAdapter.KuwoLocalItem();
                localItem.setType(1);
                localItem.setMusicList(musicList);
                localItems.add(localItem);
            }
        }

        adapter.setItems(localItems);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Refreshes on return, so changes made while another page was showing still appear.
        update();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LOCAL, localMgrObserver);
    }

    @Override
    public void IListObserver_initComplete() {

    }

    @Override
    public void IListObserver_startLoad() {

    }

    @Override
    public void IListObserver_loadComplete() {

    }

    @Override
    public void IListObserver_insertList(String listName) {
        update();
    }

    @Override
    public void IListObserver_insertOverflow(String listName) {
        update();
    }

    @Override
    public void IListObserver_deleteList(String listName) {
        update();
    }

    @Override
    public void IListObserver_changeName(String newName, String oldName) {
        update();
    }

    /**
     * Song-level changes inside a list are ignored, because the cards show lists, not songs.
     */
    @Override
    public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {

    }

    /**
     * Only a finished scan triggers a rebuild here; list changes and progress ticks during a scan
     * are ignored.
     */
    private ILocalMgrObserver localMgrObserver = new ILocalMgrObserver() {

        @Override
        public void ILocalMgrObserver_OnListChanged(Collection<Music> songs) {

        }

        @Override
        public void ILocalMgrObserver_OnProgress(int total, int scanned, int recognised,
                                                 String dir) {

        }

        @Override
        public void ILocalMgrObserver_OnFinished(int completed, int total, int ignoredCount,
                                                 Collection<Music> songs) {
            update();
        }
    };

}
