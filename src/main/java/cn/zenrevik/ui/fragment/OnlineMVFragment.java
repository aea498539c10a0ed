/*
 * Shows online MVs in a two-column grid under a title bar whose text is the online name.
 * onViewCreated wires the title, the back controls, the grid with 20-unit spacing and the adapter,
 * enables load-more, then calls load(0). Successful responses reach onSuccess, which keeps only
 * MvInfo entries from the first section and passes them to the adapter. A click converts every MV
 * the adapter holds into a Music list and opens the MV player at the clicked index. A shared click
 * listener handles back and search.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineMVAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnlineMVFragment extends BaseOnlineFragment {

    private RecyclerView rvContent;
    private OnlineMVAdapter onlineMVAdapter = null;

    private TextView tvListName;

    public OnlineMVFragment() {
        // Unlike the album and artist screens, this one sets a top layout, because it shows a
        // title and back controls.
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    protected void onSuccess(OnlineRootInfo onlineRootInfo) {
        super.onSuccess(onlineRootInfo);
        List<MvInfo> mvs = new ArrayList<>();
        // The items are filtered by type. For example, [MV, album, MV] gives the adapter 2 MVs.
        List<BaseQukuItem> infos = onlineRootInfo.getFirstSection().getOnlineInfos();
        BaseQukuItem baseQukuItem = null;
        for (int i = 0; i<infos.size(); i++) {
            baseQukuItem = (BaseQukuItem) infos.get(i);
            LogMgr.e("艾迦号", "OnlineMVFragment:" + baseQukuItem.getName());
            if (baseQukuItem instanceof MvInfo) {
                mvs.add((MvInfo) baseQukuItem);
            }
        }
        onlineMVAdapter.updateMvs(mvs);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the MV search context the title bar is hidden, even though its views are still set up
        // below.
        if(getOnlineType() == OnlineType.SEARCH_MV){
            hideTopView();
        }
        tvListName = (TextView)view.findViewById(R.id.tv_title_name);
        tvListName.setText(getOnlineName());
        view.findViewById(R.id.tv_back_name).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(layoutManager);
        rvContent.addItemDecoration(new SpaceItemDecoration(20, 20));
        onlineMVAdapter = new OnlineMVAdapter(getContext());
        onlineMVAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The whole list is handed over, not only the clicked MV. For example, with 4 MVs
                // loaded, a click on position 2 passes all 4 Music entries and index 2.
                List<MvInfo> mvs = ((OnlineMVAdapter)adapter).getMvs();
                List<Music> musics = new ArrayList<>();
                for(MvInfo mvInfo:mvs){
                    musics.add(mvInfo.getMusic());
                }
                JumpUtils.jumpMV(musics,position);
            }
        });
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(onlineMVAdapter);
        load(0);
    }
    /**
     * The back arrow and back label both pop one fragment, and the search id triggers
     * JumpUtils.jump with 8.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.iv_search:
                    JumpUtils.jump(8);
                    break;
            }
        }
    };
}
