/*
 * Holds one lazily created instance per app module behind static getters, and tracks the created
 * modules so they can be released together. Most getters build their module on the first call and
 * pass it to addModule, which runs init and then appends the module to allModules. releaseAll
 * later walks that list in order and calls release on each module. The cached fields are never
 * reset in this class, so a getter keeps returning the same instance even after releaseAll. The
 * list manager is the exception: its init and listing are deferred through MessageManager.
 */
package cn.zenrevik.core.modulemgr;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.localmgr.ILocalMgr;
import cn.zenrevik.mod.localmgr.LocalMgrImpl;
import cn.zenrevik.mod.lyric.ILyricsMgr;
import cn.zenrevik.mod.lyric.LyricsMgrImpl;
import cn.zenrevik.mod.mobilead.AdMgrImpl;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.audioad.AudioAdMgrImpl;
import cn.zenrevik.mod.mobilead.audioad.IAudioAdMgr;
import cn.zenrevik.mod.mobilead.vipdialogconfig.IVipConfig;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipConfigMgr;
import cn.zenrevik.mod.mvcache.IMVCacheMgr;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.mod.mvcache.db.IMVCacheDownloadMgr;
import cn.zenrevik.mod.mvcache.db.MVCacheDownloadMgrImpl;
import cn.zenrevik.mod.mvdown.IMVDownloadMgr;
import cn.zenrevik.mod.mvdown.MVDownloadMgrImpl;
import cn.zenrevik.mod.notification.INotificationMgr;
import cn.zenrevik.mod.notification.NotificationMgrImpl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.mod.push.IPushMgr;
import cn.zenrevik.mod.push.PushMgrImpl;
import cn.zenrevik.mod.radio.IRadioMgr;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.search.ISearchMgr;
import cn.zenrevik.mod.search.SearchMgrImpl;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.mod.shield.ShieldMgrImpl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.userinfo.UserInfoMgrImpl;
import cn.zenrevik.mod.vip.IVipMgr;
import cn.zenrevik.mod.vip.VipMgrImpl;

import java.util.LinkedList;

public final class ModMgr {
	/**
	 * Modules in the order they were registered, which is also the order releaseAll releases them.
	 * For example, getRadioMgr() then getShieldMgr() gives [radio, shield], so radio is released
	 * first. Only modules whose init returned normally end up here.
	 */
	private static LinkedList<IModuleBase> allModules = new LinkedList<IModuleBase>();
	
    /**
     * init runs before the module is listed. If init throws, the exception reaches the getter's
     * caller and the module never enters the list. The getter's field is already set by then, so
     * later calls return that instance without running init again.
     */
    private static void addModule(IModuleBase module) {
        module.init();
        allModules.add(module);
    }
	
    /**
     * Calls release on every registered module in registration order, then empties the registry.
     * Each release sits in its own try/catch on Throwable, so a module that fails to release only
     * prints its stack trace and the remaining modules are still released.
     */
    public static void releaseAll() {
    	int n = allModules.size();
    	for (IModuleBase module : allModules) {
    		try{
    			module.release();
    		}catch (Throwable e) {
				e.printStackTrace();
			}
    	}
    	allModules.clear();
    	// After this, allModules is a fresh empty list. A getter that still has to create its module
    	// registers it there. Modules that were already created are still returned,
    	// because their fields are not reset.
    	allModules = new LinkedList<IModuleBase>();
    }
    
    private static IRadioMgr radioMgr = null;
    /**
     * Returns the shared radio module, creating and registering it on the first call. The getters
     * below follow the same pattern of null check, construction and addModule unless noted.
     */
    public static IRadioMgr getRadioMgr() {
        if (radioMgr == null) {
            radioMgr = new RadioMgrImpl();
            addModule(radioMgr);
        }
        return radioMgr;
    }

    private static IShieldMgr shieldMgr = null;
    public static IShieldMgr getShieldMgr() {
        if (null == shieldMgr) {
            shieldMgr = new ShieldMgrImpl();
            addModule(shieldMgr);
        }
        return shieldMgr;
    }

    private static ILyricsMgr lyricsMgr = null;
    public static ILyricsMgr getLyricsMgr() {
        if (null == lyricsMgr) {
            lyricsMgr = new LyricsMgrImpl();
            addModule(lyricsMgr);
        }
        return lyricsMgr;
    }
    
    /**
     * Package-private rather than private, so code in this package can read or assign it without
     * going through getPlayControl and its saveData call.
     */
    static IPlayControl playControl = null;
    /**
     * Unlike the other getters, this one calls saveData(false) on the module on every call, not
     * just the first. Any Exception from saveData is dropped, so the caller still gets the
     * instance.
     */
    public static IPlayControl getPlayControl() {
        if (playControl == null) {
        	playControl = new PlayControlImpl();
            addModule(playControl);
        }
        try{
        	playControl.saveData(false);
        }catch (Exception e) {
		}
        return playControl;
    }
    
