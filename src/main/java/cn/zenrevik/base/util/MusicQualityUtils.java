/*
 * Fetches a song's quality resources through one async HTTP request per instance.
 * fetchMusicQuality turns the song's rid into an encrypted, Base64 query, appends it to the host
 * URL and starts the GET with this object as the callback. The start callback shows a spinner. The
 * finish and failed callbacks hide it and clear isSend; on finish the song parses the response,
 * and the listener gets onSuccess or onFailed. curMusic and mListener are set per request and read
 * by those callbacks.
 */
package cn.zenrevik.base.util;

import android.app.ProgressDialog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.MainActivity;

/**
 * 获取音质资源
 * 
 */
public class MusicQualityUtils implements IHttpNotify {

    private static final String TAG = "MusicQualityUtils";
    private static final int TIME_OUT = 10 * 1000;
    private ProgressDialog progress = null;
    private HttpSession httpSession = null;
    private Music curMusic;
    private CheckMusicQualityListener mListener;
    /**
     * Blocks a second request while one is running; both the finish and the failed callback reset
     * it.
     */
    private boolean isSend = false;

    public MusicQualityUtils() {
    }

    public void fetchMusicQuality(Music music, CheckMusicQualityListener l) {
        if (isSend)
            return;
        // A null song or one without a positive rid is refused with a toast and no listener call.
        if (music == null || music.rid <= 0) {
            ToastUtil.showDefault("该歌曲不能下载");
            return;
        }
        this.curMusic = music;
        this.mListener = l;
        StringBuffer sb = new StringBuffer();
        sb.append("type=audio_res");
        sb.append("&rid=").append(music.rid);
        String msg = sb.toString();
        byte[] sourceData = msg.getBytes();
        // The query text, such as type=audio_res&rid=123, is encrypted with the DES helper's
        // built-in key and then Base64-encoded before it is joined to the URL.
        byte[] data = KuwoDES.encrypt(sourceData, sourceData.length,
                KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        String resultStr = new String(Base64Coder.encode(data, data.length));
        String url = UrlManagerUtils.Host_N + resultStr;
        // Set before the request starts, so a call made while it runs returns at once.
        isSend = true;

        httpSession = new HttpSession();
        httpSession.setTimeout(TIME_OUT);
        httpSession.asyncGet(url, this);

    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int totalLength,
            HttpResult response) {
        // The spinner is created in the start callback, so it appears only once the request has
        // begun.
        progress = new ProgressDialog(MainActivity.getInstance());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("正在获取...");
        progress.show();
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int totalLength,
            int downloadLen, byte[] outData, int len) {
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult response) {
        if (progress != null) {
            progress.dismiss();
        }
        isSend = false;
        // A null or non-OK response, or one with no text, goes to IHttpNotifyFailed, which calls
        // onFailed and shows the toast.
        if (response == null || !response.isOk()) {
            IHttpNotifyFailed(session, response);
            return;
        }
        if (response != null && response.isOk()) {
            String str = response.dataToString();
            if (str == null) {
                IHttpNotifyFailed(session, response);
                return;
            }
            // The parse count decides the outcome: above zero calls onSuccess, and zero or less
            // calls onFailed and shows a toast.
            int count = curMusic.parseResourceStringFromQuku(str);
            if (count > 0) {
                if (mListener != null) {
                    mListener.onSuccess();
                }
                
            } else {
                if (mListener != null) {
                    mListener.onFailed();
                }
                ToastUtil.showDefault("获取音质资源失败");
            }
            
        }
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult response) {
        // Shared by transport failures and bad responses from IHttpNotifyFinish; the progress
        // dialog may already have been dismissed there.
        LogMgr.w(TAG, "http async get failed");
        if (progress != null) {
            progress.dismiss();
        }
        isSend = false;
        if (mListener != null) {
            mListener.onFailed();
        }
        ToastUtil.showDefault("获取音质资源失败");
    }
    
    public interface CheckMusicQualityListener {
        public void onSuccess();
        public void onFailed();
    }
}
