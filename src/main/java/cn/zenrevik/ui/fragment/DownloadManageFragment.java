/*
 * Hosts a download management page with a title bar, a batch-operation button and a child area
 * that swaps between a song list and an MV list. onViewCreated reads the last page from ConfMgr
 * and maps it to a title index, forcing the song page when DeviceUtils.isShowMV() is false. It
 * then builds both child fragments and calls changePage, which saves the choice, sets the button
 * and calls showFragment to replace the child. The song child reports its finished list through a
 * listener, which keeps downLoadedMusics and the button in step.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.TextTitleAdapter;

import java.util.List;

public class DownloadManageFragment extends BaseKuwoFragment {
    /**
     * Page codes passed to showFragment and used in its "page" plus code tag; the saved config
     * also uses 1 for the song page, while the MV page is stored as 2, and 3 is also accepted when
     * read back.
     */
    private static final int PAGE_MUSIC_DOWNLOADING = 1;
    private static final int PAGE_MV_DOWNLOADING = 3;

    /**
     * Batch-operation button; visible only while the song page is selected and the
     * finished-download list is non-empty.
     */
    private TextView btnOperate;
    private FragmentManager fragmentManager;
    private TextTitleAdapter textTitleAdapter;
    private RecyclerView rvTitleBar;
    private BaseKuwoFragment musicDownloadingFragment;
    private BaseKuwoFragment mvDownloadingFragment;
    /**
     * Latest finished list pushed by the song child; null until its first update, which changePage
     * treats like an empty list.
     */
    private List<Music> downLoadedMusics;
    /**
     * Value read from config key download_manage_defualt_page: 0 or 1 select the song page, 2 or 3
     * the MV page; changePage rewrites it on every call.
     */
    private int defualtpage = 0;
    /**
     * Shared by both back views; a click asks KwFragmentController to go back one step.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Child currently placed in fl_content; only showFragment sets it.
     */
    private BaseKuwoFragment showingFragment = null;

    public DownloadManageFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_download_manager_content);
    }

    /**
     * Reads the title index (0 is songs, anything else is MV) and brings the visible child, the
     * button and the saved page into line with it.
     */
    private void changePage() {
        if (textTitleAdapter.getCurrentIndex() == 0) {
            ConfMgr.setIntValue("appconfig", "download_manage_defualt_page", 0, false);
            // 判断是否有已下好的歌曲
            if (downLoadedMusics != null && downLoadedMusics.size() > 0) {
                btnOperate.setVisibility(View.VISIBLE);
            } else {
                btnOperate.setVisibility(View.GONE);
            }
            // The value finally stored for the song page is 1, which onViewCreated maps back to
            // title index 0 on the next open.
            ConfMgr.setIntValue("appconfig", "download_manage_defualt_page", PAGE_MUSIC_DOWNLOADING, false);
            showFragment(PAGE_MUSIC_DOWNLOADING);
        } else {
            btnOperate.setVisibility(View.GONE);
            // The MV page is stored as 2; onViewCreated maps it to index 1 when MV is shown,
            // otherwise to 0.
            ConfMgr.setIntValue("appconfig", "download_manage_defualt_page", 2, false);
            showFragment(PAGE_MV_DOWNLOADING);
        }
    }

    /**
     * Creates fresh child instances on each call; onViewCreated calls it on every view creation,
     * so the fields then point at the new pair.
     */
    private void initFragments() {
        musicDownloadingFragment = new MusicDownloadingFragment();
        mvDownloadingFragment = new MvDownloadingFragment();

        Bundle musicDownloadingBundle = new Bundle();
        // The song child is set up from the finished-download list "download.finish"; its show
        // name, name and type travel under the same bundle keys that LocalArtistFragment reads.
        MusicList ml = ModMgr.getListMgr().getList("download.finish");
        musicDownloadingBundle.putString("key_music_list_show_name", ml.getShowName());
        musicDownloadingBundle.putString("key_music_list_name", ml.getName());
        musicDownloadingBundle.putSerializable("key_music_list_type", ml.getType());
        musicDownloadingFragment.setKuwoBundle(musicDownloadingBundle);
        ((MusicDownloadingFragment) musicDownloadingFragment).setMusicListUpdateListener(new MusicDownloadingFragment.MusicListUpdateListener() {
            @Override
            public void update(List<Music> musics) {
                downLoadedMusics = musics;
                if (musics.size() > 0) {
                    btnOperate.setVisibility(View.VISIBLE);
                } else {
                    btnOperate.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Swaps the content area to the child for pageNum in one transaction; replace drops whichever
     * child is there, so only one child is attached at a time. changePage passes only the two page
     * constants.
     */
    private void showFragment(int pageNum) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        //选择显示的
        switch (pageNum) {
            case PAGE_MUSIC_DOWNLOADING:
                showingFragment = musicDownloadingFragment;
                break;
            case PAGE_MV_DOWNLOADING:
                showingFragment = mvDownloadingFragment;
                break;
            default:
                break;
        }
        ft.replace(R.id.fl_content, showingFragment, "page" + pageNum);
        // commitAllowingStateLoss does not throw when the host state is already saved, at the cost
        // of the change possibly not surviving restoration.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager scopes page transactions to this fragment, apart from the
        // activity-level manager that KwFragmentController uses; it must exist before any page
        // switch.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnOperate = (TextView) view.findViewById(R.id.btn_batch_operate);
        btnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The batch screen always opens for the finished list, whichever page is selected.
                JumpUtils.jumpToBatchOperate(ListType.LIST_DOWNLOAD_FINISHED, "download.finish", null, null);
            }
        });
        TextView ivBack = (TextView) view.findViewById(R.id.iv_back);
        TextView tvBackName = (TextView) view.findViewById(R.id.tv_back_name);
        ivBack.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tvBackName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        ivBack.setOnClickListener(onClickListener);
        tvBackName.setOnClickListener(onClickListener);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleName.setText("下载管理");
        tvTitleName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        // A missing key yields 0, which selects the song page.
        defualtpage = ConfMgr.getIntValue("appconfig", "download_manage_defualt_page", 0);

        rvTitleBar = (RecyclerView) view.findViewById(R.id.rv_title_bar);
        rvTitleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final String[] titles = {"单曲", "MV"};
        textTitleAdapter = new TextTitleAdapter(getContext(), titles);
        // When MV is hidden, the title bar is gone and gets no click listener, so the song page is
        // the only reachable page.
        final boolean showMV = DeviceUtils.isShowMV();
        if (!showMV) {//不显示MV
            rvTitleBar.setVisibility(View.GONE);
            // Stored MV values fall back to 1 so that the song page opens.
            if (defualtpage == 3 || defualtpage == 2) {//默认MV下载，不显示MV
                defualtpage = 1;
            }
        } else {
            textTitleAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseKuwoAdapter baseKuwoAdapter, int position) {
                    textTitleAdapter.setCurrentIndex(position);
                    changePage();
                }
            });
            rvTitleBar.setAdapter(textTitleAdapter);
        }

        // The children must exist before changePage below calls showFragment.
        initFragments();
        // Values outside 0 to 3 leave the adapter's current index untouched.
        switch (defualtpage) {
            case 0:
            case 1:
                textTitleAdapter.setCurrentIndex(0);
                break;
            case 2:
                if (showMV) {
                    textTitleAdapter.setCurrentIndex(1);
                } else {
                    textTitleAdapter.setCurrentIndex(0);
                }
                break;
            case 3:
                if (showMV) {
                    textTitleAdapter.setCurrentIndex(1);
                } else {
                    textTitleAdapter.setCurrentIndex(0);
                }
                break;
            default:
                break;
        }
        // Applies the chosen index, which also saves it and shows the matching child.
        changePage();
    }
}
