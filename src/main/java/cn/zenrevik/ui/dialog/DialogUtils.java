/*
 * Static helpers that build, show and usually return the app's dialogs, plus one quality popup;
 * the class keeps no fields, so every call creates fresh views. Most methods either construct a
 * dedicated Dialog subclass and show it, or inflate a layout into a plain Dialog sized from
 * dimension resources. The simple white dialog overloads send button taps to a
 * DialogInterface.OnClickListener with the platform codes positive -1, negative -2 and neutral -3,
 * and the status dialogs near the end are built on them. The playback quality popup reads the
 * now-playing music from ModMgr, may fetch quality data before showing, and on selection stores
 * the choice in ConfMgr and restarts playback.
 */
package cn.zenrevik.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.mobilead.audioad.SongAdInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeDialogUtils;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;
import cn.zenrevik.ui.mine.vipnew.QualityChoiceAdapterV2;

import java.util.List;

public class DialogUtils {
    /**
     * The window background is made transparent so only the inflated layout's own background
     * shows; the version line joins the version string resource, a space, the version code and the
     * release time in parentheses.
     */
    public static Dialog showAboutKuwoDialog(Context context) {
        Dialog dialog = new Dialog(context);
        View contentView = View.inflate(context, R.layout.dialog_about_kuwo, null);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        int w = getDimensionPixelSize(context, R.dimen.x500);
        int h = getDimensionPixelSize(context, R.dimen.y400);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(w, h));
        TextView version = contentView.findViewById(R.id.tv_version);
        version.setText(context.getResources().getString(R.string.version) + " " + DeviceUtils.VERSION_CODE
                + "(" + DeviceUtils.getReleaseTime() + ")");
        dialog.show();
        return dialog;
    }


    public static Dialog showAdDialog(SongAdInfo songAdInfo) {
        return null;
    }

    public static Dialog showAddToMusicListDialog(Context context, final String nowSelectName,
                                                  AddListDialog.OnAddListener listener) {
        Dialog dialog = new AddListDialog(context, nowSelectName, listener);
        dialog.show();
        return dialog;
    }

    /**
     * The charge data is cast to DownloadChargeData, so callers must pass that subtype or a
     * ClassCastException is thrown before the dialog is created.
     */
    public static Dialog showDownloadDialog(Context context, Music music, MusicChargeData downloadChargeData) {
        DownloadDialog dialog = new DownloadDialog(context);
        dialog.init(music, (DownloadChargeData) downloadChargeData);
        dialog.show();
        return dialog;
    }

    public static Dialog showDownloadQualitySelectDialog(Context context) {
        Dialog dialog = new DownloadQualitySelectDialog(context);
        dialog.show();
        return dialog;
    }

    public static Dialog showFavoriteListSelectDialog(Context context, String currentModule, Music music,
                                                      FavoriteListSelectDialog.OnAddListener listener) {
        Dialog dialog = new FavoriteListSelectDialog(context, currentModule, music, listener);
        dialog.show();
        return dialog;

    }

    /**
     * Delegates to ListeningQualitySelectDialog's static show; unlike the V2 variant below,
     * nothing is anchored and nothing is returned.
     */
    public static void showListenQualitySelectDialog(Context context) {
        ListeningQualitySelectDialog.show(context);
    }

    /**
     * 音质选择列表V2
     *
     * @param anchor
     */
    public static void showListenQualitySelectDialogV2(final Context context, final View anchor) {
        //默认位置待定
        int defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.x220);
        // The popup is sized from the x220 and y340 dimension resources and lists the now-playing
        // music's qualities under anchor. It is shown only once the list is ready: at once when
        // local quality data looks usable, otherwise after a network fetch succeeds; if the fetch
        // fails only a toast appears and the popup never shows.
        int defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.y340);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(defaultWidth, defaultHeight);
        final View contentView = View.inflate(context, R.layout.dialog_quality_list, null);
        contentView.setLayoutParams(layoutParams);

        final RecyclerView rv_quality = contentView.findViewById(R.id.rv_content);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv_quality.setLayoutManager(manager);

        final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        final List<QualityCheckItem> qualityItems = QualityUtils.initQualityData(music);

        // The window gets the same width and height as the content's layout params, so the list
        // fills it exactly.
        final PopupWindow popupWindow = new PopupWindow(contentView, defaultWidth, defaultHeight);
        Drawable drawable = context.getResources().getDrawable(R.drawable.playbar_quality_bg);
        popupWindow.setBackgroundDrawable(drawable);

        // With a background drawable set, focusable plus outside-touchable lets a tap outside the
        // popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Centers the popup horizontally under the anchor: an anchor 300px wide and a 220px popup
        // give (300-220)/2 = 40; a popup wider than the anchor gives a negative offset. The
        // anchor's width is read now, so it must already be laid out, or a width of 0 shifts the
        // popup left by half its width.
        int xOff = (anchor.getWidth() - defaultWidth) / 2;

        final QualityChoiceAdapterV2 adapter = new QualityChoiceAdapterV2(context);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseKuwoAdapter baseKuwoAdapter, int position) {
                // Qualities whose ordinal is at least two above HIGHQUALITY's are gated: first on
                // login, only while the appconfig flag key_open_login_quality is on, then on VIP.
                // Either gate closes the popup and returns without touching the checked state.
                int qulity = qualityItems.get(position).ordinal;
                if (qulity > (MusicQuality.HIGHQUALITY.ordinal() + 1) && ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN && ConfMgr.getBoolValue("appconfig", "key_open_login_quality", false)) {
                    popupWindow.dismiss();
                    DialogUtils.showLoginDialog(context);
                    ToastUtil.showDefault("登录后就可以试听了~");
                    popupWindow.dismiss();
                    return;
                }
                //Vip用户才能播放的音质
                if (qulity > (MusicQuality.HIGHQUALITY.ordinal() + 1) && !MusicChargeUtils.isVipUser()) {
                    MusicChargeData musicChargeData = new MusicChargeData("", MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, null, null);
                    MusicChargeDialogUtils.showSingleListenVipDialog(null, null, null, musicChargeData, null);
                    popupWindow.dismiss();
                    return;
                }

                QualityCheckItem curItem = (QualityCheckItem) baseKuwoAdapter.getItem(position);
                // Tapping the item that is already checked skips all of this and only refreshes
                // and closes. Otherwise every item is cleared first, then the tapped one is set,
                // so exactly one stays checked.
                if (curItem != null && !curItem.isChecked) {
                    for (int i = 0; i < qualityItems.size(); i++) {
                        if (qualityItems.get(i) != null) {
                            qualityItems.get(i).isChecked = false;
                        }
                    }
                    // After marking, the chosen ordinal is persisted under music_quality_when_play
                    // so the choice outlives this popup.
                    curItem.isChecked = true;

                    //根据用户的选择的音质设置该项参数
                    ConfMgr.setIntValue("", "music_quality_when_play", curItem.ordinal, true);

                    /**
                     * 播放列表内修改以后，将该项值置位True，后续收藏到本地歌单等一系列动作会进行对应的处理
                     */
                    MusicList nowMusicList = ModMgr.getPlayControl().getNowPlayingList();
                    Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();
                    if (curMusic != null)
                        curMusic.isChangeQuality = true;
                    // Playback restarts so the new quality takes effect: a radio list replays the
                    // current track at its index from position 0, any other list goes through the
                    // charge manager's single-listen check with the whole list. With no playing
                    // list nothing restarts.
                    if (nowMusicList != null) {
                        if (nowMusicList.getType() == ListType.LIST_RADIO) {
                            ModMgr.getPlayControl().play(nowMusicList, nowMusicList.indexOf(curMusic), 0);
                        } else {
                            MusicChargeManager.getInstance().checkSingleListenMusic(curMusic, nowMusicList.toList(), 0);
                        }
                    }

                }
                // Reached on the re-tap path too, so the checkmarks repaint before the popup
                // closes.
                baseKuwoAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        /**
         * 如果musiclist中没有音质资源，或者只有高品音质资源，去网络获取一下音质资源
         */
        if ((!music.isFormPayMusicLib() && qualityItems.size() == 1) || (music.isFormPayMusicLib() && qualityItems.size() == 0) || (music != null && music.getBestResource().size == 0)) {

            // Reached when non-pay-library music lists only one quality, pay-library music lists
            // none, or the best resource reports size 0; the fetch refreshes the quality data for
            // this music.
            MusicQualityUtils musicQualityUtils = new MusicQualityUtils();
            musicQualityUtils.fetchMusicQuality(music, new MusicQualityUtils.CheckMusicQualityListener() {
                @Override
                public void onFailed() {
                    ToastUtil.showDefault("获取音质资源失败");
                }

                @Override
                public void onSuccess() {
                    // The same list object is refilled in place rather than replaced, because the
                    // click listener above captured qualityItems and indexes into it by position.
                    qualityItems.clear();
                    qualityItems.addAll(QualityUtils.initQualityData(music));
                    adapter.setList(qualityItems);
                    rv_quality.setAdapter(adapter);
                    popupWindow.showAsDropDown(anchor, xOff, 0);
                }
            });

        } else {
            // Local quality data is usable, so the list is bound and the popup shown immediately.
            adapter.setList(qualityItems);
            rv_quality.setAdapter(adapter);
            popupWindow.showAsDropDown(anchor, xOff, 0);
        }

    }


    /**
     * The given context is not used; the login dialog is built on MainActivity's instance, so that
     * activity must exist.
     */
    public static Dialog showLoginDialog(Context context) {
        Dialog dialog = new MobieLoginDialog(MainActivity.getInstance());
        dialog.show();
        return dialog;
    }

    public static Dialog showSelectListDialog(Context context, List<String> names, SelectListDialog.OnSelectConfirmListener listener) {
        Dialog dialog = new SelectListDialog(context, "确定", names, listener);
        dialog.show();
        return dialog;
    }


    /**
     * 显示一个简单的白色弹窗
     *
     * @param context
     * @param title
     * @param message
     * @param listener
     */
    public static Dialog showSimpleWhiteDialog(final Context context, String title, String message, String bntPosition,
                                               final DialogInterface.OnClickListener listener) {
        // One-button form: the message scrolls inside the fixed-size dialog and the button sends
        // -1 (BUTTON_POSITIVE) to listener. With no listener a tap just dismisses; with one, the
        // dialog stays open unless the listener dismisses it.
        final Dialog dialog = new Dialog(context, R.style.KwDialog);
        View contentView = View.inflate(context, R.layout.dialog_new_one_btn_layout, null);
        int dialogWidth = getDimensionPixelSize(context, R.dimen.x600);
        int dialogHeight = getDimensionPixelSize(context, R.dimen.y400);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        dialog.setContentView(contentView, params);

        TextView messageView = contentView.findViewById(R.id.tv_dialog_message);
        messageView.setText(message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onClick(dialog, -1);
                }
            }
        };

        // The button is found by id and bound only when the layout contains it; the same check
        // guards the negative button in the next overload.
        TextView bntPositiveView =  contentView.findViewById(R.id.btn_positive);
        if (bntPositiveView != null) {
            bntPositiveView.setText(bntPosition);
            bntPositiveView.setOnClickListener(clickListener);
        }

        dialog.show();
        return dialog;
    }

    /**
     * 显示一个简单的白色弹窗
     *
     * @param context
     * @param title
     * @param message
     * @param listener
     */
    public static Dialog showSimpleWhiteDialog(final Context context, String title, String message, String bntPosition,
                                               String bntNeg, final DialogInterface.OnClickListener listener) {
        // Two-button form of the overload above: btn_positive sends -1, btn_nagetive sends -2 and
        // btn_netural sends -3, any other id is ignored, and a null listener makes a tap dismiss.
        final Dialog dialog = new Dialog(context, R.style.KwDialog);
        View contentView = View.inflate(context, R.layout.dialog_new_two_btn, null);
        int dialogWidth = getDimensionPixelSize(context, R.dimen.x600);
        int dialogHeight = getDimensionPixelSize(context, R.dimen.y400);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        dialog.setContentView(contentView, params);

        TextView messageView = contentView.findViewById(R.id.tv_dialog_message);
        messageView.setText(message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    switch (v.getId()) {
                        case R.id.btn_positive:
                            listener.onClick(dialog, -1);
                            break;
                        case R.id.btn_nagetive:
                            listener.onClick(dialog, -2);
                            break;
                        case R.id.btn_netural:
                            listener.onClick(dialog, -3);
                            break;
                    }
                }
            }
        };

        TextView bntPositiveView =  contentView.findViewById(R.id.btn_positive);
        if (bntPositiveView != null) {
            bntPositiveView.setText(bntPosition);
            bntPositiveView.setOnClickListener(clickListener);
        }

        TextView  bntNegView =  contentView.findViewById(R.id.btn_nagetive);
        if (bntNegView != null) {
            bntNegView.setText(bntNeg);
            bntNegView.setOnClickListener(clickListener);
        }
        dialog.show();
        return dialog;
    }

    private static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * 显示一个简单的白色弹窗
     *
     * @param context
     * @param title
     * @param message
     * @param listener
     */
    public static Dialog showSimpleWhiteDialog(final Context context, String title, String message, String bntPosition, String btnNegative,
                                               String btnNeutral, final DialogInterface.OnClickListener listener) {
        // Builds the button row separately: the count of non-empty labels picks a one-, two- or
        // three-button layout, which is added into layout_dialog_buttons. Here a null listener
        // means taps do nothing and the dialog is not dismissed; with a listener, dismissing is
        // left to it.
        final Dialog dialog = new Dialog(context, R.style.KwDialog);
        View contentView = View.inflate(context, R.layout.dialog_simple_white, null);
        ViewGroup bottomLayout = contentView.findViewById(R.id.layout_dialog_buttons);
        int dialogWidth = getDimensionPixelSize(context, R.dimen.x600);
        int dialogHeight = getDimensionPixelSize(context, R.dimen.y400);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        dialog.setContentView(contentView, params);

        ((TextView) contentView.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_dialog_message)).setText(message);

        // Example: labels "OK", "" and null leave 3 - 1 - 1 = 1, so the one-button layout is used;
        // three empty labels leave 0, no case matches, buttonsLayout stays null and the button
        // area is hidden.
        int buttonShowCount = 3;    //determine how many buttons should show if all show up is 3;
        if (TextUtils.isEmpty(bntPosition)) {
            --buttonShowCount;
        }
        if (TextUtils.isEmpty(btnNegative)) {
            --buttonShowCount;
        }
        if (TextUtils.isEmpty(btnNeutral)) {
            --buttonShowCount;
        }
        View buttonsLayout = null;
        switch (buttonShowCount) {
            case 1:
                buttonsLayout = View.inflate(context, R.layout.layout_one_buttons_white, null);
                break;
            case 2:
                buttonsLayout = View.inflate(context, R.layout.layout_two_buttons_white, null);
                break;
            case 3:
                buttonsLayout = View.inflate(context, R.layout.layout_three_buttons_white, null);
                break;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.btn_positive:
                            listener.onClick(dialog, -1);
                            break;
                        case R.id.btn_nagetive:
                            listener.onClick(dialog, -2);
                            break;
                        case R.id.btn_netural:
                            listener.onClick(dialog, -3);
                            break;
                    }
                }
            }
        };

        // Labels are bound by view id, not by position: each label goes to whichever of the three
        // ids the chosen layout contains, and ids it lacks are skipped.
        if (buttonsLayout != null) {
            final TextView btnPositive = buttonsLayout.findViewById(R.id.btn_positive);
            if (btnPositive != null) {
                btnPositive.setText(bntPosition);
                btnPositive.setOnClickListener(clickListener);
            }
            final TextView btnNegativeView = buttonsLayout.findViewById(R.id.btn_nagetive);
            if (btnNegativeView != null) {
                btnNegativeView.setText(btnNegative);
                btnNegativeView.setOnClickListener(clickListener);
            }
            final TextView btnNeutralView = buttonsLayout.findViewById(R.id.btn_netural);
            if (btnNeutralView != null) {
                btnNeutralView.setText(btnNeutral);
                btnNeutralView.setOnClickListener(clickListener);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.addView(buttonsLayout);
        } else
            bottomLayout.setVisibility(View.GONE);

        dialog.show();
        return dialog;
    }


    /**
     * 发起绑定提示框
     */
    public static void showToBindCountDialog() {
        // Nothing is shown when MainActivity has no instance or is finishing, since a dialog
        // cannot be attached to a finishing window; the same guard opens each dialog method below.
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            String message = activity.getResources().getString(R.string.dialog_content_tips_to_bind);
            String nickName = ModMgr.getUserInfoMgr().getUserInfo().getNickName();
            // Only the first XXXX in the message is replaced, and only when a nickname is set;
            // otherwise the placeholder text stays as written.
            if (!TextUtils.isEmpty(nickName)) {
                message = message.replaceFirst("XXXX", nickName);
            }
            DialogUtils.showSimpleWhiteDialog(activity, "", message, "确认绑定", "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons dismiss here, but only the positive button goes on to bind the
                    // VIP to the account.
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        MusicChargeUtils.bindVipToCount();
                    }
                }
            });
        }
    }

    public static void showToLoginAndBindDialog() {
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
        }
    }

    /**
     * Returns true once the dialog is shown and false when there is no live MainActivity; the
     * positive button hands off to DialogHolder.ShowVipPayDlgInterface with the music-library
     * download path and this music.
     */
    public static boolean showVipDownQualityDialog(Music music) {
        //在主页显示非标品音质开通会员对话框
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            Resources resources = activity.getResources();
            String message = resources.getString(R.string.dialog_vip_open_down_quality_tips);
            String ok = resources.getString(R.string.dialog_vip_open_ok);
            MusicBagLog.PathFrom path = MusicBagLog.PathFrom.MUSICLIB_DOWNLOAD;
            showSimpleWhiteDialog(activity, "酷我提示", message, ok, new DialogHolder.ShowVipPayDlgInterface(activity, path, music));
            return true;
        }
        return false;
    }

    /**
     * After the user acknowledges, a user who is still not logged in is passed on to
     * showToLoginAndBindDialog.
     */
    public static void showVipPayFinishedDialog() {
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            String message = activity.getResources().getString(R.string.dialog_content_vip_pay_finished);
            DialogUtils.showSimpleWhiteDialog(activity, "", message, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!UserInfoHelper.isUserLogon()) {
                        DialogUtils.showToLoginAndBindDialog();
                    }
                }
            });
        }
    }

    /**
     * Same flow as the pay-finished dialog, with the exchange-finished message.
     */
    public static void showVipExchangeFinishedDialog() {
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            String message = activity.getResources().getString(R.string.dialog_content_vip_changed_finished);
            DialogUtils.showSimpleWhiteDialog(activity, "", message, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!UserInfoHelper.isUserLogon()) {
                        DialogUtils.showToLoginAndBindDialog();
                    }
                }
            });
        }
    }


}
