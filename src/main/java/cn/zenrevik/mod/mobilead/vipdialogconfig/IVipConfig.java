/*
 * Declares a module with a getNetData call and getters that return VIP configuration. The getters
 * cover album sale and music shop info, a count of web pay dialog times, and tip objects for paid
 * songs in download, cache, expiry, batch and login cases. They also return user status texts for
 * the mine page, dialog and button configs, and a flag for encrypted downloads.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IVipConfig extends IModuleBase {
	
	
	public void getNetData();
	
	public AlbumSaleInfo getAlbumSaleInfo();
	public MusicShopInfo getMusicShopInfo();
	/**
	 * An int count, unlike the other getters, which return info objects.
	 */
	public int getVipWebPayDialogTimes();
	public VipTipsInfo getPaySongDownOldOldTips();
	public VipTipsInfo getPaySongNormalUserTips();
	
	public VipUserStatusInfo getMineLoginReceiveVipTips();
	public VipUserStatusInfo getMineLoginInvalidTips();
	
	
	public VipDownTipsInfo getVipDownInfoTips();
	public VipTipsInfo getSongExpirationTips();
	
	
	
	public VipUserStatusInfo getMineLoginNormalTips();
	public VipUserStatusInfo getMineUnloginTips();
	
	public VipDialogInfo getrePaySongBox();
	public VipDialogInfo getRenewVipInfo();
	
	public VipDialogInfo getDownloadVipInfo();
	
	public VipDialogInfo getExportSongBox();
	public VipTipsInfo getPaySongDownNewOldTips();
	public VipTipsInfo getPaySongDownNewNewTips();
	public VipTipsInfo getPaySongDownOldNewTips();
	
	public VipTipsInfo getPaySongCacheTips();
	
	
	public VipTipsInfo getPaySongNoLoginTips();
	
	public VipTipsInfo getPaySongDownNovipOldTips();
	public VipTipsInfo getPaySongDownNovipNewTips();
	
	
	public VipTipsInfo getSongWillExpirateTips();
	
	
	public VipTipsInfo getLocalPayPageTips();
	public VipTipsInfo getMyPageTips();
	public VipTipsInfo getBatchPayDownTips();
	public VipTipsInfo getBatchVipUserDownTips();
	
	
	public VipTipsInfo getVipUserDownTips();
	
	/**
	 * The only boolean switch in the interface.
	 */
	public boolean isEncryptDownOpen();
	
	public VipButtonInfo getPayDownButton ();
	
	public VipButtonInfo getSinglePayButton();
}
