package cn.zenrevik.base.util;

import cn.zenrevik.base.http.HttpSession;

public final class HttpUtils {

    private HttpUtils() {
    }

    /** Sends the daily-activity request for ukey on a network thread; the reply is ignored. */
    public static void dosoyRequest(final String ukey) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpSession.getString(UrlManagerUtils.getDosoyUrl(ukey));
            }
        });
    }
}
