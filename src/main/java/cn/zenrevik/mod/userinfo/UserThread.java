package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;

/**
 * One account request: fetches url on the calling (pool) thread and hands the result, which may
 * be a failed one, to the handler. A null session means a new one is used.
 */
public class UserThread implements Runnable {
    private final HttpSession session;
    private final String url;
    private final ResultHandler handler;

    public UserThread(HttpSession session, String url, ResultHandler handler) {
        this.session = session != null ? session : new HttpSession();
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResult result = session.get(url);
        handler.parseResult(result);
    }
}
