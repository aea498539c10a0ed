/*
 * Builds the "mine" menu of a music app as a list of KuwoLocalAdapter items and dispatches taps on
 * them by item type. update() assembles the rows from fixed entries, the play lists held by the
 * list manager and several settings, then hands them to the adapter. It runs once the view exists
 * and again whenever a config item changes. Three observers are attached to MessageManager in
 * onCreate and detached in onDestroy, so they stay registered for the fragment's whole lifetime
 * and not only while its view exists. Each tap jumps to another page, opens a dialog, or changes a
 * setting and rebuilds the list.
 */
package cn.zenrevik.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.uilib.FullyLinearLayoutManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter used throughout is inherited rather than declared here; onViewCreated assigns it
 * before update() first fills it.
 */
public class MineFragment extends BaseLocalRootFragment {

    private RecyclerView            rvContent;
    /**
     * Every override only forwards to the superclass, so list-manager events do not by themselves
     * rebuild this menu; list rows change only when update() next runs.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_changeName(String newName, String oldName) {
            super.IListObserver_changeName(newName, oldName);
        }

        @Override
        public void IListObserver_initComplete() {
            super.IListObserver_initComplete();
        }

        @Override
        public void IListObserver_insertList(String listName) {
            super.IListObserver_insertList(listName);
        }

        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
        }
    };
    private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String code) {
            super.IUserInfoMgrObserver_OnLogin(bSuccess, msg, code);
            // Login and user-status changes only redraw the existing rows so the login row can
            // show the new state; the item list itself is not rebuilt here.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String msg, int logoutType) {
            super.IUserInfoMgrObserver_OnLogout(bSuccess, msg, logoutType);
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean bSuccess, String msg, String code) {
            super.IUserInfoMgrObserver_OnReg(bSuccess, msg, code);
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean bSuccess, String msg, String code) {
            super.IUserInfoMgrObserver_OnSendRegSms(bSuccess, msg, code);
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean bLoginSuccess, String retInfo) {
            super.IUserInfoMgrObserver_OnUserStatusChange(bLoginSuccess, retInfo);
            adapter.notifyDataSetChanged();
        }
    };
    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {
        @Override
        public void IConfigMgrObserver_ItemChanged(String section, String key) {
                // Any changed config section or key rebuilds the whole menu, so rows gated by
                // settings appear or vanish without reopening the page.
                update();
        }
        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean success) {

        }
        @Override
        public void IConfigMgrObserver_RealTimeSave() {

        }
    };


    /**
     * Rebuilds the menu from scratch on each call, in a fixed order: login, member centre, the
     * recent and favourite lists, the user-created lists, local music, the settings-driven rows,
     * download management, clear cache, about and exit. The number passed with each label is the
     * type that the click switch in onViewCreated dispatches on.
     */
    private void update() {
        List<KuwoLocalAdapter.KuwoLocalItem> items = new ArrayList<>();
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(5,"登录"));
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(14,"会员中心"));
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(ModMgr.getListMgr().getList("最近播放")));
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(ModMgr.getListMgr().getList("我喜欢听")));
        // The user-created lists are copied into a new ArrayList, so later changes to the
        // collection returned by the list manager do not alter this item's list.
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(new ArrayList<>(ModMgr.getListMgr().getList(ListType.LIST_USER_CREATE))));
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(15,"本地音乐"));
        // The skin row appears only in horizontal layouts; vertical devices never show it.
        if(!DeviceUtils.isVertical()) {
            items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(2,"皮肤"));
        }
        // Each of these three setting checks hides its row once the stored value reaches 10, and a
        // missing setting reads as 0 and keeps the row. For example, setting_effect 9 shows the
        // sound-effect row and 10 hides it.
        if(KwSettingMgr.getInstance().getSettingInt("setting_effect",0)< 10) {
            items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(3,"音效"));
        }
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(12,"下载管理"));
        if(KwSettingMgr.getInstance().getSettingInt("setting_listen",0)< 10){
            items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(4,"试听音质"));
        }
        if(KwSettingMgr.getInstance().getSettingInt("setting_downloadWhenListen",0)< 10) {
            items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(11,"边听边存"));
        }
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(8,"清除缓存"));
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(9,"关于我们"));
        items.add(KuwoLocalAdapter.KuwoLocalItem.getItem(10,"退出"));
        // Replaces the adapter's whole item list in one call.
        adapter.setItems(items);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the detaches in onDestroy, keeping all three observers live
        // across view recreation.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO,userInfoMgrObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the rows on each resume so state changed elsewhere, such as login, is shown. Any
        // exception from the refresh is printed and swallowed so the resume itself completes.
        try {
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        // Vertical devices get a grid whose column count comes from the settings defaults; other
        // devices get a single horizontal row through FullyLinearLayoutManager.
        if (DeviceUtils.isVertical()){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SettingsDefualtValueUtls.getVerticalNumber(), GridLayoutManager.VERTICAL, false);
            rvContent.setLayoutManager(gridLayoutManager);
        }else {
            FullyLinearLayoutManager localLinearLayoutManager = new FullyLinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvContent.setLayoutManager(localLinearLayoutManager);
        }



        // The adapter is created and attached before update() fills it, and the click listener
        // below is set after that first fill.
        adapter = new KuwoLocalAdapter(getContext());
        rvContent.addItemDecoration(new SpaceItemDecoration(10));

        rvContent.setAdapter(adapter);

        update();
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The item's type, chosen in update(), selects the action; types with no case do
                // nothing.
                KuwoLocalAdapter.KuwoLocalItem item = ((KuwoLocalAdapter)adapter).getItem(position);
                switch (item.getType()) {
                    case 1:
                        // Opens the item's own music list, tagged with the MINE source.
                        JumpUtils.jump(item.getMusicList(), SourceType.MINE);
                        break;
                    case 2:
                        JumpUtils.jump(12);
                        break;
                    case 3:
                        JumpUtils.jump(11);
                        break;
                    case 4:
                        // The listening-quality dialog opens only when PlayMusicHelper allows the
                        // quality to be changed; otherwise the tap is ignored.
                        if (PlayMusicHelper.canSetMusicQuality()) {
                            DialogUtils.showListenQualitySelectDialog(getActivity());
                        }
                        break;
                    case 6:
                        DialogUtils.showDownloadQualitySelectDialog(getContext());
                        break;

                    case 14:
                        JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.PAGE_MINE,null);
                        break;
                    case 15:
                        JumpUtils.jump(4);
                        break;
                    case 12://下载管理
                        JumpUtils.jump(10);
                        break;
                    case 8://清除缓存
                        // Confirmation comes first: the dialog is dismissed for either button, and
                        // only the positive button starts the clean.
                        DialogUtils.showSimpleWhiteDialog(getContext(), "清除缓存", "此操作您将会清空搜索历史，歌词缓存，图片缓存，试听缓存！", "清除", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ToastUtil.showDefault("正在清除");
                                    // The deletions run on a pool thread because they touch disk;
                                    // Glide's clearDiskCache in particular must not be called on
                                    // the main thread.
                                    KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,
                                            new MessageManager.Runner() {
                                                public void call() {
                                                    // Clears six named caches, then the files of
                                                    // DirUtils directories 17 and 7, the lyrics cache,
                                                    // the search history and Glide's image disk cache,
                                                    // and reports completion with a toast from the same
                                                    // thread.
                                                    CacheMgr.getInstance().cleanAll("SHIELD_CACHE");
                                                    CacheMgr.getInstance().cleanAll("MOBILEAD_CACHE");
                                                    CacheMgr.getInstance().cleanAll("ARTISTPIC_CACHE");
                                                    CacheMgr.getInstance().cleanAll("SMALLPIC_CACHE");
                                                    CacheMgr.getInstance().cleanAll("MVPIC_CACHE");
                                                    CacheMgr.getInstance().cleanAll("QUKU_CACHE");
                                                    DirUtils.deleteFiles(17);
                                                    DirUtils.deleteFiles(7);
                                                    CacheMgr.getInstance().cleanAll("LYRICS_CACHE");
                                                    File lyricDir = new File(DirUtils.getDirectory(7));
                                                    //将搜索历史记录也要删除掉
                                                    SearchHistoryUtils.clean();
                                                    Glide.get(App.getInstance()).clearDiskCache();
                                                    ToastUtil.showDefault("清除完成");
                                                }
                                            });
                                }
                            }
                        });
                        break;
                    case 9://关于

                        JumpUtils.jumpToCheckUpdate();
                        break;
                    case 10://退出
                        // Exits the whole application through App, not just this fragment.
                        App.getInstance().exitApp();
                        break;
                    case 5:
                        // When no user is logged in this opens the login dialog; when one is, it
                        // asks to confirm logout instead, so this row serves as both login and
                        // logout.
                        if (!UserInfoHelper.isUserLogon()) {
                            DialogUtils.showLoginDialog(getContext());
                        } else {
                            DialogUtils.showSimpleWhiteDialog(getContext(), "酷我提示", "是否确定退出登录？", "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        UserInfoHelper.logout();
                                    }
                                    // update() runs whether or not logout was confirmed,
                                    // rebuilding the menu after the dialog closes.
                                    update();
                                }
                            });
                        }
                        break;
                    case 11: {
                        // Reads the download-while-listening flag, using the settings default when
                        // it has never been stored. When it is off, turning it on needs
                        // confirmation; when it is on, one tap turns it off with no dialog.
                        // Example: the flag is false and the user taps 开启, so !false writes true
                        // and saves it.
                        final boolean isOpenDownloadWhenPlay = ConfMgr.getBoolValue("", "download_when_play_setting_enable", SettingsDefualtValueUtls.getDownloadWhenListenDefualtValue());
                        if (!isOpenDownloadWhenPlay) {
                            DialogUtils.showSimpleWhiteDialog(getContext(), "提 示", getResources().getString(R.string.hint_open_download_when_play), "开启", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ToastUtil.showDefault("边听边存已打开，收听歌曲将自动下载（不含付费歌曲和电台)");
                                        // !isOpenDownloadWhenPlay is always true on this branch,
                                        // because the dialog only shows when the flag is false.
                                        ConfMgr.setBoolValue("", "download_when_play_setting_enable", !isOpenDownloadWhenPlay, true);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            ConfMgr.setBoolValue("", "download_when_play_setting_enable", !isOpenDownloadWhenPlay, true);
                        }
                        // This update() runs as soon as the dialog is shown, before the user
                        // answers it.
                        update();
                        break;
                    }
                    case 13:
                        // Type 13 requires a logged-in user; otherwise it shows a toast and opens
                        // the login dialog.
                        if (!UserInfoHelper.isUserLogon()) {
                            ToastUtil.showDefault("请先登录");
                            DialogUtils.showLoginDialog(getContext());
                        } else {
                            JumpUtils.jump(13);

                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }
}
