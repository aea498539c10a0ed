/*
 * A base for root tab pages that uses the default frame with the root top bar and the shared
 * content layout. onViewCreated finds the tab and icon views and routes all of their clicks
 * through one listener to JumpUtils or to moving the task back. It also colours them from SkinMgr
 * and highlights the current tab. A skin observer, attached in onViewCreated and detached in
 * onDestroy, reapplies the same colours and refreshes the adapter whenever the skin changes.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;

public class BaseLocalRootFragment extends BaseKuwoFragment implements RootFragmentInterface {

    /**
     * When a subclass sets this adapter, it is redrawn on skin change so its rows pick up the new
     * colours.
     */
    public KuwoLocalAdapter adapter = null;
    /**
     * This is set only for MineFragment, and for other subclasses it stays null, so no tab is
     * highlighted.
     */
    private TextView tvCurrentItem;
    private TextView tv_musicLib, tv_home, tv_pay, tv_audio_content, tv_mine, tv_radio, tv_skin, tv_search, tv_icon_search;

    public BaseLocalRootFragment() {
        setLayoutContentId(R.layout.layout_content);
        setLayoutTopId(R.layout.layout_root_top);
    }

    /**
     * A single listener serves all top bar views and dispatches on the clicked view id.
     */
    private View.OnClickListener _OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When this check, keyed by the one shared string, returns false, the click is dropped
            // for every button.
            if (!MultiOperationUtil.CanExcute("BaseLocalRootFragment"))
                return;

            switch (v.getId()) {
                case R.id.iv_top_home:
                    // The task goes to the background without finishing. With false, Android does
                    // this only when the activity is the root of its task.
                    getActivity().moveTaskToBack(false);
                    break;
                case R.id.iv_top_skin:
                    JumpUtils.jump(12);
                    break;
                case R.id.iv_search:
                    JumpUtils.jumpToSearch();
                    break;
                case R.id.tv_item_music_lib: {
                    JumpUtils.jump(1);
                    break;
                }
                case R.id.tv_item_radio: {
                    JumpUtils.jump(2);
                    break;
                }
                case R.id.tv_item_audio_content: {
                    JumpUtils.jump(3);
                    break;
                }
                case R.id.tv_item_music_paylib: {
                    JumpUtils.jump(0);
                    break;
                }
                case R.id.tv_item_mine: {
                    JumpUtils.jump(5);
                    break;
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops skin callbacks that would otherwise recolour the views of a destroyed
        // fragment.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this instanceof MineFragment) {
            tvCurrentItem = view.findViewById(R.id.tv_item_mine);
        }
        if (tvCurrentItem != null) {
            tvCurrentItem.setSelected(true);
            // The current tab is marked selected and given the larger text size, and its highlight
            // colour is applied further down.
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_8x));
        }

        int tabTextColor = SkinMgr.getIntance().getColor(R.color.text_color);
        tv_musicLib = view.findViewById(R.id.tv_item_music_lib);
        tv_musicLib.setOnClickListener(_OnClickListener);
        tv_radio = view.findViewById(R.id.tv_item_radio);
        tv_radio.setOnClickListener(_OnClickListener);
        tv_audio_content = view.findViewById(R.id.tv_item_audio_content);
        tv_audio_content.setOnClickListener(_OnClickListener);
        tv_pay = view.findViewById(R.id.tv_item_music_paylib);
        tv_pay.setOnClickListener(_OnClickListener);
        tv_mine = view.findViewById(R.id.tv_item_mine);
        tv_mine.setOnClickListener(_OnClickListener);

        tv_musicLib.setTextColor(tabTextColor);
        tv_radio.setTextColor(tabTextColor);
        tv_audio_content.setTextColor(tabTextColor);
        tv_pay.setTextColor(tabTextColor);
        tv_mine.setTextColor(tabTextColor);

        tv_skin = view.findViewById(R.id.iv_top_skin);
        tv_skin.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));
        tv_search = view.findViewById(R.id.tv_search);
        tv_search.setTextColor(SkinMgr.getIntance().getColor(R.color.hint_color));
        tv_icon_search = view.findViewById(R.id.tv_icon_search);
        tv_icon_search.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));
        tv_skin.setOnClickListener(_OnClickListener);
        tv_home = view.findViewById(R.id.iv_top_home);
        tv_home.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));
        tv_home.setOnClickListener(_OnClickListener);
        view.findViewById(R.id.iv_search).setOnClickListener(_OnClickListener);
        // This must follow the loop above, because for MineFragment tvCurrentItem is the same view
        // as tv_mine, which has just received the plain tab colour.
        if (tvCurrentItem != null) {
            tvCurrentItem.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);


    }

    /**
     * Only a skin change acts. It repeats the colouring from onViewCreated in the same order, so
     * the highlight again overrides the plain tab colour.
     */
    private ISkinManagerObserver skinManagerObserver = new ISkinManagerObserver() {
        @Override
        public void ISkinManagerOb_AddSkin() {

        }

        @Override
        public void ISkinManagerOb_ChangeSkin() {
            tv_search.setTextColor(SkinMgr.getIntance().getColor(R.color.hint_color));
            tv_icon_search.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));

            tv_skin.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));
            tv_home.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));

            int tabTextColor = SkinMgr.getIntance().getColor(R.color.text_color);
            tv_musicLib.setTextColor(tabTextColor);
            tv_radio.setTextColor(tabTextColor);
            tv_audio_content.setTextColor(tabTextColor);
            tv_pay.setTextColor(tabTextColor);
            tv_mine.setTextColor(tabTextColor);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (tvCurrentItem != null) {
                tvCurrentItem.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
            }

        }

        @Override
        public void ISkinManagerOb_DeleteSkin() {

        }
    };

    /**
     * An empty implementation of RootFragmentInterface, so showing a root page again does nothing
     * extra here.
     */
    @Override
    public void reShow() {

    }
}
