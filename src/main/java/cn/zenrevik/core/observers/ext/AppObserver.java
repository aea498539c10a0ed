/*
 * Lets an OBSERVER_APP observer override just the events it uses, as KwCarPlay's observer does
 * with InitFinished. Every body is empty, so any event a subclass leaves alone does nothing.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IAppObserver;

/**
 * Empty adapter for IAppObserver; subclasses override only the app events they need.
 */
public class AppObserver implements IAppObserver {

    @Override
    public void IAppObserver_InitFinished() {
    }

    /**
     * App sends this after each later connectivity change, with NetworkStateUtil's availability
     * and wifi flags.
     */
    @Override
    public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
    }

    @Override
    public void IAppObserver_OnBackground() {
    }

    @Override
    public void IAppObserver_OnForground() {
    }

    @Override
    public void IAppObserver_OnLowMemory() {
    }

    @Override
    public void IAppObserver_OnUpdateDatabase() {
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean mounted) {
    }
}
