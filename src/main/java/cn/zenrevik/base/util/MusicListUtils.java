/*
 * Dialog-driven helpers for user song lists, favorites and downloads. Each asks the user through a
 * dialog, calls the list, local, download or MV manager obtained from ModMgr, and reports the
 * outcome by toast and optional listeners. Adding songs keeps them in a static field while the
 * user picks or creates a target list; addPreparedTo then inserts them and clears the field.
 * Favoriting toggles membership in the "我喜欢听" list. For single-song downloads, downloadMusicInner
 * either downloads at the saved quality or fetches quality resources with MusicQualityUtils before
 * showing the download dialog.
 */
package cn.zenrevik.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsSendNotice;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.VipFlowHelper;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.SelectListDialog;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.NowPlayingNewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐相关工具类
 *
 */
public class MusicListUtils {
    private static final String noSDTips = "sd卡不可用";
    private static final String noSpaceTips = "剩余空间不足，请清理后再试";

    private static List<RadioButton> listRadios;

    private static RadioButton checkedListRadio;

    /**
     * Sentinel appended after the real list names so the last dialog choice can be told apart from
     * a real list; a real list with this exact name would start list creation instead.
     */
    private static final String NEW_LIST_TAG = "<create new pl>";

    /**
     * Songs waiting for the user to pick a target list. addToList sets this and addPreparedTo
     * clears it, so only one pending add is kept and a second call before confirming replaces the
     * first call's songs.
     */
    private static List<Music> prepareAddMusicList;

    public interface CreateListListener {
        void onCreateList(String listName);
    }

    /**
     * Reports whether a confirm dialog ended in completion or cancel; addPreparedTo only ever
     * calls onOperationCompelete.
     */
    public interface OnOperationCompeleteListener {

        void onOperationCancel();

        void onOperationCompelete();
    }

