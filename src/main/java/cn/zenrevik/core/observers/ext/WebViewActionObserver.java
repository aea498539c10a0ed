/*
 * Supplies no-op web view action callbacks; each ignores its arguments, so subclasses override
 * only the actions they handle.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IWebViewActionObserver;

public class WebViewActionObserver implements IWebViewActionObserver {

	
	@Override
	public void onNetworkStateChanged(boolean isSuccess) {
	}

	@Override
	public void onShareSina(int flag, String info) {
		
	}

	@Override
	public void onGoTop(int explodePoint) {
	}

	@Override
	public void onRefersh(int explodePoint) {
		
	}

}
