/*
 * Turns a log record into a form body and posts it over HTTP, reporting the result's isOk as
 * success.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.util.Log;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ServiceLogSender {

    private static final String TAG = "ServiceLogSender";

    /**
     * Base64-encodes the record string's default-charset bytes, then URL-encodes that so '+', '/'
     * and '=' survive as the form value under the key log. If UTF-8 were unsupported, the Base64
     * text would be sent without URL encoding.
     */
    public static  boolean send(KwBaseLog log) {
        String  logContent = log.toLogString();
        Log.d("servicelog",""+logContent);
        LogMgr.e("艾迦号log","logContent: "+logContent);
        logContent = Base64Coder.encode(logContent.getBytes());
        try {
            logContent = URLEncoder.encode(logContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        logContent="log="+logContent;
        return send(logContent);
    }

    private static boolean send(String sendContent) {
        HttpSession session = new HttpSession();
        // Each call builds a new session with a 3000 ms timeout.
        session.setTimeout(3000);
        byte[] data;
        try {
            data = sendContent.getBytes("utf-8");
        }catch (UnsupportedEncodingException e){
            data = sendContent.getBytes();
        }
        String url="http://log-collector.example/carinfo?";
        HttpResult result = session.post(
                url,
                data
                );

        LogMgr.e("艾迦号log","log result: "+result.errorDescribe);
        return result.isOk();
    }
}
