/*
 * Hosts the local-music home page: a tab strip of three titles above a ViewPager of three child
 * fragments. Those children are all local songs, songs grouped by artist, and the lists of local
 * sources. Tapping a title moves the pager, and turning a page marks the matching title. The
 * all-songs child reports each reload through MusicListUpdateListener, which keeps localMusics
 * current. The batch-operation button appears only while page 0 is showing and that list has
 * songs. The back arrow and back label both return through KwFragmentController.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.FragmentPageAdapter;
import cn.zenrevik.ui.adapter.TextTitleAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalHomeFragment extends BaseKuwoFragment{
    private ViewPager localPager;
    private RecyclerView rvTitleBar;
    /**
     * Order must match the fragments added below: index 0 is all songs, 1 is LocalArtistFragment
     * and 2 is LocalFragment.
     */
    private String[] titles = {"全部", "歌手","来源"};
    private TextView tvTilte;
    private TextView btnBatchOperate;
    private FragmentPageAdapter fragmentPagerAdapter = null;
    private TextView tv_back;
    private TextView tv_back_name;
    /**
     * Latest songs pushed by the all-songs child; it stays null until that child's first update.
     */
    private List<Music> localMusics;

    public LocalHomeFragment() {
        setLayoutContentId(R.layout.layout_local_content);
        setLayoutTopId(R.layout.layout_base_title_top);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        localPager = (ViewPager) view.findViewById(R.id.vp_local_page);
        rvTitleBar = (RecyclerView) view.findViewById(R.id.rv_title_bar);
        rvTitleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final TextTitleAdapter textTitleAdapter = new TextTitleAdapter(getContext(), titles);
        textTitleAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The title position is used directly as the page index, which works because both
                // are built in the same order.
                localPager.setCurrentItem(position, true);
            }
        });
        rvTitleBar.setAdapter(textTitleAdapter);

        List<BaseKuwoFragment> kuwoFragmentList = new ArrayList<>();

        // LIST_LOCAL_ALL makes LocalMusicFragment load ModMgr.getLocalMgr().getAllMusics() and
        // hide its own title bar, so this page's title is the only one shown.
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_all_local_music", true);
        bundle.putSerializable("key_music_list_type", ListType.LIST_LOCAL_ALL);

        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
        // Runs on every reload of the all-songs child. It shows the batch button when the list has
        // at least one song and hides it otherwise. It reads btnBatchOperate, which is assigned
        // further down in this method.
        localMusicFragment.setMusicListUpdateListener(new LocalMusicFragment.MusicListUpdateListener() {
            @Override
            public void update(List<Music> musicList) {
                localMusics = musicList;
                if (musicList.size() > 0) {
                    btnBatchOperate.setVisibility(View.VISIBLE);
                } else {
                    btnBatchOperate.setVisibility(View.GONE);
                }
            }
        });
        tvTilte = (TextView) view.findViewById(R.id.tv_title_name);
        tvTilte.setText("本地音乐");
        tvTilte.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        // The shared top layout's own batch button is hidden; this page uses the separate
        // batch_operate view instead.
        TextView topBatchOperate = (TextView)view.findViewById(R.id.btn_batch_operate);
        topBatchOperate.setVisibility(View.GONE);
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(onClckListener);
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(onClckListener);

        localMusicFragment.setKuwoBundle(bundle);
        kuwoFragmentList.add(localMusicFragment);
        kuwoFragmentList.add(new LocalArtistFragment());
        kuwoFragmentList.add(new LocalFragment());

        fragmentPagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), kuwoFragmentList);
        localPager.setAdapter(fragmentPagerAdapter);
        // onPageSelected decides the batch button from both the page and the list. For example,
        // with five local songs, swiping to page 1 hides the button and returning to page 0 shows
        // it. On page 0 with no songs it stays hidden.
        localPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                textTitleAdapter.setCurrentIndex(position);
                if (position == 0 && localMusics != null && localMusics.size() > 0) {
                    btnBatchOperate.setVisibility(View.VISIBLE);
                } else {
                    btnBatchOperate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.btnBatchOperate = (TextView) view.findViewById(R.id.batch_operate);
        btnBatchOperate.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        btnBatchOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens batch operations on the whole local collection under the list name
                // "local.all", with no show name and no path.
                JumpUtils.jumpToBatchOperate(ListType.LIST_LOCAL_ALL, "local.all", null, null);
            }
        });
    }


    /**
     * Shared by the back arrow and the back label; both ids fall through to the same back() call.
     */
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

}
