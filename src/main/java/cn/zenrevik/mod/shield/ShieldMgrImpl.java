/*
 * Holds the latest parsed shield map and answers lookups from it. When no map is loaded or the key
 * is absent, a lookup falls back to a default, which is 1 for the one-argument form. Downloads run
 * as ShieldDownloadRunner jobs on a NET thread. setShieldValue ignores null, so a parse with no
 * entries keeps the previous map. init and release clear the map, so the next
 * asyncRequestShieldData starts a fetch again.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.base.util.KwThreadPool;

import java.util.HashMap;

public class ShieldMgrImpl implements IShieldMgr {

	private HashMap<String, Integer> mShieldValue;

	@Override
	public void setShieldValue(HashMap<String, Integer> shieldValue) {
		if (shieldValue != null)
			mShieldValue = shieldValue;
	}

	@Override
	public void asyncRequestShieldData() {
		if (mShieldValue == null) {
			KwThreadPool.runThread(KwThreadPool.JobType.NET, new ShieldDownloadRunner());
		}
	}

	@Override
	public void refreshConfig() {
		if (ShieldDownloadRunner.isOutOfTime(ShieldDownloadRunner.CACHE_SHIELD_CATEGORY))
			KwThreadPool.runThread(KwThreadPool.JobType.NET, new ShieldDownloadRunner());
	}

	@Override
	public int getShieldValue(String key) {
		return getShieldValue(key, 1);
	}

	@Override
	public int getShieldValue(String key, int defValue) {
		if (mShieldValue != null) {
			Integer value = mShieldValue.get(key);
			if (value != null)
				return value;
		}
		return defValue;
	}

	@Override
	public void init() {
		mShieldValue = null;
	}

	@Override
	public void release() {
		mShieldValue = null;
	}
}
