/*
 * Sends ad report URLs, optionally with a POST body, from one background looper thread, and keeps
 * each report that can't be delivered as a file in a log directory. A report is sent over HTTP at
 * once when the network is up; if there is no network or the send fails, it is written to a file
 * named "<millis>_<hash>". At thread start, and each time the app observer reports a connection, a
 * check message reads back the unexpired files and resends them, deleting each one that succeeds.
 * Files about seven days old are deleted when the thread starts. All sending and file work runs on
 * the thread's handler, which exists only after init has started the thread.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AdserviceLogMgr {

    private static final String LOG_SAVE_PATH = DirUtils.getDirectory(23);

    private static final int FLAG_EXIT = -1;
    private static final int FLAG_SEND_LOG = 1;
    private static final int FLAG_SEND_OFFLINE_LOG = 2;
    private static final int FLAG_CHECK = 3;
    private static final int FLAG_CLEAN_OUT_DATE_FILE = 4;

    private static ServiceLogThread serviceLogThread;
    private static AppObserver appObserver;

    /**
     * 604,800,000 ms. isOutDate adds it to the file's timestamp and then cuts the result back to
     * midnight of that day.
     */
    private static final long OUT_DATE_TIME = 7 * 24 * 60 * 60 * 1000L;  //7天，以毫秒计
    static {
        serviceLogThread = new ServiceLogThread();
    }

    /**
     * Lists the files to resend. A file qualifies only when isOutDate says it is still fresh.
     */
    private static FileFilter validFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return !isOutDate(pathname);
        }
    };
    /**
     * Used only by cleanOutTimeLog. Any file isOutDate flags is listed for deletion, including
     * names that don't parse.
     */
    private static FileFilter invalidFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return isOutDate(pathname);
        }
    };

    /**
     * 不带POST参数的上报方法
     * @param url 上报地址
     * @return 是否上报/上报失败丢进队列成功
     */
    public static boolean  cgiReport(String url) {
        return cgiReport(url, null);
    }

    /**
     * 带POST参数的上报方法
     * @param url 上报地址
     * @param param post参数
     * @return 是否上报/上报失败丢进队列成功
     */
    public static boolean  cgiReport(String url, String param) {
        // Returns true once the report is queued, not when it is delivered. If the handler is not
        // yet created or the URL is empty, it returns false and the report is dropped. The bean's
        // fileName is empty because no file exists yet.
        boolean state = true;
        String logUrl = url;

        if (serviceLogThread.handler != null && !TextUtils.isEmpty(logUrl)) {
            Message msg = serviceLogThread.handler.obtainMessage();
            msg.what = FLAG_SEND_LOG;
            msg.obj = new AdLogBean("", logUrl, param);
            serviceLogThread.handler.sendMessage(msg);
        } else {
            state = false;
        }

        return state;
    }

    /**
     * Returns true whenever the directory could be listed, even if nothing was deleted. The
     * results of each delete are ignored.
     */
    private static boolean cleanOutTimeLog(){
        boolean isClean = false;
        File offLineFileDir = new File(LOG_SAVE_PATH);
        File[] invalidFiles = offLineFileDir.listFiles(invalidFileFilter);
        if (invalidFiles != null){
            for (File file : invalidFiles) {
                KwFileUtils.deleteFile(file.getAbsolutePath());
            }
            isClean = true;
        }
        return isClean;
    }

    private static boolean deleteOffLineLog(AdLogBean adLogBean){
        boolean isDelete = false;
        // Beans read back from disk carry only the bare file name, so it is appended to
        // LOG_SAVE_PATH, the same way saveLog builds the path.
        String filePath = LOG_SAVE_PATH + adLogBean.fileName;
        isDelete = KwFileUtils.deleteFile(filePath);
        return isDelete;
    }

    /**
     * Rebuilds beans from the files saveLog wrote. A single-line file is a URL with no body. With
     * more lines, the last line is the POST body and all earlier lines are joined with no
     * separator as the URL. For example, "u\np" gives url "u" and param "p". A file that fails to
     * read is skipped. An empty result gives null, not an empty list.
     */
    private static List<AdLogBean> getOffLineLogs() {
        List<File> offLineFiles = getOfflineFiles();
        List<AdLogBean> adLogBeanList = new ArrayList<AdLogBean>();

        BufferedInputStream bufferedInputStream = null;
        for (File file : offLineFiles) {
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                byte[] arr = new byte[256];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                while ((len = bufferedInputStream.read(arr)) != -1) {
                    baos.write(arr,0,len);
                }

                // Decodes with the platform default charset, the same one saveLog uses through
                // getBytes().
                String content = baos.toString();
                String[] arrContent = content.split("\n");

                String post = "";
                StringBuilder logUrl = new StringBuilder();
                if (arrContent.length == 1){
                    logUrl.append(content);
                } else if (arrContent.length > 1){
                    for (int i = 0; i < arrContent.length - 1; i++) {
                        logUrl.append(arrContent[i]);
                    }
                    post = arrContent[arrContent.length - 1];
                }

                adLogBeanList.add(new AdLogBean(file.getName(), logUrl.toString(), post));
            } catch (Exception e) {

            } finally {
                if (bufferedInputStream != null){
                    try {
                        bufferedInputStream.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return adLogBeanList.size()>0?adLogBeanList:null;
    }

    private static List<File> getOfflineFiles() {
        File offLineFileDir = new File(LOG_SAVE_PATH);
        File[] offLineFiles = offLineFileDir.listFiles(validFileFilter);
        // Called only after hasOfflineFiles found at least one fresh file.
        return Arrays.asList(offLineFiles);
    }

    private static boolean hasOfflineFiles() {
        File offLineFileDir = new File(LOG_SAVE_PATH);
        File[] offLineFiles = offLineFileDir.listFiles(validFileFilter);
        return  offLineFiles != null && offLineFiles.length > 0;
    }

    /**
     * Every splash ad calls this. Because a Thread can be started only once, the state check makes
     * every later call return without registering another observer.
     */
    public static void init() {
        // Every splash ad calls this; the thread and its observer are set up by the first.
        if (serviceLogThread.getState() != Thread.State.NEW) {
            return;
        }
        serviceLogThread.start();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver = new AppObserver() {
            @Override
            public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
                // A connection only queues a check. The check itself tests the network again
                // before reading any files.
                if (isConnected && null != serviceLogThread.handler) {
                    serviceLogThread.handler.sendEmptyMessage(FLAG_CHECK );
                }
            }
        });
    }

    /**
     * Reads the millisecond timestamp before the first "_" in names made by saveLog. A file
     * written at 15:00 on some day expires at 00:00 seven days later, that is after 6 days and 9
     * hours. Anything that is not a regular file, has no "_", or has a non-digit prefix counts as
     * expired.
     */
    private static boolean isOutDate(File file){
        if (file != null && file.isFile()) {
            String fileName = file.getName();
            if (fileName.contains("_")) {
                String[] fileNames=fileName.split("_");
                String logTimeStr = fileNames[0];
                if (TextUtils.isDigitsOnly(logTimeStr)) {
                    long logTime = Long.parseLong(logTimeStr);
                    long currentTime = System.currentTimeMillis();
                    Date currentDate = new Date(currentTime);
                    Date logDate = new Date(logTime + OUT_DATE_TIME);
                    Calendar calendar =  Calendar.getInstance();
                    calendar.setTime(logDate);
                    Date outDataTime = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).getTime();
                    return !currentDate.before(outDataTime);
                }
            }
        }
        return true;
    }

    /**
     * Runs on the log thread and blocks its queue for up to the 3000 ms timeout. A non-empty param
     * is POSTed as UTF-8 bytes, falling back to default-charset bytes; otherwise a GET is sent.
     * Success means result.isOk().
     */
    private static boolean logSender(String url, String param) {
        LogMgr.e("adLog_logSender", "url=" + url + " param=" + param);
        HttpResult result = null;
        HttpSession mSession = new HttpSession();
        mSession.setTimeout(3000L);
        if (param != null && param.length() > 0) {
            byte[] data = null;
            try {
                data = param.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                data = param.getBytes();
            }
            result = mSession.post(url, data);
        } else {
            result = mSession.get(url);
        }

        return result.isOk();
    }

    /**
     * FLAG_EXIT only removes pending check messages. The looper keeps running and still handles
     * later sends.
     */
    public static void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        if (serviceLogThread.handler != null)
            serviceLogThread.handler.sendEmptyMessage(FLAG_EXIT);
    }

    /**
     * The URL and body are stored on two lines only when the body is non-empty, which is what
     * getOffLineLogs expects. Two identical reports saved in the same millisecond map to one file
     * name. A write error is swallowed, and that report is lost.
     */
    private static void saveLog(String logUrl, String post){
        String logContent = logUrl;

        if (!TextUtils.isEmpty(post)){
            logContent = logUrl + "\n" + post;
        }

        String fileName = LOG_SAVE_PATH + System.currentTimeMillis() + "_" + logContent.hashCode();

        BufferedOutputStream bufferedOutputStream = null;

        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(fileName));
            bufferedOutputStream.write(logContent.getBytes());
        } catch (Exception e) {

        } finally {
            if (bufferedOutputStream != null){
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Called from FLAG_CHECK on the log thread. It posts the batch as a message instead of sending
     * inline, so the batch runs after messages already in the queue.
     */
    private static void sendOfflineLog(){
        if (!hasOfflineFiles()) {
            return;
        }
        if (serviceLogThread.handler != null) {
            List<AdLogBean> logBeen = getOffLineLogs();
            if (logBeen != null) {
                Message msg = serviceLogThread.handler.obtainMessage();
                msg.what = FLAG_SEND_OFFLINE_LOG;
                msg.obj = logBeen;
                serviceLogThread.handler.sendMessage(msg);
            }
        }
    }

    /**
     * fileName is empty for new reports and holds the on-disk name for reloaded ones. It is used
     * only to delete the file after a successful resend.
     */
    static class AdLogBean{
        String fileName;
        String url;
        String param;

        public AdLogBean(String fileName, String url, String param) {
            this.fileName = fileName;
            this.url = url;
            this.param = param;
        }
    }

    /**
     * handler is assigned inside run, so it stays null until the thread reaches that point. Every
     * caller checks it for null first.
     */
    private static class ServiceLogThread extends Thread {
        private Handler handler = null;
        ServiceLogThread() {
            super("AdServiceLogThread");
        }

        @Override
        @SuppressLint("HandlerLeak")
        public void run() {
            // The no-argument Handler binds to the current thread's Looper, so prepare must come
            // before the Handler is created.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case FLAG_EXIT:
                            this.removeMessages(FLAG_CHECK);
                            break;
                        case FLAG_SEND_LOG:
                            AdLogBean logBean = (AdLogBean) msg.obj;

                            // The report is saved by default, so with no network it is kept
                            // without trying a send.
                            boolean isSaveLog = true;

                            if (NetworkStateUtil.isAvaliable()){
                                isSaveLog = !logSender(logBean.url, logBean.param);
                            }

                            if (isSaveLog) {
                                saveLog(logBean.url, logBean.param);
                            }

                            break;
                        case FLAG_SEND_OFFLINE_LOG:
                            List<AdLogBean> offLines = null;
                            try {
                                offLines = (List<AdLogBean>) msg.obj;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (offLines != null){
                                boolean isSend;

                                // Each stored report is tried on its own, with the network checked
                                // again each time. A failure leaves its file in place for the next
                                // check.
                                for (AdLogBean adLogBean : offLines) {
                                    isSend = false;
                                    if (NetworkStateUtil.isAvaliable()) {
                                        isSend = logSender(adLogBean.url, adLogBean.param);
                                    }
                                    if (isSend)
                                        deleteOffLineLog(adLogBean);

                                }
                            }
                            break;
                        case FLAG_CHECK:
                        if (NetworkStateUtil.isAvaliable()) {
                            // Drops any batch still queued, since it would hold the same files
                            // that sendOfflineLog is about to read again.
                            this.removeMessages(FLAG_SEND_OFFLINE_LOG);
                            sendOfflineLog();
                        } else {
                            // With no network, it checks again after 600,000 ms (10 minutes).
                            handler.sendEmptyMessageDelayed(FLAG_CHECK, 10 * 60 * 1000);
                        }
                        break;
                        case FLAG_CLEAN_OUT_DATE_FILE:
                            cleanOutTimeLog();
                            break;
                    }
                }
            };
            // The check runs first, but the batch it posts lands behind the cleanup message, so
            // expired files are deleted before the batch is sent. The batch already excludes them.
            handler.sendEmptyMessage(FLAG_CHECK);
            handler.sendEmptyMessage(FLAG_CLEAN_OUT_DATE_FILE);
            Looper.loop();
        }
    }

}
