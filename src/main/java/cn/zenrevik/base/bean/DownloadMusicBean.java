/*
 * Mutable holder that pairs a Music with the DownloadTask that fetches it and a flag saying
 * whether that download is running. Each field is set and read through plain accessors, with no
 * checks or side effects.
 */
package cn.zenrevik.base.bean;

public class DownloadMusicBean {
    private boolean isDownLoading;
    private Music music;
    private DownloadTask downloadTask;

    public DownloadTask getDownloadTask() {
        return this.downloadTask;
    }

    public Music getMusic() {
        return this.music;
    }

    public boolean isDownLoading() {
        return this.isDownLoading;
    }

    public void setDownLoading(boolean isDowning) {
        this.isDownLoading = isDowning;
    }

    public void setDownloadTask(DownloadTask task) {
        this.downloadTask = task;
    }

    public void setMusic(Music music) {
        this.music = music;
    }
}
