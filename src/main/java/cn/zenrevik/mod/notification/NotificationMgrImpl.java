/*
 * Turns playback and lyrics events into notification updates, delegating every display call to a
 * single notification manager created at construction. init registers the play-control observer
 * and this object as lyrics observer with the message manager, and release detaches the same two
 * instances, so events only arrive between those calls. Play-control events look up or receive the
 * music and re-show the notification, a downloaded head picture triggers a refresh carrying its
 * status, and each download-state call maps one-to-one onto a manager send method.
 */
package cn.zenrevik.mod.notification;

import android.app.Service;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.notification.manager.KwNotificationManager;

import java.util.List;

public class NotificationMgrImpl implements INotificationMgr, ILyricsObserver  {
    
    private static final String TAG = "NotificationMgrImpl";
    /**
     * Assigned once in the constructor and never reassigned, so every delegating method can use it
     * without a null check.
     */
    private KwNotificationManager notificationManager = null;
    
    public NotificationMgrImpl() {
        notificationManager = new KwNotificationManager();
    }

    @Override
    public void init() {
        // The observer field's initializer runs before the constructor body, so it is already
        // non-null here; release must detach these exact two instances.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICS, this);
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS, this);
    }
    
    /**
     * Kept in a field rather than created inline so the identical instance can be detached in
     * release.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        
        @Override
        public void IPlayControlObserver_Play(Music music) {
        }
        
        @Override
        public void IPlayControlObserver_Pause() {
            // Pause and continue events carry no music, so the now-playing music is fetched and
            // shown with null lyric text.
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            notifyPlay(music,  null);
        }
        
        @Override
        public void IPlayControlObserver_Continue() {
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            notifyPlay(music,  null);
        }
        
        @Override
        public void IPlayControlObserver_ChangeCurList() {
        }
        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isNetwork) {
            // Shows "正在缓冲" in the lyric line for a network play. Otherwise the line stays empty.
            String str = isNetwork ? "正在缓冲" : null;
            notifyPlay(music, str);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            notifyPlay(music,  null);
        }
        // Ignores the music argument and re-reads the now-playing music; if that is null, nothing
        // is shown. Example: artist "A" and name "B" give the line "A-B".
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            Music currentMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            if (currentMusic != null) {
                String str = currentMusic.artist + "-" + currentMusic.name;
                notifyPlay(currentMusic,  str);
            }
        }
        
    };
    
    @Override
    public void notifyPlay(Music music, String lyrics) {
        notificationManager.showNotification(music, lyrics);
    }
    
    @Override
    public void notifyPlay(Music music, String lyrics,
            LyricsDefine.DownloadStatus pic) {
        notificationManager.showNotification(music, lyrics, pic);
    } 

    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status,
            Bitmap pic) {
        // Only a non-null bitmap causes a refresh; the bitmap itself is not forwarded, only the
        // status and the now-playing music.
        if (pic != null) {
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            notifyPlay(music, null, status);
        }
    }
    
    /**
     * The remaining lyrics callbacks are required by the observer interface and do nothing here.
     */
    @Override
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status,
            Bitmap pic, boolean isManually) {}

    @Override
    public void ILyricObserver_BackgroundPic_Changed(Bitmap pic,
            boolean isDefBg, boolean isError) {}

    @Override
    public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status,
            ILyrics lyrics, ILyrics extLyrics, boolean isManually) {}

    @Override
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status,
            List<LyricsDefine.LyricsListItem> list) {}

    @Override
    public void clearAllNotification() {
        notificationManager.clearAllNotfication();        
    }

    @Override
    public void clearNotification(int notifyID) {
        notificationManager.clearNotifcation(notifyID);        
    }

    /**
     * Each download callback forwards the task unchanged to the matching manager send method.
     */
    @Override
    public void downloadPause(DownloadTask task) {
        notificationManager.sendPauseNotification(task);        
    }

    @Override
    public void downloadRunning(DownloadTask task) {
        notificationManager.sendRunningNotification(task);        
    }

    @Override
    public void downloadFinish(DownloadTask task) {
        notificationManager.sendFinishNotification(task);        
    }

    @Override
    public void downloadFail(DownloadTask task) {
        notificationManager.sendFailNotification(task);        
    }

    @Override
    public void downloadCancel(DownloadTask task) {
        notificationManager.sendCancelNotification(task);        
    }

    @Override
    public void downloadError(DownloadTask task) {
        notificationManager.sendErrorNotification(task);        
    }

    @Override
    public void startServiceNotify(Service service) {
        // Hands foregrounding of the given service to the notification manager.
        notificationManager.startForegroundNotify(service);
        
    }


}
