/*
 * Keeps two file-backed configuration sets, a server copy downloaded and cached and a local
 * default copy, and answers typed lookups by checking the server copy first and falling back to
 * shared preferences. init must run before any getter, since every getter reads mSvrConf, and
 * release flushes both sets to disk and then nulls them. updateServerConfig starts an asynchronous
 * HTTP GET only when the cached copy has expired and no request is pending. The HTTP callbacks
 * parse the reply on a worker thread, replace the server set, cache it and broadcast the outcome
 * to config observers, while setters write only to preferences.
 */
package cn.zenrevik.base.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.basic.FileConfig;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.kwmusiccar.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

@SuppressLint("DefaultLocale")
public final class ConfMgrImpl implements IHttpNotify
{
	private static final String TAG           = "ConfigMgrImpl";
	/**
	 * Category and key name the single cache entry that holds the downloaded config; the same pair
	 * is used for storing, locating the file and checking expiry.
	 */
	private static final String CACHE_CAT_CONFIG = "CONFIG_CACHE";
	private static final String CACHE_KEY_CONFIG = "app_config_server";

	private FileConfig          mSvrConf;       /* 服务器配置项 */
	private FileConfig          mDefConf;       /* 本地默认配置项 */

	/**
	 * Non-null while a request is in flight; callbacks compare against it by identity, and
	 * isNeedUpdateServerConfig refuses a new request while it is set.
	 */
	private HttpSession         mUpdateSession;

	/**
	 * The reply body is Base64 text whose decoded bytes are read as GBK, then re-encoded as UTF-8
	 * for FileConfig.load; returns true only when the parsed config could also be serialised and
	 * handed to the cache.
	 */
	private boolean analysisUpdateResult(String re)
	{
		boolean ret = false;
		
		if (TextUtils.isEmpty(re))
		{
			LogMgr.e(TAG, "[analysisUpdateResult] emtpy param");
			return ret;
		}
		
		ByteArrayInputStream is = null;
		ByteArrayOutputStream os = null;
		
		try 
		{
			String reDecode = new String(Base64Coder.decode(re), "gbk");
			if (TextUtils.isEmpty(reDecode))
			{
				LogMgr.e(TAG, "[analysisUpdateResult] emtpy string after decode");
				return ret;
			}
			
			is = new ByteArrayInputStream(reDecode.getBytes("utf-8"));
			
			FileConfig fc = new FileConfig();
			if (!fc.load(is))
			{
				LogMgr.e(TAG, "[analysisUpdateResult] load config failed");
				return ret;
			}
			
			// Replaced before saving, so if save fails the new values are still used in memory,
			// but nothing is cached and the method returns false.
			mSvrConf = fc;
			
			LogMgr.d(TAG, String.format("[analysisUpdateResult] load config success, group num = %d", fc.getGroupNum()));
			
			os = new ByteArrayOutputStream();
			ret = fc.save(os);

			if (ret)
			{
				// The expiry comes from the config cache category; this entry is what isOutOfTime
				// checks and what getServerConfFile points to on the next init.
				CacheMgr.getInstance().cache(CACHE_CAT_CONFIG, CacheCategoryNames.CATEGORY_CONFIG_TYPE.getTimeGranu(), 
						CacheCategoryNames.CATEGORY_CONFIG_TYPE.getTimeValue(), CACHE_KEY_CONFIG, os.toString());
			}
			
			LogMgr.d(TAG, "[analysisUpdateResult] save config ret = " + ret);
			return ret;
		} 
		catch (Exception e) 
		{
			LogMgr.e(TAG, e);
			return ret;
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (Exception e)
				{
				}
			}

			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	private void notifyConfItemChanged(final String group, final String key)
	{
		// Observers are called through MessageManager's async path, so they run after the setter
		// has returned; ob is supplied by the Caller base.
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CONF, 
				new MessageManager.Caller<IConfigMgrObserver>()
		{
			@Override
			public void call()
			{
				ob.IConfigMgrObserver_ItemChanged(group, key);
			}
		});
	}
	
