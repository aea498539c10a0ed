/*
 * Module interface that starts and stops the push service with a given Context.
 */
package cn.zenrevik.mod.push;

import android.content.Context;

import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IPushMgr extends IModuleBase {
	public void startPushService(Context ctx);
	public void stopPushService(Context ctx);
}
