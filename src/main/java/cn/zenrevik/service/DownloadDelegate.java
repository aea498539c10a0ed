package cn.zenrevik.service;

import cn.zenrevik.base.bean.Music;

/**@brief the observer of downloading song or app
 */
public interface DownloadDelegate {
    /**
     * Reported through DownloadDelegate_Finish; SUCCESS is the only value that means the download
     * completed.
     */
    public static enum ErrorCode {
        /** Success of downloading */
        SUCCESS,

        /** The copyright system's antistealing is failed */
        ANTISTEALING_FAILED,

        /** The network is not available */
        NO_NET,

        /** Downloading error from the network */
        NET_ERROR,

        /** There is a error report in I/O operation. */
        IO_ERROR,

        /** The SD card is unavailable */
        NO_SDCARD,

        /** The size of free space in the mobile phone is not enough. */
        NOSPACE,

        /** In the middle of the download, the size of space is not enough. */
        LIMIT_SPACE,

        /** only wifi mode. */
        ONLYWIFI,

        /** Other errors. */
        OTHERS
    }

    /* 下载数据的来源 */
    public static enum DataSrc {
        /**
         * Passed to DownloadDelegate_Start to report where the task's data comes from.
         */
        NET,
        LOCAL_PART,
        LOCAL_FULL
    }

    /**
     * A class nested in an interface is implicitly public and static, so callers create it without
     * a delegate instance.
     */
    final class HttpInfo {

        /**
         * Every field starts as an empty string or zero, so an untouched instance prints empty
         * values rather than "null".
         */
        public String url = "";
        public String url302 = "";
        public int code = 0;
        public String serverIP = "";
        public String proxy = "";
        public long connectTime = 0;

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("HttpInfo ");
            b.append("u:").append(url);
            b.append("|302:").append(url302);
            b.append("|c:").append(code);
            b.append("|sip:").append(serverIP);
            b.append("|p:").append(proxy);
            b.append("|ct:").append(connectTime);
            return b.toString();
        }
    }

    /**@brief Callback function when the download task is prepared to be started
     * @param[in] task_id The task ID
     * @param[in] url The URL of downloading address
     * @param[in] local_path The local path will be saved
     * @param[in] type The download type
     * @param[in] group The download group
     * @param[in] quality The associated music quality
     */
    public void DownloadDelegate_Start(int task_id, String url, String local_path, 
        int type, int group, int quality, DataSrc src, HttpInfo httpInfo);

    /**@brief The callback function to be invoked when the downloading is progressing
     * @param[in] task_id The task ID
     * @param[in] file_size The file size (byte) of that to be downloaded
     * @param[in] finishsize The down finished size
     * @param[in] percent The complete percent
     */
    public void DownloadDelegate_Progress(int task_id, int file_size, int finishsize, 
        float percent);

    /**@brief The callback function to be invoked when the downloading is finished
     * @param task_id The task ID
     * @param err_code The result error code @sa ErrorCode
     * @param local_path The local path will be saved
     * @param music_info The Music info of associated music
     */
    public void DownloadDelegate_Finish(int task_id, DownloadDelegate.ErrorCode err_code,
        String local_path, Music music_info);
}
