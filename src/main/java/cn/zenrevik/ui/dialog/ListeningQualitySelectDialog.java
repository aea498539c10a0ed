/*
 * Lets the user pick the playback quality for the song now playing. show builds the quality items
 * and attaches a click handler. It then shows the dialog at once, or first fetches the song's
 * quality resources and shows the dialog from the success callback. A gated pick leads to the
 * login or VIP dialog; otherwise the chosen ordinal is saved to configuration and the current song
 * is played again. qualityItems is shared by the click handler and the fetch callback.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeDialogUtils;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;
import cn.zenrevik.ui.mine.vipnew.QualityChoiceAdapter;

import java.util.List;

public class ListeningQualitySelectDialog extends ListDialog {

    public ListeningQualitySelectDialog(Context context) {
        super(context, "试听音质");
    }

    public static void show(final Context context) {
        final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        final ListeningQualitySelectDialog dialog = new ListeningQualitySelectDialog(context);
        final List<QualityCheckItem> qualityItems = QualityUtils.initQualityData(music);
        final QualityChoiceAdapter mAdapter = new QualityChoiceAdapter(context);
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Items whose ordinal is more than one above HIGHQUALITY's are gated: if
                // HIGHQUALITY had ordinal 2, ordinal 4 would be gated and 3 would not. Login is
                // asked for only when the user is not logged in and the config switch is on.
                // Otherwise, a gated pick by a user who isn't VIP opens the VIP dialog.
                int ordinal = qualityItems.get(position).ordinal;
                //保存播放时的音质
                if (ordinal > (MusicQuality.HIGHQUALITY.ordinal() + 1)
                        && ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN
                        && ConfMgr.getBoolValue("appconfig", "key_open_login_quality", false)) {
                    dialog.dismiss();
                    DialogUtils.showLoginDialog(context);
                    ToastUtil.showDefault("登录后就可以试听了~");
                } else if (ordinal > (MusicQuality.HIGHQUALITY.ordinal() + 1) && !MusicChargeUtils.isVipUser()) {
                    MusicChargeDialogUtils.showSingleListenVipDialog(null, null, null, new MusicChargeData("", MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, null, null), null);
                    dialog.dismiss();
                } else {
                    QualityCheckItem item = (QualityCheckItem) adapter.getItem(position);
                    // Tapping the item that is already checked saves and replays nothing, but the
                    // dialog still closes.
                    if (item != null && !item.isChecked) {
                        for (int i = 0; i < qualityItems.size(); i++) {
                            if (qualityItems.get(i) != null)
                                qualityItems.get(i).isChecked = false;
                        }
                        item.isChecked = true;
                        ConfMgr.setIntValue("", "music_quality_when_play", item.ordinal, true);

                        MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
                        Music nowPlayingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
                        if(nowPlayingMusic != null)
                            nowPlayingMusic.isChangeQuality=true;
                        // Radio lists replay the current song directly at its index. Other lists
                        // go through the charge manager's single-listen check with the whole list.
                        if (nowPlayingList != null) {
                            if(nowPlayingList.getType() == ListType.LIST_RADIO) {
                                ModMgr.getPlayControl().play(nowPlayingList, nowPlayingList.indexOf(nowPlayingMusic), 0);
                            }else{
                                MusicChargeManager.getInstance().checkSingleListenMusic(nowPlayingMusic, nowPlayingList.toList(), 0);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });


        // Resources are fetched first when a song outside the pay library has exactly one item, a
        // pay-library song has none, or the song's best resource has size 0.
        if ((!music.isFormPayMusicLib() && qualityItems.size() == 1)
                || (music.isFormPayMusicLib() && qualityItems.size() == 0)
                || (music != null && music.getBestResource().size == 0)) {
            MusicQualityUtils musicQualityUtils = new MusicQualityUtils();
            musicQualityUtils.fetchMusicQuality(music, new MusicQualityUtils.CheckMusicQualityListener() {
                @Override
                public void onFailed() {
                    // On failure only this toast appears; the dialog is never shown.
                    ToastUtil.showDefault("获取音质资源失败");
                }

                @Override
                public void onSuccess() {
                    // The list is refilled in place rather than replaced, because the click
                    // handler captured this same instance.
                    qualityItems.clear();
                    qualityItems.addAll(QualityUtils.initQualityData(music));
                    mAdapter.setList(qualityItems);
                    dialog.setBaseKuwoAdapter(mAdapter);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        } else {
            mAdapter.setList(qualityItems);
            dialog.setBaseKuwoAdapter(mAdapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }



    }

}
