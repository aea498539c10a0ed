/*
 * Shows online albums in a two-column grid, fed by the base online fragment's loading mechanism.
 * onViewCreated builds the grid and adapter, enables load-more on the list and starts with
 * load(0). Each successful result arrives in onSuccess, which keeps only the AlbumInfo entries of
 * the first section and passes them to the adapter. A click opens the album with the fragment's
 * source type and the clicked position.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineAlbumAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnlineAlbumFragment extends BaseOnlineFragment {
    private RecyclerView rvContent;
    private OnlineAlbumAdapter albumAdapter = null;
    public OnlineAlbumFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    protected void onSuccess(OnlineRootInfo onlineRootInfo) {
        // The base handling runs before the albums are extracted.
        super.onSuccess(onlineRootInfo);
        List<AlbumInfo> albumInfoList = new ArrayList<>();
        List<BaseQukuItem> baseSections = onlineRootInfo.getFirstSection().getOnlineInfos();
        BaseQukuItem baseQukuItem = null;
        for (int i = 0; i<baseSections.size(); i++) {
            baseQukuItem = (BaseQukuItem) baseSections.get(i);
            LogMgr.e("艾迦号", "OnlineAlbumFragment:" + baseQukuItem.getName());
            // Entries of other kinds are dropped. For example, a section of [album, artist, album]
            // gives the adapter 2 albums.
            if (baseQukuItem instanceof AlbumInfo) {
                albumInfoList.add((AlbumInfo) baseQukuItem);
            }
        }
        albumAdapter.updateAlbumInfos(albumInfoList);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For the album search type the top bar is hidden; other online types keep it.
        if(getOnlineType() == OnlineType.SEARCH_ALBUM){
            hideTopView();
        }
        rvContent = (RecyclerView)view.findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2, GridLayoutManager.VERTICAL,false);
        rvContent.setLayoutManager(layoutManager);
        rvContent.addItemDecoration(new SpaceItemDecoration(10,10));
        albumAdapter = new OnlineAlbumAdapter(getContext());
        albumAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                JumpUtils.jump((AlbumInfo) adapter.getItem(position),getSourceType(), position);
            }
        });
        // Load-more is wired to the list before the adapter is attached and before the first load.
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(albumAdapter);
        // The first request is made with 0; later results come back through onSuccess.
        load(0);
    }
}
