/*
 * Observer interface whose single callback, contiueDownload, passes a Music and an int state.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 大背景的观察者接口
 *
 */
public interface IBigBackgroundDownloadObserver extends IObserverBase {
	void contiueDownload(Music music,int state);
	
	
}
