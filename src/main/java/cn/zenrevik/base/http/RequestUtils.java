package cn.zenrevik.base.http;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Asynchronous requests whose response body is a JSON object.
 */
public class RequestUtils {

    public interface TSNetworkCallBack {
        void onFail(String s);

        void onSuccess(JSONObject jsonObject) throws Exception;
    }

    /**
     * Sends content to url: as the query of a GET when isGet, else as a POST body. flowLimit is
     * passed to HttpSession.setFlowLimit. The callback runs on the main thread: onSuccess with the
     * parsed body, onFail when the request fails, the body is not a JSON object or onSuccess throws.
     */
    public static void request(String url, byte[] content, final TSNetworkCallBack callBack,
                               boolean isGet, boolean flowLimit) {
        HttpNotify notify = new HttpNotify() {
            @Override
            public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
                try {
                    callBack.onSuccess(new JSONObject(result.dataToString()));
                } catch (Exception e) {
                    callBack.onFail(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
                callBack.onFail(result.errorDescribe);
            }
        };
        HttpSession session = new HttpSession();
        session.setFlowLimit(flowLimit);
        boolean started;
        if (isGet) {
            String query = new String(content, Charset.forName("UTF-8"));
            started = session.asyncGet(url + (url.contains("?") ? "&" : "?") + query, notify);
        } else {
            started = session.asyncPost(url, notify, content);
        }
        if (!started) {
            callBack.onFail("invalid url: " + url);
        }
    }
}