    /** Asks for a name (a free one is suggested) and creates a user list with it. */
    public static void createList(final CreateListListener l) {
        // The name from getSuggestName is prefilled, and the callback runs only after
        // inputListName has accepted the name through vaildListName.
        inputListName("新建歌单", ModMgr.getListMgr().getSuggestName("新建歌单"), new NameListener() {
            @Override
            public void onName(String name) {
                // The listener is told only when insertList returns a list, so after a failed
                // insert the songs stay in prepareAddMusicList.
                if (ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, name) != null && l != null) {
                    l.onCreateList(name);
                }
            }
        });
    }

	public static void renameList(final MusicList list) {
        // The dialog is prefilled with the shown name, but changeListName is keyed by getName.
        inputListName("重命名歌单", list.getShowName(), new NameListener() {
            @Override
            public void onName(String name) {
                ModMgr.getListMgr().changeListName(list.getName(), name);
            }
        });
	}

    public static void deleteList(FragmentActivity context, final MusicList list) {
        DialogUtils.showSimpleWhiteDialog(context, null, "是否删除歌单" + list.getShowName() + "?", "删除", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed for any button; only the positive button
                        // deletes, by internal name.
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ModMgr.getListMgr().deleteList(list.getName());
                        }
                    }
                });
    }

    /**
     * Offers the lists songs can be added to, and a new list as the last choice; the songs go to
     * the one chosen.
     */
    public static void addToList(List<Music> musics, final AddToListListener l, final OnOperationCompeleteListener adapter_l) {
        prepareAddMusicList = musics;
        // A copy is taken so that appending the sentinel leaves the manager's list alone. names
        // and showNames stay index-aligned, so a dialog position maps back to an internal name.
        final List<String> names = new ArrayList<String>(ModMgr.getListMgr().getInsertableMusicListName());
        List<String> showNames = new ArrayList<String>();
        for (String name : names) {
            showNames.add(ModMgr.getListMgr().getList(name).getShowName());
        }
        // The sentinel goes last; with lists a and b, names becomes [a, b, NEW_LIST_TAG] and
        // position 2 means create.
        names.add(NEW_LIST_TAG);
        showNames.add("新建歌单");
        DialogUtils.showSelectListDialog(MainActivity.getInstance(), showNames, new SelectListDialog.OnSelectConfirmListener() {
            @Override
            public void confirm(int position) {
                if (NEW_LIST_TAG.equals(names.get(position))) {
                    // Creation runs the naming dialog first, and the pending songs are added only
                    // if that list is created.
                    createList(new CreateListListener() {
                        @Override
                        public void onCreateList(String listName) {
                            addPreparedTo(listName, l, adapter_l);
                        }
                    });
                } else {
                    addPreparedTo(names.get(position), l, adapter_l);
                }
            }
        });
    }

    private static void addPreparedTo(String listName, AddToListListener l, OnOperationCompeleteListener adapter_l) {
        // insertMusic returns -1 on failure and -2 when the list is full; any other value counts
        // as success.
        int result = ModMgr.getListMgr().insertMusic(listName, prepareAddMusicList);
        // The field is cleared before the result is checked, so the pending songs are dropped
        // whether or not the insert worked.
        prepareAddMusicList = null;
        if (-1 == result) {
            ToastUtil.showDefault("添加失败");
        } else if (-2 == result) {
            ToastUtil.showDefault("添加失败，列表已达到上限");
        } else {
            ToastUtil.showDefault("添加成功");
            if (l != null) {
                l.onAddToList(listName);
            }
            if (adapter_l != null) {
                adapter_l.onOperationCompelete();
            }
        }
    }

    private interface NameListener {
        void onName(String name);
    }

    /** Asks for a list name starting from text; a valid name goes to l, a bad one to a toast. */
    private static void inputListName(String title, String text, final NameListener l) {
        // The dialog is built on the main activity instance rather than a passed context, so that
        // activity must exist.
        Context context = MainActivity.getInstance();
        final EditText edit = new EditText(context);
        edit.setSingleLine();
        edit.setText(text);
        // Places the cursor after the prefilled text.
        edit.setSelection(edit.length());
        new AlertDialog.Builder(context).setTitle(title).setView(edit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Validation runs only on confirm. The positive button closes the dialog
                        // in any case, so an invalid name leaves only a toast and the user must
                        // start again.
                        String name = edit.getText().toString();
                        IListMgr.NameErrorType err = ModMgr.getListMgr().vaildListName(name);
                        if (err == IListMgr.NameErrorType.OK) {
                            l.onName(name);
                        } else {
                            showNameErrorToast(err, name);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    /**
     * Wraps one song in a list and reuses the multi-song flow, including the pending-songs field.
     */
    public static void addToList(Music music, final AddToListListener l, final OnOperationCompeleteListener adapter_l) {
        List<Music> musics = new ArrayList<Music>();
        musics.add(music);
        addToList(musics, l, adapter_l);
    }

    public static void favoriteSong(final Music music) {
        // Songs that are not free to play are refused before any list change.
        if (!music.isPlayFree()) {
            ToastUtil.showDefault("此版权歌曲暂不支持");
            return;
        }

        // Toggles membership: a song not yet in the list is inserted at index 0 so the newest
        // favorite comes first, and a song already in it is removed.
        if (!isFavorite(music)) {

            int result = ModMgr.getListMgr().insertMusic(
                    "我喜欢听", music, 0); // 头部插入
            if (-1 == result) {
                ToastUtil.showDefault("喜欢失败");
            } else if (-2 == result) {
                ToastUtil.showDefault("喜欢失败，列表已达到上限");
            } else {
                ToastUtil.showDefault("歌曲成功添加至我喜欢听列表");
                // Like and UnLike are logged only on success.
                ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.Like, music, null, -1);
            }
        } else {
            int result = ModMgr.getListMgr().deleteMusicEx("我喜欢听", music);
            // Only a result of 1 counts as removed; any other value shows the failure toast.
            if (1 == result) {
                ToastUtil.showDefault("已取消喜欢");
                ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.UnLike, music, null, -1);
            } else {
                ToastUtil.showDefault("取消喜欢失败");
            }
        }
    }

    public static boolean isFavorite(Music music) {
        // Returns false for null music or a missing favorites list; otherwise returns whether
        // indexOfEx finds the song.
        if (music == null)
            return false;
        MusicList favoriteList = ModMgr.getListMgr().getList("我喜欢听");
        if (favoriteList == null)
            return false;
        boolean r = favoriteList.indexOfEx(music) != -1;
        return r;
    }

    /**
     * 音乐是否为本地音乐或下载完成
     * 如果是本地音乐返回true。
     * 如果音乐在下载完成的列表当中返回true
     */
    public static boolean isDownloadedOrLocal(Music music) {
        if (music == null) {
            return false;
        }

        if (music.isLocalFile()) {
            return true;
        }

        // getList must return a list for the finished-download type, because contains is called on
        // the result directly.
        MusicList list = ModMgr.getListMgr().getList(ListType.LIST_DOWNLOAD_FINISHED.getTypeName());
        if (list.contains(music)) {
            return true;
        }

        return false;
    }

    public static void downloadMusic(Context context, final Music music) {
        // The network is checked first; the charge manager is then asked with checkVip set to
        // true.
        if (NetworkStateUtil.isAvaliable()) {
            downloadMusic(context, music, true);
        } else {
            ToastUtil.showDefault("没有联网，暂时不能用哦");
        }
    }

    public static void deleteMusics(final Context context, final MusicList list, final List<Music> musicList, final OnOperationCompeleteListener l) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = list.getName();
                final ListType type = list.getType();
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // For download and local lists the files are deleted through the local
                        // manager and the download records are removed too; other lists only drop
                        // the entries by name.
                        if (ListHelp.isDownloadOrLocal(type)) {
                            ModMgr.getLocalMgr().deleteLocalMusic(list, musicList, true);
                            MainService.getDownloadProxy().deleteDownloadMusic(musicList);
                        } else {
                            ModMgr.getListMgr().deleteMusic(name, musicList);
                        }
                        if (l != null)
                            l.onOperationCompelete();
                        break;
                    default:
                        if (l != null)
                            l.onOperationCancel();
                        break;
                }
            }
        };
        DialogUtils.showSimpleWhiteDialog(context, null, "是否删除歌曲?", "删除", "取消", listener);
    }

    public static void clearList(final Context context, final MusicList musicList, final OnOperationCompeleteListener completeListener) {
        DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = musicList.getName();
                final ListType type = musicList.getType();
                final List<Music> musicList_inner = musicList.toList();

                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // A confirmed clear works like deleteMusics on every song of the list,
                        // except that no download records are touched here.
                        if (ListHelp.isDownloadOrLocal(type)) {
                            ModMgr.getLocalMgr().deleteLocalMusic(musicList, musicList_inner, true);
                        } else {
                            ModMgr.getListMgr().deleteMusic(name, musicList_inner);
                        }
                        // "key_pre_play_list_from" is reset to "-1" after any confirmed clear,
                        // local or not.
                        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);
                        if (completeListener != null) {
                            completeListener.onOperationCompelete();
                        }
                        break;
                    default:
                        if (completeListener != null) {
                            completeListener.onOperationCancel();
                        }
                        break;
                }
            }
        };
        DialogUtils.showSimpleWhiteDialog(context, "酷我提示", "是否清空列表?", "清空", "取消", onDialogClickListener);
    }


    public static void clearCurMusicList() {
        // Clears the now-playing list without asking, and does nothing when there is none.
        MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
        if (musicList != null) {
            ListType listType = musicList.getType();
            final String name = musicList.getName();
            final List<Music> musicList_inner = musicList.toList();
            if (ListHelp.isDownloadOrLocal(listType)) {
                ModMgr.getLocalMgr().deleteLocalMusic(musicList, musicList_inner, true);
            } else {
                ModMgr.getListMgr().deleteMusic(name, musicList_inner);
            }
            // After the delete, a head-picture notice is sent with NONE status, and the
            // now-playing screen is left if it is on top. The same setting as in clearList is then
            // reset, and INIT status is broadcast with the current now-playing song.
            LyricsSendNotice.sendSyncNotice_HeadPicFinished(null, LyricsDefine.DownloadStatus.NONE);
            if (KwFragmentController.getInstance().getTopFragment() instanceof NowPlayingNewFragment) {
                KwFragmentController.getInstance().back();
            }
            ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);
            KwCarPlay.sendPlayerStatusBroadcast(App.getInstance(), PlayProxy.Status.INIT.ordinal(), ModMgr.getPlayControl().getNowPlayingMusic());
        }
    }

    public static void downloadMusic(List<Music> musicList) {
        downloadMusic(musicList, true);
    }

    public static void downloadMusic(List<Music> musicList, boolean checkVip) {

        // Checks network, SD card and free space in that order, toasting and returning at the
        // first check that fails.
        if (NetworkStateUtil.isAvaliable()) {
            if (!SDCardUtils.isAvaliable()) {
                ToastUtil.showDefault(noSDTips);
                return;
            }

            if (!KwFileUtils.isExternalSpaceAvailable()) {
                ToastUtil.showDefault(noSpaceTips);
                return;
            }
        } else {
            ToastUtil.showDefault("没有联网，暂时不能用哦");
            return;
        }
    }

    public static void downloadMusic(Context context, final Music music, boolean checkVip) {
        MusicChargeManager.getInstance().checkMusicBeforeClickDownload(context,music, checkVip, -1);
    }

    public static void downloadMusicInner(final Context context, final Music music, final boolean checkVip, final MusicChargeData chargeData, final int lastCheck) {

            // A null chargeData takes the settings or VIP path; a DownloadChargeData asks for
            // quality on its first original song. Any other charge data type does nothing.
            if (chargeData == null) {
                if (!MusicChargeUtils.isVipSwitch()) {
                    // The same key is read twice: as a long to see whether a quality was saved,
                    // where 0 sends the user to the quality dialog, and as an int with the
                    // settings default for the value passed on. For example, 3 then maps to
                    // Q_PERFECT in selQualityAndDownload.
                    int currentSavedQuality = (int) ConfMgr.getLongValue("", "new_music_quality_when_download", 0L);
                    int priorQuality = ConfMgr.getIntValue("", "new_music_quality_when_download", SettingsDefualtValueUtls.getDownloadQualityDefualtValue());
                    if (currentSavedQuality == 0) {
                        requestMusicQuality(context, music, checkVip, -1, chargeData);
                    } else if (checkDownloadPath()) {
                        selQualityAndDownload(music, true, priorQuality);
                    }
                } else {
                    // With the VIP switch on, the quality dialog is always used and lastCheck is
                    // passed through.
                    requestMusicQuality(context, music, checkVip, lastCheck, chargeData);
                }
            } else if (chargeData instanceof DownloadChargeData) {
                DownloadChargeData downData = (DownloadChargeData) chargeData;
                Music originMsuic = downData.getOriginalMusics().get(0);
                // The charge data's isRing flag and mLastCheck take the places of checkVip and
                // lastCheck.
                requestMusicQuality(context, originMsuic, downData.isRing, downData.mLastCheck, chargeData);
            }
    }

    private static boolean checkDownloadPath() {
        return true;
    }

    private static void requestMusicQuality(final Context context, final Music music, final boolean checkVip, int lastCheck, final MusicChargeData chargeData) {
        // Qualities are fetched from the network when there is no best resource, it has size 0, or
        // the song has at most one resource; otherwise the resources already known are used.
        if (music.getBestResource() == null || music.getBestResource().size == 0 || music.getResourceCollection().size() <= 1) {
            // A new MusicQualityUtils is made per request, so its isSend guard only blocks repeats
            // on that one instance.
            new MusicQualityUtils().fetchMusicQuality(music, new MusicQualityUtils.CheckMusicQualityListener() {

                @Override
                public void onSuccess() {
                    // initPayMsgView gets the first say, and the download dialog is shown only
                    // when it returns false. The cast requires chargeData to be null or a
                    // DownloadChargeData.
                    if (!VipFlowHelper.getInstance().initPayMsgView(music, (DownloadChargeData) chargeData)) {
                        DialogUtils.showDownloadDialog(context, music, chargeData);
                    }
                }

                @Override
                public void onFailed() {
                    ToastUtil.show("获取音质资源失败");
                }
            });
        } else {
			if (!VipFlowHelper.getInstance().initPayMsgView(music, (DownloadChargeData) chargeData)) {
                DialogUtils.showDownloadDialog(context, music, chargeData);
            }
        }
    }

    /**
     * 下载歌曲，质量类型：qualitySettings
     *
     * @param qualityFromSetting 是否是用户设置的质量
     */
    private static void selQualityAndDownload(Music music, boolean qualityFromSetting, int qualitySettings) {
        if (!qualityFromSetting) {
            // When the quality is not from settings, the song's own downQuality is used.
            realDownload(music, music.downQuality);
        } else {
            DownloadProxy.Quality downQuality = DownloadProxy.Quality.Q_AUTO;
            // Settings 1 to 4 map to low, high, perfect and lossless; any other value, including
            // 0, keeps Q_AUTO.
            switch (qualitySettings) {
                case 1:
                    downQuality = DownloadProxy.Quality.Q_LOW;
                    break;

                case 2:
                    downQuality = DownloadProxy.Quality.Q_HIGH;
                    break;

                case 3:
                    downQuality = DownloadProxy.Quality.Q_PERFECT;
                    break;

                case 4:
                    downQuality = DownloadProxy.Quality.Q_LOSSLESS;
                    break;

                default:

                    break;
            }
            realDownload(music, downQuality);
        }
    }

    private static void realDownload(Music music, DownloadProxy.Quality q) {
        // addTask returns 0 for a new task and -2 when the file is already downloaded; every other
        // result is shown as an existing task.
        int result = ModMgr.getDownloadMgr().addTask(music, q, true);
        if (result == 0) {
            ToastUtil.showDefault("开始下载");
        } else if (-2 == result) {
            ToastUtil.showDefault("歌曲文件已下载");
        } else {
            ToastUtil.showDefault("下载任务已存在");
        }
    }

    private static void showNameErrorToast(IListMgr.NameErrorType err, String name) {
        // Error types not listed here show no toast.
        switch (err) {
            case EMPTY:
                ToastUtil.showDefault("请输入列表名");
                break;
            case TOO_LONG:
                ToastUtil.showDefault("列表名不能超过20个汉字");
                break;
            case ILLEGAL_CHAR:
                ToastUtil.showDefault("列表名不能包含\\/:*?\"<>|字符");
                break;
            case EXISTS_NAME:
                ToastUtil.showDefault("列表" + name + "已存在");
                break;
            default:
                break;
        }
    }

    public interface AddToListListener {
        void onAddToList(String listName);
    }

    public static void deleteMv(final Context context, final Music music, final String quality, final OnOperationCompeleteListener completeListener) {
        DialogUtils.showSimpleWhiteDialog(context, "酷我提示", "是否删除MV《" + music.name + "》?", "删除", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Deletes the downloaded MV of the given quality through the MV download
                        // manager.
                        ModMgr.getMVDownloadMgr().delDownedMusic(music, quality);
                        if (completeListener != null) {
                            completeListener.onOperationCompelete();
                        }
                        break;
                    default:
                        if (completeListener != null) {
                            completeListener.onOperationCancel();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns whether the download directory from DirUtils plus additionBytes stays under
     * MAX_DIR_SIZE megabytes. For example, 500 MB used plus 150 MB added is 650 MB, which is not
     * below 600 MB (629,145,600 bytes), so the result is false.
     */
    public static boolean checkBytesInDownloadDir(final long additionBytes) {
        final long MAX_DIR_SIZE = 600;
        if (MAX_DIR_SIZE <= 0) {
            return true;
        }

        final long downloadDirBytes = KwFileUtils.getDirSize(DirUtils.getDirectory(2), true);
        // 1024 * 1024 is an int, but multiplying it by the long MAX_DIR_SIZE makes the limit a
        // long, so the sum and the limit are compared without int overflow.
        if (downloadDirBytes + additionBytes < (1024 * 1024 * MAX_DIR_SIZE)) {
            return true;
        }
        return false;
    }

}
