/*
 * Shows the online music home screen: a row of category tabs, a top bar with search, skin and home
 * icons, and a grid of items loaded through BaseOnlineFragment. onViewCreated reads the page index
 * from the bundle, highlights the matching tab, picks the source type and grid shape, builds the
 * adapter, and starts the first load. Results come back through onSuccess, which fills the
 * adapter. Skin and play-control observers are attached at the end of onViewCreated and detached
 * in onDestroy. Those observers, resume and configuration changes all funnel into update(), which
 * passes a refresh flag to the adapter.
 */
package cn.zenrevik.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineRootAdapter;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemDecoration;

import java.util.List;

public class OnlineRootFragment extends BaseOnlineFragment implements RootFragmentInterface {

    protected RecyclerView rvContent;
    /**
     * Tab index taken from the bundle key "key_page". It stays 0 when no bundle is supplied, so
     * the first branch (pay library, with load-more enabled) is the default.
     */
    private int page;
    /**
     * The tab TextView matching page. It is enlarged, marked selected and given the highlight
     * color, and skin changes recolor it last.
     */
    private TextView tvCurrentItem;
    private TextView tv_musicLib;
    private TextView tv_radio;
    private TextView tv_audio_content;
    private TextView tv_pay;
    private TextView tv_mine;
    private TextView tv_search;
    private TextView tv_skin;
    /**
     * Built in onViewCreated and null before then, which is why update() and reShow() check it.
     */
    private OnlineRootAdapter onlineRootAdapter = null;
    private GridSpacingItemDecoration defaultSkinItmeDecoration = null;
    private TextView tv_icon_search;
    private TextView tv_home;


    public OnlineRootFragment() {
        setLayoutContentId(R.layout.layout_content);
        setLayoutTopId(R.layout.layout_root_top);
    }

