/*
 * Shows a quality picker for downloading one song, and then either starts the download straight
 * away or first shows a charge or notice dialog. init fills qualityItems from the song's
 * resources, binds them to the list adapter, and then checks the song's download authorisation to
 * set dialogHolder and takeCost. A row click records the choice in mCheckId, which indexes
 * QUALITYS. If dialogHolder is set, a prompt is shown; otherwise downloadSingMusic runs at once.
 * That method checks VIP rights for the higher qualities and free space before
 * downloadSingMusicImpl queues the task and, when takeCost is set, deducts the charge.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.VipEncryptUtil;
import cn.zenrevik.mod.vipnew.pay.CostDeducter;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.mine.vipnew.DownLoadChoiceAdapter;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List dialog whose rows are QualityCheckItem entries. State is filled in by init and read later
 * by the click listeners, so init must run before the dialog is used.
 */
public class DownloadDialog extends ListDialog {

    /**
     * These ids are also indexes into QUALITYS: 1 is Q_LOW, 2 is Q_HIGH, 3 is Q_PERFECT and 4 is
     * Q_LOSSLESS.
     */
    private static final int QUALITY_H = 2;
    private static final int QUALITY_FF = 4;
    private static final int QUALITY_S = 1;
    private static final int QUALITY_P = 3;
    /**
     * Index 0 (Q_AUTO) is reached only while mCheckId keeps its starting value of 0, which happens
     * when no row was ever checked.
     */
    private static final DownloadProxy.Quality[] QUALITYS = {
            DownloadProxy.Quality.Q_AUTO,
            DownloadProxy.Quality.Q_LOW,
            DownloadProxy.Quality.Q_HIGH,
            DownloadProxy.Quality.Q_PERFECT,
            DownloadProxy.Quality.Q_LOSSLESS,
    };
    private Music curMusic;
    private DownLoadChoiceAdapter mAdapter;
    /**
     * Index into QUALITYS for the chosen quality. It is set by getSingDownItem, refreshView and
     * row clicks, and read by both download methods.
     */
    private int mCheckId = 0;
    /**
     * Caller-supplied charge data; its mLastCheck is kept equal to mCheckId whenever the selection
     * changes.
     */
    private DownloadChargeData mData = null;
    private List<QualityCheckItem> qualityItems = new ArrayList<QualityCheckItem>();
    /**
     * Prompt shown after a row click. When it is null, the download starts without any prompt.
     */
    private DialogHolder dialogHolder;
    /**
     * Set only by the refreshViewFor methods; true means the song's VIP quota is deducted after
     * the task is queued.
     */
    private boolean takeCost;
    /**
     * Last clicked row; downloadSingMusic uses its sizeInBytes for the free-space check.
     */
    private QualityCheckItem mCurrentClickItem;
    /**
     * Positive-button handler for the charge confirmation dialogs. It downloads only when the
     * network is up, and every button dismisses the prompt first.
     */
    private DialogInterface.OnClickListener onDownloadClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (DialogInterface.BUTTON_POSITIVE == which && checkNetWork()) {
                downloadSingMusic(takeCost);
            }
        }
    };
    /**
     * Handles a tap on a quality row: it closes the list, applies the login gate, moves the check
     * mark, then shows the prepared prompt or downloads.
     */
    private BaseKuwoAdapter.OnItemClickListener onItemClickListener = new BaseKuwoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseKuwoAdapter adapter, int position) {
            if (mAdapter != null) {
                dismiss();
                QualityCheckItem item = (QualityCheckItem) mAdapter.getItem(position);
                mCurrentClickItem = item;
                if (item != null) {
                    // Ids 3 and 4 are the perfect and lossless rows. A logged-out user is sent to
                    // log in, but only when the "key_open_login_quality" config switch is on.
                    if(item.mId==3||item.mId==4) {
                        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN && ConfMgr.getBoolValue("appconfig", "key_open_login_quality", false)) {
                            DialogUtils.showLoginDialog(getContext());
                            ToastUtil.showDefault("登录后就可以下载了~");
                            return;
                        }
                    }
                    // Clears every other row first so that exactly one row stays checked.
                    if (!item.isChecked) {
                        for (int index = 0; index < qualityItems.size(); index++) {
                            if (qualityItems.get(index) != null) {
                                qualityItems.get(index).isChecked = false;
                            }
                        }
                        item.isChecked = true;
                    }
                    // A null item leaves mCheckId unchanged, so the earlier or default quality is
                    // still used below.
                    mCheckId = item.mId;
                    if (mData != null) {
                        mData.mLastCheck = mCheckId;
                    }
                }
                // A missing listener falls back to DialogHolder.DefaultOnClickListener, so
                // notice-only holders still get a working button.
                if (dialogHolder != null) {
                    DialogInterface.OnClickListener listener = dialogHolder.onClickListener;
                    if (listener == null) {
                        listener = DialogHolder.DefaultOnClickListener;
                    }
                    // The two-button form is used only when both okText and cancleText are
                    // non-empty; otherwise a single okText button is shown.
                    if (!TextUtils.isEmpty(dialogHolder.okText) && !TextUtils.isEmpty(dialogHolder.cancleText)) {
                        DialogUtils.showSimpleWhiteDialog(getContext(), "酷我提示",
                                dialogHolder.msg, dialogHolder.okText, dialogHolder.cancleText, listener);
                    } else {
                        DialogUtils.showSimpleWhiteDialog(getContext(), "酷我提示",
                                dialogHolder.msg, dialogHolder.okText, listener);
                    }
                } else {
                    downloadSingMusic(takeCost);
                }
            }
        }
    };

    /**
     * Passes the list title to ListDialog; the rows come later from init.
     */
    public DownloadDialog(Context context) {
        super(context, "下载选择");
    }

    /**
     * Shows a toast and returns false when no network is available.
     */
    private boolean checkNetWork() {
        if (!NetworkStateUtil.isAvaliable()) {
            ToastUtil.showDefault("没有联网，暂时不能使用哦");
            return false;
        }
        return true;
    }

    /**
     * Hands qualityItems to the adapter and wires row clicks. It must run after refreshView has
     * filled the list.
     */
    private void createAdapter() {
        mAdapter = new DownLoadChoiceAdapter(getContext());
        mAdapter.setList(qualityItems);
        mAdapter.setOnItemClickListener(onItemClickListener);
        setBaseKuwoAdapter(mAdapter);
    }

    /**
     * Entry point for a download once the user has confirmed. Non-VIP users who chose perfect or
     * lossless get the VIP quality dialog instead.
     */
    private void downloadSingMusic(boolean takeCost) {
        if (curMusic != null) {
            if (!MusicChargeUtils.isVipUser()
                    && (QUALITYS[mCheckId] == DownloadProxy.Quality.Q_PERFECT || QUALITYS[mCheckId] == DownloadProxy.Quality.Q_LOSSLESS)) {
                DialogUtils.showVipDownQualityDialog(curMusic);
            } else {
                // The size estimate comes from the clicked row. A missing row or a size of 0 falls
                // back to 20 * 1024 * 1024 = 20971520 bytes.
                int size = 0;
                if (mCurrentClickItem != null) {
                    size = mCurrentClickItem.sizeInBytes;
                }
                if (size <= 0) {
                    size = 20 * 1024 * 1024;
                }
                // When the download folder may not hold that many bytes, the user must confirm
                // before the download continues. "Yes" downloads, and any other button closes the
                // list dialog.
                if (!MusicListUtils.checkBytesInDownloadDir(size)) {
                    DialogUtils.showSimpleWhiteDialog(getContext(), "酷我提示",
                            "可能覆盖历史下载文件，是否继续？", "是", "否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            downloadSingMusicImpl(takeCost);
                                            break;
                                        default:
                                            dismiss();
                                            break;
                                    }
                                }
                            });
                } else {
                    // With enough space the task is queued at once and the list dialog is closed.
                    downloadSingMusicImpl(takeCost);
                    dismiss();
                }
            }
        }
    }

    /**
     * Queues curMusic at the chosen quality and shows a toast for the result: 0 means started (and
     * is logged), -2 means the file already exists, and any other value means the task already
     * exists.
     */
    private void downloadSingMusicImpl(boolean takeCost) {
        IDownloadMgr downloadMgr = ModMgr.getDownloadMgr();
        if (downloadMgr != null) {
            // QUALITYS[mCheckId] assumes mCheckId is within 0 to 4, which holds for every value
            // set in this class.
            int ret = downloadMgr.addTask(curMusic, QUALITYS[mCheckId], true);
            if (ret == 0) {
                ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.Download,
                        curMusic, null, QUALITYS[mCheckId].ordinal());
                ToastUtil.showDefault("开始下载");
            } else if (-2 == ret) {
                ToastUtil.showDefault("歌曲文件已下载");
            } else {
                ToastUtil.showDefault("下载任务已存在");
            }
            // The deduction runs after the toast for any value of ret, sending a one-element list
            // that holds the current song.
            if (takeCost) {
                List<Music> list = new ArrayList<Music>();
                list.add(curMusic);
                CostDeducter.getInstence().takeOffCost(list);
            }
        }
    }

    /**
     * Builds the row for one quality, or returns null when the song has no resource or format for
     * it. id is also the row's QUALITYS index.
     */
    private QualityCheckItem getSingDownItem(MusicQuality quailty, int id, int tmpCheck) {
        // A negative mCheckId blocks all rows; nothing in this class sets it below 0.
        if (curMusic == null || quailty == null || mCheckId < 0) {
            return null;
        }

        DecimalFormat format = new DecimalFormat("0.00");
        String name = quailty.getName();
        NetResource resource = curMusic.getResource(quailty);
        QualityCheckItem item = null;
        if (resource != null && resource.format != null) {
            item = new QualityCheckItem();
            item.mName = name;
            // Converts bytes to megabytes with two decimals. For example, 10485760 bytes gives
            // 10485760 / 1024 / 1024 = 10.00, shown as "(10.00Mb/320kbps)" for a 320 kbps
            // resource.
            String sizeText = format.format(resource.size / 1024f / 1024f);
            StringBuilder builder = new StringBuilder();
            // Lossless rows show the format name instead of the bitrate.
            if (quailty == MusicQuality.LOSSLESS) {
                builder.append("(").append(sizeText).append("Mb").append("/")
                        .append(resource.format.name()).append(")");
            } else {
                builder.append("(").append(sizeText).append("Mb").append("/")
                        .append(resource.bitrate).append("kbps)");
            }
            item.mSize = builder.toString();
            item.mId = id;
            item.sizeInBytes = resource.size;
            // When a preferred quality is configured (tmpCheck > 0), only the row whose id matches
            // it is checked, and mCheckId follows it.
            if (tmpCheck > 0) {
                if (id == tmpCheck) {
                    switch (tmpCheck) {
                        case QUALITY_S:
                            item.isChecked = true;
                            mCheckId = QUALITY_S;
                            break;
                        case QUALITY_H:
                            item.isChecked = true;
                            mCheckId = QUALITY_H;
                            break;
                        case QUALITY_P:
                            item.isChecked = true;
                            mCheckId = QUALITY_P;
                            break;
                        case QUALITY_FF:
                            item.isChecked = true;
                            mCheckId = QUALITY_FF;
                            break;
                        // The default branch discards the row when tmpCheck equals an id outside 1
                        // to 4.
                        default:
                            item = null;
                            break;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Decides the post-click prompt from the song's download authorisation. Every branch ends in
     * one refreshViewFor method, which sets dialogHolder and sometimes takeCost.
     */
    private void initPayMsgView() {
        if (curMusic == null) {
            return;
        }

        // Without auth info or a result, the song is treated as free: no prompt and no charge.
        if (curMusic.musicAuthInfo == null) {
            refreshViewForFree();
            return;
        }

        MusicAuthResult authResult = null;
        // The authorisation is always read for Q_LOW, whatever quality the user later picks.
        authResult = curMusic.musicAuthInfo.getDownloadMusicAuthResult(DownloadProxy.Quality.Q_LOW);

        if (authResult == null) {
            refreshViewForFree();
            return;
        }

        // isForbid is true when VIP user info exists but has an empty category. It decides whether
        // a VIP-quota path or a paid notice is used below.
        VipUserInfo curUserInfo = ModMgr.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        boolean isForbid = false;
        if (curUserInfo != null) {
            if (TextUtils.isEmpty(curUserInfo.mCategray)) {
                isForbid = true;
            }
        }

        //根据计费信息生成提示信息
        switch (authResult.mMusicChargeType) {
            case FREE: //歌曲免费
                refreshViewForFree();
                break;
            case VIP: //仅为VIP
                // A vipSt of 201 means the quota is used up. A user with a non-empty mFinal gets
                // the upgrade notice, and one without gets the renewal notice. With no user info,
                // neither branch runs, so dialogHolder stays null and the download starts without
                // a prompt.
                if (authResult.vipSt == 201) {//额度不足
                    if (curUserInfo != null && (!TextUtils.isEmpty(curUserInfo.mFinal))) {
                        refreshViewForVipNoEnoughAndCanUpgrade(authResult);
                    } else if (curUserInfo != null && TextUtils.isEmpty(curUserInfo.mFinal)) {
                        refreshViewForVipNoEnoughAndNoUpgrade(authResult);
                    }
                } else {
                    // For a user who is not forbidden and has a non-zero vipSt, the open-VIP
                    // notice is shown. Otherwise a confirmation is shown, and takeCost is set only
                    // when vipCost is above 0.
                    if (!isForbid && authResult.vipSt != 0) {
                        refreshViewForOpenVip(authResult);
                    } else {
                        if (authResult.vipCost <= 0) { //不消耗vip额度
                            refreshViewForHasPayByVip(authResult);
                        } else { //消耗vip额度
                            refreshViewForVipHasOpenVip(authResult);
                        }
                    }
                }
                break;
            case VIP_BUY: //vip已付费过
                refreshViewForHasPayByVip(authResult);
                break;
            case SONG_BUY: //单曲已付费
                refreshViewForSongHasPay();
                break;
            case ALBUM_BUY: //专辑已付费
                refreshViewForAlbumHasPay(authResult);
                break;
            case SONG://单曲需付费
                refreshViewForPaySong(authResult);
                break;
            case ALBUM://专辑中有需付费的歌曲
                refreshViewForPayAlbum(authResult);
                break;
            case SONG_VIP://单曲需付费/vip
                // Same quota-exhausted split as the VIP case, with purchase notices instead.
                if (authResult.vipSt == 201) {//额度不足
                    if (curUserInfo != null && (!TextUtils.isEmpty(curUserInfo.mFinal))) {
                        refreshViewForVipOrSongNoEnoughAndCanUpgrade(authResult);
                    } else if (curUserInfo != null && TextUtils.isEmpty(curUserInfo.mFinal)) {
                        refreshViewForVipOrSongNoEnoughAndNoUpgrade(authResult);
                    }

                } else {
                    int vipStatus = authResult.vipSt;
                    // A forbidden user, or one without VIP info, takes the VIP-quota confirmation
                    // path. Everyone else gets the purchase notice.
                    if (isForbid || curUserInfo == null) {
                        if (authResult.vipCost <= 0) { //不消耗vip额度
                            refreshViewForHasPayByVip(authResult);
                        } else { //消耗vip额度
                            refreshViewForVipHasOpenVip(authResult);
                        }
                    } else {
                        refreshViewForSongOrVip(authResult);
                    }
                }
                break;
            case ALBUM_VIP://专辑需付费/vip
                // Album variant, following the same rules as SONG_VIP.
                if (authResult.vipSt == 201) {//额度不足
                    if (curUserInfo != null && (!TextUtils.isEmpty(curUserInfo.mFinal))) {
                        refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(authResult);
                    } else if (curUserInfo != null && TextUtils.isEmpty(curUserInfo.mFinal)) {
                        refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(authResult);
                    }
                } else {
                    int vipStatus = authResult.vipSt;
                    if (isForbid || curUserInfo == null) {
                        if (authResult.vipCost <= 0) { //不消耗vip额度
                            refreshViewForHasPayByVip(authResult);
                        } else { //消耗vip额度
                            refreshViewForVipHasOpenVip(authResult);
                        }
                    } else {
                        refreshViewForPayAlbumOrVip(authResult);
                    }
                }
                break;
        }
    }

    /**
     * Adds rows from best to lowest quality: lossless, perfect, high, fluent. Each is added only
     * if the song has that resource. Rows are appended and never cleared, so a second call repeats
     * them.
     */
    private void refreshView() {
        // The stored preference is read as a long and narrowed to an int. A value of 0 or less
        // means no preference.
        int tmpCheck = (int) ConfMgr.getLongValue("", "new_music_quality_when_download", 0);
        if (curMusic != null) {
            QualityCheckItem losslessItem = getSingDownItem(MusicQuality.LOSSLESS, QUALITY_FF, tmpCheck);
            if (losslessItem != null) {
                qualityItems.add(losslessItem);
            }

            QualityCheckItem pItem = getSingDownItem(MusicQuality.PERFECT, QUALITY_P, tmpCheck);
            if (pItem != null) {
                qualityItems.add(pItem);
            }

            boolean isDataOk = false;
            QualityCheckItem hItem = getSingDownItem(MusicQuality.HIGHQUALITY, QUALITY_H, tmpCheck);
            if (hItem != null) {
                qualityItems.add(hItem);
                isDataOk = true;
                // With no preference, high is checked by default, or fluent when there is no high
                // row. If a preference names a quality the song lacks, no row is checked and
                // mCheckId stays 0 (Q_AUTO).
                if (tmpCheck <= 0) {
                    hItem.isChecked = true; //默认选中h_item
                    mCheckId = QUALITY_H;
                }
            }

            QualityCheckItem sItem = getSingDownItem(MusicQuality.FLUENT, QUALITY_S, tmpCheck);
            if (sItem != null) {
                qualityItems.add(sItem);
                if (!isDataOk) {
                    if (tmpCheck <= 0) {
                        sItem.isChecked = true; //没有h_item时默认选中s_item
                        mCheckId = QUALITY_S;
                    }
                }
            }
            // mLastCheck is updated only when at least one row exists.
            if (qualityItems.size() > 0) {
                if (mData != null) {
                    mData.mLastCheck = mCheckId;
                }
            }
        }
    }

    /**
     * Album already bought: no prompt and no charge.
     */
    private void refreshViewForAlbumHasPay(MusicAuthResult authResult) {
        takeCost = false;
        dialogHolder = null;
    }

    /**
     * Free song: a row click downloads at once with no deduction.
     */
    private void refreshViewForFree() {
        dialogHolder = null;
        takeCost = false;
    }

    /**
     * Confirmation for a song covered by VIP without spending quota. The remaining count is
     * mDownUpper - mDownCnt, floored at 0; for example, 300 - 310 = -10 becomes 0.
     */
    private void refreshViewForHasPayByVip(MusicAuthResult authResult) {
        VipUserInfo userInfo = ModMgr.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        int numRemain = 0;
        if (null != userInfo) {
            numRemain = userInfo.mDownUpper - userInfo.mDownCnt;
        }
        if (numRemain < 0) {
            numRemain = 0;
        }
        // Calls VipEncryptUtil.refreshMusicInfo on curMusic before the prompt is prepared.
        VipEncryptUtil.refreshMusicInfo(curMusic);
        takeCost = false;
        dialogHolder = new DialogHolder();
        dialogHolder.msg =  MusicChargeUtils.getHasPayByVipDialogSubTitle(numRemain);
        dialogHolder.okText = "下载";
        dialogHolder.cancleText = "取消";
        dialogHolder.onClickListener = onDownloadClick;
    }

    /**
     * Notice with a single "got it" button. No listener is set, so the default listener handles
     * it, and takeCost is left unchanged.
     */
    private void refreshViewForOpenVip(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = getContext().getResources().getString(R.string.dialog_vip_open_down_quality_tips);
        dialogHolder.okText = "我知道了";
    }

    /**
     * Album purchase notice. A logged-in user gets a single button. A logged-out user gets a
     * second button that opens the login dialog, for buyers who are not logged in.
     */
    private void refreshViewForPayAlbum(MusicAuthResult authResult) {
        String msg = getContext().getResources().getString(R.string.dialog_tips_need_buy_alum);
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "" + msg;
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "确定";
        } else {
            dialogHolder.cancleText = "确定";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    /**
     * Paid-song notice; login handling is the same as in refreshViewForPayAlbum.
     */
    private void refreshViewForPayAlbumOrVip(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "此歌曲需付费，" +
                "请到手机版酷我音乐购买";
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }


    /**
     * Single-song purchase notice, with the same login handling.
     */
    private void refreshViewForPaySong(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = getContext().getResources().getString(R.string.dialog_tips_need_buy_song);
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "确定";
        } else {
            dialogHolder.cancleText = "确定";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    /**
     * Song already bought: no prompt and no charge.
     */
    private void refreshViewForSongHasPay() {
        takeCost = false;
        dialogHolder = null;
    }

    /**
     * Paid-or-VIP song for a user with VIP info who is not forbidden: a purchase notice with login
     * handling.
     */
    private void refreshViewForSongOrVip(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "此歌曲需付费，" +
                "请到手机版酷我音乐购买";
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    /**
     * Confirmation that spends VIP quota. The message shows the remaining count, floored at 0, and
     * the cost; for example, 5 remaining and vipCost 1 read "still 5 songs, this uses 1".
     */
    private void refreshViewForVipHasOpenVip(MusicAuthResult authResult) {
        VipUserInfo userInfo = ModMgr.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        int numRemain = 0;
        if (null != userInfo) {
            numRemain = userInfo.mDownUpper - userInfo.mDownCnt;
        }
        if (numRemain < 0) {
            numRemain = 0;
        }
        VipEncryptUtil.refreshMusicInfo(curMusic);
        // Negative costs show as 0, and the int cast drops any fraction.
        double costNum = authResult.vipCost > 0 ? authResult.vipCost : 0;
        // Makes downloadSingMusicImpl deduct the cost after queuing the task.
        takeCost = true;
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "还可以下载"
                + numRemain
                + "首付费歌曲，本次消耗" + (int) costNum + "首";
        dialogHolder.okText = "下载";
        dialogHolder.cancleText = "取消";
        dialogHolder.onClickListener = onDownloadClick;
    }

    /**
     * Quota used up but the user can upgrade: a single-button notice.
     */
    private void refreshViewForVipNoEnoughAndCanUpgrade(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "版权方要求，下载本歌曲请到手机版酷我音乐升级音乐包";
        dialogHolder.okText = "我知道了";
    }

    /**
     * Quota used up with no upgrade option: a single-button notice to renew.
     */
    private void refreshViewForVipNoEnoughAndNoUpgrade(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "版权方要求，请到手机版酷我音乐续费音乐包下月下载";
        dialogHolder.okText = "我知道了";
    }

    /**
     * The quota-exhausted album and song variants below all show the same purchase notice with
     * login handling.
     */
    private void refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "此歌曲需付费，" +
                "请到手机版酷我音乐购买";
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    private void refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "此歌曲需付费，" +
                "请到手机版酷我音乐购买";
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    private void refreshViewForVipOrSongNoEnoughAndCanUpgrade(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "此歌曲需付费，" +
                "请到手机版酷我音乐购买";
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    private void refreshViewForVipOrSongNoEnoughAndNoUpgrade(MusicAuthResult authResult) {
        dialogHolder = new DialogHolder();
        dialogHolder.msg = "此歌曲需付费，" +
                "请到手机版酷我音乐购买";
        if (UserInfoHelper.isUserLogon()) {
            dialogHolder.okText = "我知道了";
        } else {
            dialogHolder.cancleText = "我知道了";
            dialogHolder.okText = "已购买，登录";
            dialogHolder.onClickListener = new DialogHolder.ShowLoginDlgInterface(getContext());
        }
    }

    /**
     * Sets up the dialog for one song. Calls must stay in this order: rows are built, then the
     * adapter is bound, then the prompt is chosen.
     */
    public void init(Music music, DownloadChargeData data) {
        curMusic = music;
        mData = data;
        refreshView();
        createAdapter();
        initPayMsgView();
    }
}