	private static ISearchMgr searchMgr = null;
	public static ISearchMgr getSearchMgr() {
		if (searchMgr == null) {
			searchMgr = new SearchMgrImpl();
			addModule(searchMgr);
		}
		return searchMgr;
	}
	
    private static IDownloadMgr downloadMgr = null;
    public static IDownloadMgr getDownloadMgr() {
        if (downloadMgr == null) {
            downloadMgr = new DownloadMgrImpl();
            addModule(downloadMgr);
        }
        return downloadMgr;
    }
    
    private static ILocalMgr localMgr = null;
    public static ILocalMgr getLocalMgr() {
        if (localMgr == null) {
            localMgr = new LocalMgrImpl();
            addModule(localMgr);
        }
        return localMgr;
    }
    
    private static INotificationMgr notifyMgr = null;
    public static INotificationMgr getNotificationMgr() {
        if (notifyMgr == null) {
        	notifyMgr = new NotificationMgrImpl();
            addModule(notifyMgr);
        }
        return notifyMgr;
    }
    
    private static IPushMgr pushMgr = null;
    public static IPushMgr getPushMgr() {
        if (pushMgr == null) {
            pushMgr = new PushMgrImpl();
            addModule(pushMgr);
        }
        return pushMgr;
    }
    
    private static IUserInfoMgr userInfoMgr = null;
    public static IUserInfoMgr getUserInfoMgr() {
        if (userInfoMgr == null) {
            userInfoMgr = new UserInfoMgrImpl();
            addModule(userInfoMgr);
        }
        return userInfoMgr;
    }
	
    private static IVipMgr vipMgr = null;
    public static IVipMgr getVipMgr() {
        if (vipMgr == null) {
            vipMgr = new VipMgrImpl();
            addModule(vipMgr);
        }
        return vipMgr;
    }
    
    private static IListMgr listMgr = null;
    public static IListMgr getListMgr() {
        if (listMgr == null) {
            // Takes the instance from ListMgrImpl.getInstance() instead of constructing one.
            listMgr = ListMgrImpl.getInstance();
            // Registration is handed to MessageManager.asyncRun instead of running here, so this
            // getter returns listMgr without calling init itself. init and the add to allModules
            // happen when MessageManager runs the runner, which reads the static field at that
            // time.
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                public void call() {
                    addModule(listMgr);
                }
            });
        }
        return listMgr;
    }
    
    private static ICloudMgr cloudMgr = null;
    public static ICloudMgr getCloudMgr() {
        if (cloudMgr == null) {
        	// Also obtained through getInstance, but unlike the list manager it is registered in
        	// place before the getter returns.
        	cloudMgr = CloudMgrImpl.getInstance();
            addModule(cloudMgr);
        }
        return cloudMgr;
    }
    
    private static IMVCacheMgr mvCacheMgr = null;
    public static IMVCacheMgr getMvCacheMgr() {
        if (mvCacheMgr == null) {
        	mvCacheMgr = new MVCacheMgrImpl();
            addModule(mvCacheMgr);
        }
        return mvCacheMgr;
    }
    
    private static IMVCacheDownloadMgr mvCacheDownMgr = null;
    public static IMVCacheDownloadMgr getMvCacheDownMgr() {
        if (mvCacheDownMgr == null) {
        	mvCacheDownMgr = new MVCacheDownloadMgrImpl();
            addModule(mvCacheDownMgr);
        }
        return mvCacheDownMgr;
    }
    
    private static IMVDownloadMgr mvDownloadMgr = null;
    public static IMVDownloadMgr getMVDownloadMgr() {
        if (mvDownloadMgr == null) {
        	mvDownloadMgr = new MVDownloadMgrImpl();
            addModule(mvDownloadMgr);
        }
        return mvDownloadMgr;
    }
    
    private static IAudioEffectMgr audioEffectMgr = null;
    public static IAudioEffectMgr getAudioEffectMgr() {
        if (audioEffectMgr == null) {
        	audioEffectMgr = new AudioEffectMgrImpl();
            addModule(audioEffectMgr);
        }
        return audioEffectMgr;
    }
    
    private static IAudioAdMgr audioAdMgr = null;
    public static IAudioAdMgr getAudioAdMgr() {
        if (audioAdMgr == null) {
        	audioAdMgr = new AudioAdMgrImpl();
            addModule(audioAdMgr);
        }
        return audioAdMgr;        
    }
    
    private static IAdMgr mobileAdMgr = null;
	public static IAdMgr getMobileAdMgr() {
    	if (mobileAdMgr == null) {
    		mobileAdMgr = new AdMgrImpl();
            addModule(mobileAdMgr);
        }
        return mobileAdMgr;   
	}
    
    private static IVipConfig vipConfig = null;
    public static IVipConfig getVipConfigMgr() {
        if (vipConfig == null) {
        	vipConfig = new VipConfigMgr();
        	addModule(vipConfig);
        }
        return vipConfig;
    }
    
    /**
     * Private, so ModMgr is never instantiated and everything goes through its static members.
     */
    private ModMgr() {
    }
}
