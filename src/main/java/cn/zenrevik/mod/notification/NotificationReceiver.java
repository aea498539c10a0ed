/*
 * Handles broadcast actions sent from the notification. The intent action is compared against the
 * action constants, and only the first matching branch runs. The lock action writes false to the
 * lock setting, and the desk-lyric action toggles its setting and re-shows the notification. The
 * next, previous and play/pause actions drive play control, and the exit action closes the app.
 * Actions matching no branch are ignored.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;

public class NotificationReceiver extends BroadcastReceiver{
    
    public static final String RECEIVER_PLAY_NEXT = "kuwo.musichd_car.next";
    public static final String RECEIVER_PLAY_PRE = "kuwo.musichd_car.pre";
    public static final String RECEIVER_PLAY_PLAYING = "kuwo.musichd_car.playing";
    public static final String RECEIVER_PLAY_GO_KW = "kuwo.musichd_car.go.main";
    public static final String RECEIVER_DESK_LRC_ENABLE = "kuwo.musichd_car.desklrc.enable";
    public static final String RECEIVER_DESK_LYRIC_LOCK = "kuwo.musichd_car.desklrc.lock";
    public static final String RECEIVER_EXIT_APP = "kuwo.musichd_car.exitapp";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action =intent.getAction();
        // Fetched for every action before dispatch; only the desk-lyric branch uses it.
        Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        
        if (action.equals(RECEIVER_DESK_LYRIC_LOCK)) {
            ConfMgr.setBoolValue("", "desk_lrc_lock_status", false, false);
        }else  if (action.equals(RECEIVER_DESK_LRC_ENABLE)) {
            // Flips the stored flag: true becomes false, and false, which is also the default when
            // unset, becomes true.
            if (ConfMgr.getBoolValue("", "desk_lrc_enable", false)) {
                ConfMgr.setBoolValue("", "desk_lrc_enable", false, false);
            } else {
                ConfMgr.setBoolValue("", "desk_lrc_enable", true, false);
            }
            // Re-shows the notification with the current music after the toggle.
            ModMgr.getNotificationMgr().notifyPlay(curMusic, null);
        } else if (action.equals(RECEIVER_PLAY_NEXT)) {
            ModMgr.getPlayControl().playNext();
        } else if (action.equals(RECEIVER_PLAY_PLAYING)) {
            IPlayControl mPlayControl = ModMgr.getPlayControl();
            // The status is read once, so at most one check below acts. PLAYING pauses; PAUSE,
            // STOP or INIT resume; any other status does nothing.
            PlayProxy.Status status = mPlayControl.getStatus();

            if (PlayProxy.Status.PAUSE == status) {
                mPlayControl.continuePlay();
            }
            if (PlayProxy.Status.PLAYING == status) {
                mPlayControl.pause();
            }
            if (PlayProxy.Status.STOP == status) {
                mPlayControl.continuePlay();
            }
            if (PlayProxy.Status.INIT == status) {
                mPlayControl.continuePlay();
            }

        } else if (action.equals(RECEIVER_PLAY_PRE)) {
            ModMgr.getPlayControl().playPre();
        } else if (action.equals(RECEIVER_EXIT_APP)) {
            App.getInstance().exitApp();
        } 
    }
    
}
