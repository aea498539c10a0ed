/*
 * Shows online song lists in a two-column grid. onViewCreated builds the grid, enables paging and
 * starts the first load through BaseOnlineFragment. onSuccess keeps only the SongListInfo entries
 * of the response's first section and hands them to the adapter. Tapping an entry opens that song
 * list with the fragment's source type.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineSonglistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnlineSonglistFragment extends BaseOnlineFragment {
    private RecyclerView rvContent;
    private OnlineSonglistAdapter onlineSonglistAdapter = null;


    public OnlineSonglistFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    protected void onSuccess(OnlineRootInfo onlineRootInfo) {
        super.onSuccess(onlineRootInfo);

        // A fresh list is built on each response and passed to updateArtistInfos, so items of any
        // other type never reach the adapter.
        List<SongListInfo> list = new ArrayList<>();

        List<BaseQukuItem> onlineInfos = onlineRootInfo.getFirstSection().getOnlineInfos();
        for (BaseQukuItem baseQukuItem : onlineInfos) {
            // Logs the class and name of every received item, including those the filter below
            // drops.
            LogMgr.e("DevTag", "OnlineSonglistFragment:"+baseQukuItem.getClass().getSimpleName() + ":" + baseQukuItem.getName());
            if (baseQukuItem instanceof SongListInfo) {
                list.add((SongListInfo) baseQukuItem);
            }
        }


        onlineSonglistAdapter.updateArtistInfos(list);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the fragment is used for playlist search results, the top bar is hidden.
        if (getOnlineType() == OnlineType.SEARCH_PLAYLIST)
            hideTopView();

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));

        // A fixed spacing decoration applied to every grid cell.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(10, 10);

        rvContent.addItemDecoration(spaceItemDecoration);

        onlineSonglistAdapter = new OnlineSonglistAdapter(getContext());

        onlineSonglistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The cast holds because onSuccess adds only SongListInfo items to the adapter.
                JumpUtils.jump((SongListInfo) adapter.getItem(position), getSourceType(), position);
            }
        });

        // Load-more is hooked to the RecyclerView before the adapter is attached and before the
        // first load(0).
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(onlineSonglistAdapter);

        load(0);
    }
}
