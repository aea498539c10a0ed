/*
 * Plain record of one download's settings and live state, kept in public fields that callers read
 * and write directly. id starts at -1, and progress and speed start at zero.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy;

public class DownloadTask {
    public String category;
    public int downFrom;
    public String downFromAction;
    public String format;
    public int id = -1;
    public Music music;
    public Object param;
    public DownloadProxy.Quality quality;
    public String rate;
    public int retryTimes;
    public int showIndex;
    public DownloadState state;
    public int StateEx;
    public float progress = 0.0f;
    public float speed = 0.0f;
}
