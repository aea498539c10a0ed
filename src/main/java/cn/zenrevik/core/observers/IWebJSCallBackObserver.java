package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * Attached on MessageID.OBSERVER_WEB_JS_CALLBACK; passes a key and message on to the web page.
 */
public interface IWebJSCallBackObserver extends IObserverBase {
    void onJSCallBack(String key, String msg);
}
