/*
 * Hosts two sound-effect tabs: a horizontal title bar and a ViewPager of CarEffectSettingFragment
 * and SoundEffectSettingFragment. The two stay in sync both ways. Tapping a title smooth-scrolls
 * the pager, and each page change sets the title adapter's current index. The back views pop this
 * fragment.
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
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.FragmentPageAdapter;
import cn.zenrevik.ui.adapter.TextTitleAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的音效
 */
public class SoundEffectSettingHomeFragment extends BaseKuwoFragment implements FullScreenFragmentInterface {

    /**
     * Title order must match the order of the fragments added in initView, since one position
     * indexes both.
     */
    private String[] titles = {"汽车音效", "蝰蛇音效"};
    private RecyclerView rvTitleBar;
    private ViewPager localPager;
    private FragmentPageAdapter fragmentPagerAdapter = null;
    private TextView tv_back;
    private TextView tv_back_name;

    public SoundEffectSettingHomeFragment() {
        setLayoutTopId(R.layout.layout_sound_effect_top);
        setLayoutContentId(R.layout.fragment_sound_effect_home);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back_name:
                case R.id.iv_back:
                    KwFragmentController.getInstance().back();
                    break;
            }
        }
    };

    private void initView(View view) {
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(clickListener);
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(clickListener);
        localPager = (ViewPager) view.findViewById(R.id.effect_page);
        rvTitleBar = (RecyclerView) view.findViewById(R.id.rv_title_bar);
        rvTitleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Declared final so the page-change listener below can update its highlighted index.
        final TextTitleAdapter textTitleAdapter = new TextTitleAdapter(getContext(), titles);
        textTitleAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                localPager.setCurrentItem(position, true);
            }
        });
        rvTitleBar.setAdapter(textTitleAdapter);
        // Title spacing comes from the padding_2x dimension, not a fixed value.
        SpaceItemDecoration decoration = new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_2x));
        rvTitleBar.addItemDecoration(decoration);
        List<BaseKuwoFragment> list = new ArrayList<BaseKuwoFragment>();

        list.add(new CarEffectSettingFragment());
        // No "key_from" value is set here, so this page does not turn on the from-now-playing back
        // handling.
        list.add(new SoundEffectSettingFragment());
        // The child fragment manager is used because these pages live inside this fragment.
        fragmentPagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), list);
        localPager.setAdapter(fragmentPagerAdapter);
        localPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the title highlight on the shown page, including after a swipe that did
                // not come from a title tap.
                textTitleAdapter.setCurrentIndex(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base class has set up the view before the fields
        // are found.
        initView(view);
    }
}
