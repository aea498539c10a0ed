/*
 * Gives empty VIP manager callbacks, so an instance ignores both state changes and loading, and
 * subclasses override what they need.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IVipMgrObserver;

/** 
* VIP管理器回调
*/
public class VipMgrObserver implements IVipMgrObserver {

	/**
	* VIP状态发生改变
	* @see cn.zenrevik.core.observers.IVipMgrObserver#IVipMgrObserver_OnStateChanged()
	*/
	@Override
	public void IVipMgrObserver_OnStateChanged() {

	}
	
	@Override
	public void IVipMgrObserver_OnLoaded() {
		
	}

}
