/*
 * Defines the notification module's contract. It shows the now-playing music with a lyric or
 * status line and clears notifications. It reports each download task state change and puts a
 * service into the foreground.
 */
package cn.zenrevik.mod.notification;

import android.app.Service;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.mod.lyric.LyricsDefine;

public interface INotificationMgr extends IModuleBase {
    
    /**
     * 通知栏显示音乐信息
     * @param music a music need show
     * @param lyrics show lyrics
     */
    public void notifyPlay(Music music, String lyrics);
    /**
     * Variant of notifyPlay that also carries a lyrics-module download status alongside the music
     * and lyric text.
     */
    public void notifyPlay(Music music, String lyrics, LyricsDefine.DownloadStatus pic);
    
    /**
     * clear all notification
     */
    public void clearAllNotification();
    
    /**
     * clear notification by id
     * @param notifyID
     */
    public void clearNotification(int notifyID);
    
    /**
     * One callback per download task state; the caller invokes the one matching the task's new
     * state.
     */
    public void downloadPause(DownloadTask task);
    public void downloadRunning(DownloadTask task);
    public void downloadFinish(DownloadTask task);
    public void downloadFail(DownloadTask task);
    public void downloadCancel(DownloadTask task);
    public void downloadError(DownloadTask task);
    
    public void startServiceNotify(Service service);
}
