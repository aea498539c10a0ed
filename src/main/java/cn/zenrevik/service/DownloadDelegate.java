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
     * @param[in] format The file format of the download
     * @param[in] temp_path The temp file the data is written to
     * @param[in] total_size The file size (byte) of that to be downloaded
     * @param[in] downloaded_size The size (byte) already downloaded
     * @param[in] bitrate The bitrate of the file
     */
    public void DownloadDelegate_Start(int task_id, String format, String temp_path, 
        int total_size, int downloaded_size, int bitrate, DataSrc src, HttpInfo httpInfo);

    /**@brief The callback function to be invoked when the downloading is progressing
     * @param[in] task_id The task ID
     * @param[in] total_size The file size (byte) of that to be downloaded
     * @param[in] downloaded_size The down finished size
     * @param[in] speed The download speed in KB/s
     */
    public void DownloadDelegate_Progress(int task_id, int total_size, int downloaded_size, 
        float speed);

    /**@brief The callback function to be invoked when the downloading is finished
     * @param task_id The task ID
     * @param err_code The result error code @sa ErrorCode
     * @param local_path The local path will be saved
     * @param music_info The Music info of associated music
     */
    public void DownloadDelegate_Finish(int task_id, DownloadDelegate.ErrorCode err_code,
        String local_path, Music music_info);
}