	private void notifyUpdateFinish(final boolean ok)
	{
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CONF, 
				new MessageManager.Caller<IConfigMgrObserver>()
		{
			@Override
			public void call()
			{
				ob.IConfigMgrObserver_UpdateFinish(ok);
			}
		});
	}

	@Override
	public void IHttpNotifyFailed(HttpSession session, HttpResult re)
	{
		// Callbacks from any other session are ignored.
		if (session == mUpdateSession)
		{
			LogMgr.e(TAG, String.format("[IHttpNotifyFailed] update failed:  %s", re.errorDescribe));
			
			notifyUpdateFinish(false);
			mUpdateSession = null;
		}
	}

	@Override
	public void IHttpNotifyFinish(final HttpSession session, final HttpResult re)
	{
		if (session == mUpdateSession)
		{
			// Parsing runs on a pool thread; mUpdateSession stays set until the end of run, so
			// updateServerConfig refuses overlapping requests meanwhile.
			KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable()
			{
				@Override
				public void run()
				{
					boolean bSuccess = false; 
					if (re.isOk())
					{
						String s = re.dataToString();
						bSuccess = analysisUpdateResult(s);
					}
					else
					{
						LogMgr.e(TAG, String.format("[IHttpNotifyFinish] update finish but failed:  %s", re.errorDescribe));
					}

					/* 通知界面，更新结束 */
					notifyUpdateFinish(bSuccess);
					// Locks the same monitor as updateServerConfig and clears the field only if it
					// still refers to this session.
					synchronized (ConfMgrImpl.this)
					{
						if (mUpdateSession == session)
						{
							mUpdateSession = null;
						}
					}
				}
			});
		}
	}

	@Override
	public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int len)
	{
		
	}

	@Override
	public void IHttpNotifyStart(HttpSession session, int total, HttpResult re)
	{
		
	}

	/**
	 * A server value counts as true only for "true" in any case or "1"; any other present string,
	 * such as "yes", gives false, not defaultValue.
	 */
	public boolean getBoolValue(String group, String key, boolean defaultValue)
	{
		/* 服务器配置有 */
		String s = mSvrConf.readString(group, key, null);
		if (s != null)
		{
			s = s.toLowerCase();
			return "true".equals(s) || "1".equals(s);
		}

		return PrefsUtils.loadPrefBoolean(App.getInstance().getApplicationContext(), makeKey(group, key), defaultValue);
	}
	
	public float getFloatValue(String group, String key, float defaultValue)
	{
		/* 服务器配置有 */
		String s = mSvrConf.readString(group, key, null);
		// A present but unparseable server value, e.g. "abc", returns defaultValue without
		// consulting preferences.
		if (s != null)
		{
			try
			{
				return Float.parseFloat(s);
			}
			catch (Exception e)
			{
				return defaultValue;
			}
		}
		
		return PrefsUtils.loadPrefFloat(App.getInstance().getApplicationContext(), makeKey(group, key), defaultValue);
	}
	
	public int getIntValue(String group, String key, int defaultValue)
	{
		/* 服务器配置有 */
		String s = mSvrConf.readString(group, key, null);
		if (s != null)
		{
			try
			{
				// Integer.parseInt rejects surrounding spaces, so " 5" falls to defaultValue.
				return Integer.parseInt(s);
			}
			catch (Exception e)
			{
				return defaultValue;
			}
		}
		
		return PrefsUtils.loadPrefInt(App.getInstance().getApplicationContext(), makeKey(group, key), defaultValue);
	}

	public long getLongValue(String group, String key, long defaultValue)
	{
		/* 服务器配置有 */
		String s = mSvrConf.readString(group, key, null);
		if (s != null)
		{
			try
			{
				return Long.parseLong(s);
			}
			catch (Exception e)
			{
				return defaultValue;
			}
		}
		
		return PrefsUtils.loadPrefLong(App.getInstance().getApplicationContext(), makeKey(group, key), defaultValue);
	}
	
	/**
	 * May name a file that does not exist yet; loadSetting then reports false.
	 */
	protected String getServerConfFile()
	{
		return CacheMgr.getInstance().getFile(CACHE_CAT_CONFIG, CACHE_KEY_CONFIG);
	}
	
	public String getStringValue(String group, String key, String defaultValue)
	{
		/* 服务器配置有 */
		String s = mSvrConf.readString(group, key, null);
		if (s != null)
		{
			return s;
		}
		
		return PrefsUtils.loadPrefString(App.getInstance().getApplicationContext(), makeKey(group, key), defaultValue);
	}
	
	protected String getUserConfFile()
	{
		StringBuilder sb = new StringBuilder();
		// The path is the directory from DirUtils plus the fixed file name default.config.
		sb.append(DirUtils.getDirectory(10) + "default.config").toString();
		return sb.toString();
	}
	
	public void init()
	{
		// Both sets are created before loading, so a failed load leaves empty sets and reads fall
		// through to preferences.
		mSvrConf = new FileConfig();
		mDefConf = new FileConfig();

		if(!loadSetting(mSvrConf, getServerConfFile()))
		{
			LogMgr.w(TAG, "[init] load server config failed");
		}
		LogMgr.d(TAG, String.format("[init] server config group num = %d", mSvrConf.getGroupNum()));
		
		if(!loadSetting(mDefConf, getUserConfFile()))
		{
			LogMgr.w(TAG, "[init] load default config failed");
		}
		LogMgr.d(TAG, String.format("[init] default config group num = %d", mDefConf.getGroupNum()));
	}

	protected boolean isNeedUpdateServerConfig()
	{
		/* 更新中，则直接返回，不允许更新 */
		if (mUpdateSession != null)
		{
			return false;
		}
		
		return CacheMgr.getInstance().isOutOfTime(CACHE_CAT_CONFIG, CACHE_KEY_CONFIG);
	}
	
	/**
	 * Returns false for an empty path, a missing file or any exception while loading.
	 */
	protected boolean loadSetting(FileConfig fc, String file)
	{
		if (!TextUtils.isEmpty(file))
		{
			File f = new File(file);
			if (!f.exists())
			{
				return false;
			}

			FileInputStream is = null;
			boolean bRet = false;
			try
			{
				is = new FileInputStream(f);
				bRet = fc.load(is);
				return bRet;
			}
			catch (Exception e)
			{
				LogMgr.printStackTrace(e);
				return false;
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Example: group "Play", key "Vol" gives "play@kuwo@vol"; an empty group returns the key with
	 * its case kept, and an empty key under a group gives "".
	 */
	@SuppressLint("DefaultLocale") 
	protected String makeKey(String group, String key)
	{
		/* 没有分组时直接使用原始键 */
		if (TextUtils.isEmpty(group))
		{
			return key;
		}
		
		if (TextUtils.isEmpty(key))
		{
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(group.toLowerCase()).append("@kuwo@").append(key.toLowerCase());
		return sb.toString();
	}
	
	/**
	 * Cancels any pending request and writes both sets back to their files; afterwards getters
	 * cannot be used until init runs again.
	 */
	public void release()
	{
		if (mUpdateSession != null)
		{
			mUpdateSession.cancel();
			mUpdateSession = null;
		}
		
		mSvrConf.flush(getServerConfFile());
		mDefConf.flush(getUserConfFile());
		
		mSvrConf = null;
		mDefConf = null;
	}
	
	/**
	 * Setters write preferences only, so a server value for the same group and key still wins on
	 * reads; bFlush only decides whether observers are told, and the result is always true.
	 */
	public boolean setBoolValue(String group, String key, boolean value, boolean bFlush)
	{
		PrefsUtils.savePrefBoolean(App.getInstance().getApplicationContext(), makeKey(group, key), value);
		if (bFlush)
		{
			notifyConfItemChanged(group, key);
		}
		
		return true;
	}
	
	
	public boolean setFloatValue(String group, String key, float value, boolean bFlush)
	{
		PrefsUtils.savePrefFloat(App.getInstance().getApplicationContext(), makeKey(group, key), value);
		if (bFlush)
		{
			notifyConfItemChanged(group, key);
		}
		
		return true;
	}
	
	public boolean setIntValue(String group, String key, int value, boolean bFlush)
	{
		PrefsUtils.savePrefInt(App.getInstance().getApplicationContext(), makeKey(group, key), value);
		if (bFlush)
		{
			notifyConfItemChanged(group, key);
		}
		
		return true;
	}
	
	public boolean setLongValue(String group, String key, long value, boolean bFlush)
	{
		PrefsUtils.savePrefLong(App.getInstance().getApplicationContext(), makeKey(group, key), value);
		if (bFlush)
		{
			notifyConfItemChanged(group, key);
		}
		
		return true;
	}
	
	public boolean setStringValue(String group, String key, String value, boolean bFlush)
	{
		PrefsUtils.savePrefString(App.getInstance().getApplicationContext(), makeKey(group, key), value);
		if (bFlush)
		{
			notifyConfItemChanged(group, key);
		}
		
		return true;
	}

	/**
	 * When no update is needed it still reports success, so observers waiting for a finish event
	 * get one.
	 */
	public synchronized void updateServerConfig()
	{
		/* 无需更新，直接返回 */
		if (!isNeedUpdateServerConfig())
		{
			LogMgr.d(TAG, "[updateServerConfig] not need update server config");
			notifyUpdateFinish(true);
			return;
		}
		
		String url = UrlManagerUtils.getUpdateServerConfigRequest();
		LogMgr.d(TAG, String.format("[updateServerConfig] request url: %s", url));

		// The field is set before asyncGet starts, so the callbacks' identity check matches this
		// session.
		mUpdateSession = new HttpSession();
		LogMgr.e(TAG,"update url:" +url);
		boolean bRet = mUpdateSession.asyncGet(url, this);
		if (!bRet)
		{
			LogMgr.e(TAG, "[updateServerConfig] call asyncGet failed");
			// A request that could not start clears the session so a later call may retry, and
			// reports failure.
			mUpdateSession = null;
			notifyUpdateFinish(false);
		}
	}
}
