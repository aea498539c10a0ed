package cn.zenrevik.base.http;

/**
 * IHttpNotify with empty callbacks, so users override only the ones they need.
 */
public class HttpNotify implements IHttpNotify {

    @Override
    public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int len) {
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
    }
}