    /**
     * One listener serves the five tabs and the three top-bar icons, dispatching on the clicked
     * view's id.
     */
    private View.OnClickListener _OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click is handled only when MultiOperationUtil.CanExcute returns true for this
            // fragment's key; otherwise it is silently dropped.
            if (MultiOperationUtil.CanExcute("OnlineRootFragment")) {
                switch (view.getId()) {
                    case R.id.tv_item_music_lib:
                        JumpUtils.jump(1);
                        break;
                    case R.id.tv_item_radio:
                        JumpUtils.jump(2);
                        break;
                    case R.id.tv_item_audio_content:
                        JumpUtils.jump(3);
                        break;
                    case R.id.tv_item_music_paylib:
                        JumpUtils.jump(0);
                        break;
                    case R.id.tv_item_mine:
                        JumpUtils.jump(5);
                        break;
                    case R.id.iv_search:
                        JumpUtils.jumpToSearch();
                        break;
                    case R.id.iv_top_skin:
                        JumpUtils.jump(12);
                        break;
                    case R.id.iv_top_home:
                        // The home icon sends the whole task to the background rather than
                        // finishing the activity.
                        getActivity().moveTaskToBack(true);
                        break;

                }
            }
        }
    };
    /**
     * Forwards the flag to the adapter, whose setUpdate decides what it means. Skin, list-change
     * and resume events pass false, while playback-state and configuration events pass true. It is
     * a no-op until onViewCreated has built the adapter.
     */
    private void update(boolean isUpdate) {
        if (onlineRootAdapter != null) {
            onlineRootAdapter.setUpdate(isUpdate);
        }
    }

    /**
     * 切换皮肤是要做的处理
     */
    private ISkinManagerObserver skinManagerObserver = new ISkinManagerObserver() {
        @Override
        public void ISkinManagerOb_ChangeSkin() {
            // Re-reads every color that onViewCreated applied, so the views follow the new skin
            // without being recreated.
            tv_search.setTextColor(SkinMgr.getIntance().getColor(R.color.hint_color));
            tv_icon_search.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));
            tv_skin.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));
            tv_home.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));

            // All five tabs are reset to the plain text color, including the currently selected
            // one.
            int color = SkinMgr.getIntance().getColor(R.color.text_color);
            tv_musicLib.setTextColor(color);
            tv_radio.setTextColor(color);
            tv_audio_content.setTextColor(color);
            tv_pay.setTextColor(color);
            tv_mine.setTextColor(color);

            update(false);


            // This runs after the five-tab reset because tvCurrentItem is one of those tabs.
            // Swapping the order would leave the selected tab in the plain color.
            tvCurrentItem.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));

        }

        // Adding or deleting a skin does not change the active colors, so nothing is redrawn here.
        @Override
        public void ISkinManagerOb_AddSkin() {

        }

        @Override
        public void ISkinManagerOb_DeleteSkin() {

        }
    };

    /**
     * 配置发生改变时刷新列表
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        update(true);
    }

    @Override
    protected void onSuccess(OnlineRootInfo onlineRootInfo) {
        super.onSuccess(onlineRootInfo);
        // Only the first section's items are shown; any further sections in the response are
        // ignored.
        List<BaseQukuItem> list = ((BaseOnlineSection) onlineRootInfo.getOnlineSections().get(0)).getOnlineInfos();
        if (list != null) {
            onlineRootAdapter.setBaseQukuItems(list);
        } else {
            // A null item list is reported through onFail with code 3 instead of clearing the
            // adapter, so the previously shown items stay.
            onFail(3);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getKuwoBundle();
        // Without a bundle, page keeps its previous value, initially 0.
        if (bundle != null)
            page = bundle.getInt("key_page");

        int textColor = SkinMgr.getIntance().getColor(R.color.text_color);

        tv_musicLib = (TextView) view.findViewById(R.id.tv_item_music_lib);
        tv_musicLib.setOnClickListener(_OnClickListener);

        tv_radio = (TextView) view.findViewById(R.id.tv_item_radio);
        tv_radio.setOnClickListener(_OnClickListener);

        tv_audio_content = (TextView) view.findViewById(R.id.tv_item_audio_content);
        tv_audio_content.setOnClickListener(_OnClickListener);

        tv_pay = (TextView) view.findViewById(R.id.tv_item_music_paylib);
        tv_pay.setOnClickListener(_OnClickListener);

        tv_mine = (TextView) view.findViewById(R.id.tv_item_mine);
        tv_mine.setOnClickListener(_OnClickListener);

        tv_musicLib.setTextColor(textColor);
        tv_radio.setTextColor(textColor);
        tv_audio_content.setTextColor(textColor);
        tv_pay.setTextColor(textColor);
        tv_mine.setTextColor(textColor);


        View viewById = view.findViewById(R.id.iv_search);
        viewById.setOnClickListener(_OnClickListener);

        // Maps page to its tab and source type: 0 pay library, 1 music library, 2 radio, 3 audio
        // content. Other values select no tab and leave the source type unset here.
        if (page == 0) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_item_music_paylib);
            // The size is applied in raw pixels because getDimension already returns pixels for
            // the text_size_8x dimension.
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_8x));
            setSourceType(SourceType.YUEKU_PAY);
        } else if (page == 1) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_item_music_lib);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_8x));
            setSourceType(SourceType.YUEKU);
        } else if (page == 2) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_item_radio);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_8x));
            setSourceType(SourceType.RADIO);
        } else if (page == 3) {
            tvCurrentItem = (TextView) view.findViewById(R.id.tv_item_audio_content);
            tvCurrentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_8x));
            setSourceType(SourceType.VIPJINGPIN);
        }

        // setSelected lets the tab's selector-based drawables show the chosen state.
        if (tvCurrentItem != null)
            tvCurrentItem.setSelected(true);



        tv_skin = (TextView) view.findViewById(R.id.iv_top_skin);
        tv_skin.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        int color_top_text = SkinMgr.getIntance().getColor(R.color.hint_color);

        tv_search.setTextColor(color_top_text);

         tv_icon_search = (TextView) view.findViewById(R.id.tv_icon_search);

        tv_icon_search.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));


        tv_skin.setOnClickListener(_OnClickListener);


        tv_home = (TextView) view.findViewById(R.id.iv_top_home);
        tv_home.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_top_color));

        tv_home.setOnClickListener(_OnClickListener);



        // Right after this, the item animator is cast to SimpleItemAnimator and change animations
        // are turned off, so change notifications rebind items in place without a crossfade.
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        ((android.support.v7.widget.SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);

        // Portrait uses a vertically scrolling grid whose column count comes from the settings.
        // Landscape uses two rows that scroll horizontally, so the column count grows with the
        // number of items.
        if (DeviceUtils.isVertical()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SettingsDefualtValueUtls.getVerticalNumber(), LinearLayoutManager.VERTICAL, false);
            rvContent.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false);
            rvContent.setLayoutManager(gridLayoutManager);
        }

        onlineRootAdapter = new OnlineRootAdapter(getContext());

        onlineRootAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Opens the tapped item with the fragment's current source type and the item's
                // position.
                JumpUtils.jump(((OnlineRootAdapter) adapter).getItem(position), getSourceType(), position);
            }
        });

        onlineRootAdapter.setOnPlayClickListener(new OnlineRootAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(OnlineRootAdapter adapter, int position, boolean flag) {
                // flag true toggles the current playback (PLAYING pauses, any other status
                // continues). flag false starts playing the tapped item with the current source
                // type.
                if (flag) {
                    if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                        ModMgr.getPlayControl().pause();
                    } else {
                        ModMgr.getPlayControl().continuePlay();
                    }
                } else {
                    JumpUtils.play(adapter.getItem(position), getSourceType(), position);
                }
            }
        });

        rvContent.setAdapter(onlineRootAdapter);

        // The spacing decoration is kept in a field; its first argument matches the two-row
        // landscape grid.
        defaultSkinItmeDecoration = new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.x30), true);
        rvContent.addItemDecoration(defaultSkinItmeDecoration);


        // Requests the first page; the result arrives through onSuccess or onFail.
        load(0);

        // Only the pay library tab (page 0) pages in more items as the list scrolls.
        if (page == 0)
            setLoadingMoreEnable(rvContent);

        // Applied after the plain color at the tab setup so the selected tab ends up highlighted.
        tvCurrentItem.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));

        // Attached only after the adapter exists, so observer-driven update() calls reach it. Both
        // registrations are undone in onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Refreshes the list on playback changes. A current-list change passes false. Real play start,
     * buffering finished, pause, continue, stop and failure pass true. The remaining callbacks
     * only defer to the base class.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver(){
        @Override
        public void IPlayControlObserver_ChangeCurList() {
            super.IPlayControlObserver_ChangeCurList();
            update(false);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            super.IPlayControlObserver_ReadyPlay(music);
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            super.IPlayControlObserver_Play(music);
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isNetwork) {
            super.IPlayControlObserver_PreSart(music, isNetwork);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            super.IPlayControlObserver_RealPlay(music);
            update(true);
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            super.IPlayControlObserver_WaitForBuffering();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            super.IPlayControlObserver_WaitForBufferingFinish();
            update(true);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            super.IPlayControlObserver_Pause();
            update(true);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            update(true);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isUserStop) {
            super.IPlayControlObserver_PlayStop(isUserStop);
            update(true);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean isShow) {
            // Unlike the other overrides, this one does not call the base implementation before
            // refreshing.
            update(true);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching pairs with the attach calls in onViewCreated so the manager no longer calls
        // into this fragment.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Refreshes the adapter with false each time the fragment comes back to the front.
        update(false);
    }

    @Override
    public void reShow() {
        // Reloads the first page only when the adapter exists but holds no items, for example
        // after a failed first load. A populated list is left as it is.
        if (onlineRootAdapter != null && onlineRootAdapter.getItemCount() <= 0) {
            load(0);
        }
    }
}
