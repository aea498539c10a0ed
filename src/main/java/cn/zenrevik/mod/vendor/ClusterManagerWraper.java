package cn.zenrevik.mod.vendor;

import android.cluster.ClusterManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.PlayProxy;

/**
 * Sends the playing song's name, times, picture and play state to the instrument cluster. Where
 * there is no cluster service, or the cluster platform cannot be read, the failures are logged and
 * nothing else happens. The name last sent is remembered so that the frequent notifyMusicName
 * calls send only a change; resetCurrentInfos forgets it, and the picture, when another source
 * takes the cluster.
 */
public final class ClusterManagerWraper {
    private static final String TAG = "ClusterManagerWraper";
    private static final ClusterManagerWraper instance = new ClusterManagerWraper();

    private ClusterManager clusterManager;
    private volatile String currentName;
    private volatile String currentPicURI;

    private ClusterManagerWraper() {
    }

    public static ClusterManagerWraper getInstance() {
        return instance;
    }

    /**
     * Name, times, picture and state. Times are in milliseconds.
     */
    public void notifyInfo(String name, int duration, int pos, String picURI, PlayProxy.Status status) {
        notifyInfoWithoutImg(name, duration, pos, status);
        notifyHeadPic(picURI);
    }

    public void notifyInfoWithoutImg(String name, int duration, int pos, PlayProxy.Status status) {
        notifyName(name);
        Bundle data = new Bundle();
        data.putInt(ClusterManager.Key.MEDIA_CUR_TIME, pos);
        data.putInt(ClusterManager.Key.MEDIA_TOTAL_TIME, duration);
        send(ClusterManager.Cmd.ACU_MEDIA_TIME, data);
        notifyPlayState(status);
    }

    /**
     * Sends the name of the song now playing, if it is not the one sent last.
     */
    public void notifyMusicName() {
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        notifyName(music != null ? music.name : null);
    }

    /**
     * The album picture's URI; null tells the cluster there is no picture.
     */
    public void notifyHeadPic(String uri) {
        currentPicURI = uri;
        Bundle data = new Bundle();
        data.putString(ClusterManager.Key.MEDIA_ALBUM_URI, uri);
        send(ClusterManager.Cmd.ACU_MEDIA_ALBUM, data);
    }

    /**
     * PLAYING and BUFFERING show as started, PAUSE as paused, INIT and STOP as stopped.
     */
    public void notifyPlayState(PlayProxy.Status status) {
        int state;
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            state = ClusterManager.State.MEDAI_STATE_START;
        } else if (status == PlayProxy.Status.PAUSE) {
            state = ClusterManager.State.MEDAI_STATE_PAUSE;
        } else {
            state = ClusterManager.State.MEDAI_STATE_STOP;
        }
        Bundle data = new Bundle();
        data.putInt(ClusterManager.Key.CLUSTER_STATE, state);
        send(ClusterManager.Cmd.ACU_MEDIA_STATE, data);
    }

    public String getCurrentPicURI() {
        return currentPicURI;
    }

    public void resetCurrentInfos() {
        currentName = null;
        currentPicURI = null;
    }

    private void notifyName(String name) {
        if (TextUtils.equals(name, currentName)) {
            return;
        }
        currentName = name;
        Bundle data = new Bundle();
        data.putString(ClusterManager.Key.MEDIA_NAME, name);
        send(ClusterManager.Cmd.ACU_MEDIA_NAME, data);
    }

    private synchronized void send(int commandId, Bundle data) {
        try {
            if (clusterManager == null) {
                clusterManager = new ClusterManager(App.getInstance(), null);
            }
            clusterManager.sendCommand(commandId, data);
        } catch (Throwable t) {
            LogMgr.e(TAG, "cluster command " + commandId + " failed: " + t);
        }
    }
}
