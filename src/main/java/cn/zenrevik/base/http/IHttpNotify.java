package cn.zenrevik.base.http;

/**
 * Callbacks of an asynchronous HttpSession request. They run on the session's notify handler (the
 * main looper unless setNotitfyHandler gave another one) and stop once the session is cancelled.
 */
public interface IHttpNotify {

    /**
     * Called after a 2xx response's headers arrive. total is the body length (for a resumed
     * download: start position plus remaining length), or -1 if unknown.
     */
    void IHttpNotifyStart(HttpSession session, int total, HttpResult result);

    /**
     * Called after each chunk read: current counts the bytes so far (including a resume start
     * position); data holds the len bytes just read.
     */
    void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int len);

    /** Called once when the whole body was read from a 2xx response. */
    void IHttpNotifyFinish(HttpSession session, HttpResult result);

    /** Called once when the request failed: no connection, a non-2xx code or a read error. */
    void IHttpNotifyFailed(HttpSession session, HttpResult result);
}
