/*
 * Shows online artists in a two-column grid. The layout matches the album screen, but this one
 * filters for ArtistInfo. onViewCreated sets up the grid, adapter and load-more hook, then calls
 * load(0). Each successful response reaches onSuccess, which takes the first section's items,
 * keeps only the artists and passes them to the adapter. Tapping an artist jumps to it with the
 * fragment's source type and the tapped position.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineArtistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistFragment extends BaseOnlineFragment {
    private RecyclerView rvContent;
    private OnlineArtistAdapter onlineArtistAdapter = null;
    public OnlineArtistFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    protected void onSuccess(OnlineRootInfo onlineRootInfo) {
        // The superclass processes the result before the artists are picked out of it.
        super.onSuccess(onlineRootInfo);
        List<BaseQukuItem> qukuInfos = onlineRootInfo.getFirstSection().getOnlineInfos();
        List<ArtistInfo> list = new ArrayList<>();
        BaseQukuItem baseQukuItem = null;
        for (int i = 0; i<qukuInfos.size(); i++) {
            baseQukuItem = (BaseQukuItem) qukuInfos.get(i);
            LogMgr.e("艾迦号", "OnlineArtistFragment:" + baseQukuItem.getName());
            // Only artist entries reach the adapter. For example, a first section of [artist, MV,
            // artist, artist] becomes a list of 3.
            if (baseQukuItem instanceof ArtistInfo) {
                list.add((ArtistInfo) baseQukuItem);
            }
        }
        onlineArtistAdapter.updateArtistInfos(list);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top bar is hidden only when this fragment serves an artist search.
        if(getOnlineType() == OnlineType.SEARCH_ARTIST){
            hideTopView();
        }
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
        rvContent.setLayoutManager(layoutManager);
        rvContent.addItemDecoration(new SpaceItemDecoration(10,10));
        onlineArtistAdapter = new OnlineArtistAdapter(getContext());
        onlineArtistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(position);
                // The position passed along is the adapter position, which counts only artist
                // entries.
                JumpUtils.jump(artistInfo,getSourceType(),position);
            }
        });
        // Load-more is attached before the adapter is set, and load(0) below starts the first
        // request.
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(onlineArtistAdapter);
        load(0);
    }
}
