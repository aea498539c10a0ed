package cn.zenrevik.base.http;

/**
 * One-call synchronous requests.
 */
public class SimpleHttp {

    /** Posts data and returns the response body, or null if the request failed. */
    public static byte[] post(String url, byte[] data) {
        HttpResult result = new HttpSession().post(url, data);
        return result.isOk() ? result.data : null;
    }
}
