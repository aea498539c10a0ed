/*
 * Shows the folder lists found under one local disk list and lets the user open them.
 * onViewCreated resolves the disk list from the bundle's path, sets the title, wires the back
 * controls, builds a horizontal list and fills it through update(). update() scans the local
 * manager's path view for lists located at or under the disk's path and wraps each as an adapter
 * item. The fragment registers itself as a list observer, and insert, delete, overflow and rename
 * events re-run update(). It detaches in onDestroy.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.FullyLinearLayoutManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathFragment extends BaseKuwoFragment implements IListObserver {
    private RecyclerView rvContent;
    private TextView tvListName;
    private KuwoLocalAdapter adapter = null;
    /**
     * Read from the bundle but not used anywhere else in this fragment.
     */
    private String diskName;
    /**
     * The disk list being browsed. It stays null when no bundle is given or the lookup finds
     * nothing, and update() then leaves the adapter unchanged.
     */
    private MusicList diskMusiclist;

    public PathFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_content);

    }

    /**
     * Rebuilds all adapter items from scratch on every call.
     */
    private void update() {
        List<MusicList> pathListView = new ArrayList<>();
        String parentPath = null;


        if (diskMusiclist != null) {
            parentPath = diskMusiclist.getListPath();
            List<? extends MusicList> pathView = ModMgr.getLocalMgr().getPathView();
            for (MusicList musicList : pathView) {
                String listPath = musicList.getListPath();
                // A list qualifies when its path starts with the disk path and the remainder is
                // empty or begins with the separator. With disk path "/mnt/usb", both "/mnt/usb"
                // and "/mnt/usb/music/a" are kept, while "/mnt/usb2/x" leaves "2/x" and is
                // skipped. Deeper levels are included, not only direct children.
                if (!TextUtils.isEmpty(listPath) && !TextUtils.isEmpty(parentPath) && listPath.startsWith(parentPath)) {
                    String subListPath = listPath.substring(parentPath.length());
                    if (!TextUtils.isEmpty(subListPath) && !subListPath.startsWith(File.separator))
                        continue;
                    pathListView.add(musicList);
                }
            }

            List<KuwoLocalAdapter.KuwoLocalItem> kuwoLocalItems = new ArrayList<>();

            if (pathListView != null && pathListView.size() > 0) {
                for (MusicList musicList : pathListView) {
                    KuwoLocalAdapter.KuwoLocalItem kuwoLocalItem = new KuwoLocalAdapter.KuwoLocalItem();
                    // Every item built here is type 1, the case the click handler opens as a local
                    // list.
                    kuwoLocalItem.setType(1);
                    kuwoLocalItem.setMusicList(musicList);
                    kuwoLocalItems.add(kuwoLocalItem);
                }
            }

            // An empty result still replaces the adapter's items, so lists removed from the disk
            // disappear.
            adapter.setItems(kuwoLocalItems);

        }

    }




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            diskName = bundle.getString("key_music_list_name");
            String listPath = bundle.getString("key_music_list_path");

            // Disk lists are looked up by their path, restricted to LIST_LOCAL_DISK lists.
            diskMusiclist = ModMgr.getLocalMgr().getList(listPath, ListType.LIST_LOCAL_DISK);
        }

        tvListName = (TextView) view.findViewById(R.id.tv_title_name);
        if (diskMusiclist != null)
            tvListName.setText(diskMusiclist.getShowName());


        view.findViewById(R.id.tv_back_name).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        // Items are laid out in a single horizontally scrolling row.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        rvContent.setLayoutManager(layoutManager);

        adapter = new KuwoLocalAdapter(getContext());

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(10);

        rvContent.addItemDecoration(spaceItemDecoration);

        rvContent.setAdapter(adapter);

        // The first fill happens here, after the adapter is attached; later fills come from the
        // list observer callbacks.
        update();


        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                KuwoLocalAdapter.KuwoLocalItem localItem = ((KuwoLocalAdapter) adapter).getItem(position);

                // Type 1 opens the folder's music list as a local source, and type 5 shows the
                // login dialog. Any other type is ignored.
                switch (localItem.getType()) {
                       case 1:
                           MusicList list = localItem.getMusicList();
                           JumpUtils.jump(list,SourceType.LOCAL);
                        break;
                    case 5:
                        DialogUtils.showLoginDialog(getContext());
                        break;
                    default:
                        break;
                }

            }
        });



    }

    @Override
    public void IListObserver_initComplete() {

    }
    @Override
    public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {

    }

    @Override
    public void IListObserver_loadComplete() {

    }

    @Override
    public void IListObserver_insertList(String listName) {
        // Each change to the set of lists or their names triggers a full rebuild through update().
        update();
    }

    @Override
    public void IListObserver_deleteList(String listName) {
        update();
    }

    @Override
    public void IListObserver_insertOverflow(String listName) {
        update();
    }

    @Override
    public void IListObserver_startLoad() {

    }

    @Override
    public void IListObserver_changeName(String newName, String oldName) {
        update();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach in onViewCreated.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the back arrow and the back label return to the previous fragment through
            // KwFragmentController.
            switch (v.getId()) {

                case R.id.iv_search:
                    JumpUtils.jump(8);
                    break;
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
            }
        }
    };


}
