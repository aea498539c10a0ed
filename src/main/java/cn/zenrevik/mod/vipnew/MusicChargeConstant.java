package cn.zenrevik.mod.vipnew;

/**
 * (no comment)
 */
@SuppressWarnings("unused")
public class MusicChargeConstant {
	public static final String POLICY_SONG = "song";
	public static final String POLICY_VIP = "vip";
	public static final String POLICY_ALBUM = "album";

	/** 校验结果**/
	public static final int RESULT_CODE_OK = 0;  // 可下载、播放
	public static final int RESULT_CODE_VIP = 102; // 需开通VIP
	public static final int RESULT_CODE_SONG = 103; // 需购买单曲
	public static final int RESULT_CODE_ALBUM = 104; // 需购买专辑
	/**
	 * Unlike the 10x codes, 201 still allows download; only playback is refused.
	 */
	public static final int RESULT_CODE_VIP_NO_ENOUGH = 201;   //能下载，播放不了
	
	/** VIP级别**/
	public static final String CATEGRAY_VIP = "VIP"; 
	public static final String CATEGRAY_VIP_LUXURY = "CATEGRAY_VIP_LUXURY"; // VIP尊贵会员

	public static final String CATEGRAY_VIP_CAR = "CARPLAY_VIP";
	
	public static long VIP_TIMESTAMP;
	
	public enum AuthType {
		PLAY, DOWNLOAD, EXPORT
	}
	
	/**支持的品质**/
	public enum MusicQualityType {
		F, S, H, L
	}
	
	/**权限**/
	public enum MusicChargeType {
		/**
		 * The *_BUY values mean the right is already held, and MusicChargeManager plays them
		 * without a dialog. SONG_VIP and ALBUM_VIP, like VIP, play directly for VIP users and
		 * prompt otherwise.
		 */
		VIP, ALBUM, SONG, FREE, VIP_BUY, SONG_BUY, ALBUM_BUY, SONG_VIP, ALBUM_VIP
	}
	
	/**操作类型**/
	public enum ActionType {
		PAY, OPEN_VIP, UPGRADE_VIP, RENEW_VIP, DOWNLOAD, ALBUM
	}

	/**积分日志类型**/
	public enum MusicChargePayLogType {
		SONG, ALBUM, VIP
	}

	/**单曲/专辑入口**/
	public enum MusicChargeEntrance {
		/**
		 * In MusicChargeManager only SINGLE_LISTEN and the download entrances get a follow-up
		 * after a check. Every other entrance only has its progress dialog closed.
		 */
		SINGLE_DOWNLOAD,		   //单首下载
		BATCH_DOWNLOAD,            //批量下载
		SINGLE_LISTEN,             //单曲试听（一次弹窗总控 & 二次弹窗验证）
		BATCH_LISTEN,              //批量试听
		SINGLE_ADD_LIST,           //单曲添加到列表（添加到本：地，歌单，自定义：列表）
		BATCH_ADD_LIST,            //批量添加（同上）
		SINGLE_FAVORITE_MUSIC,     //收藏歌曲到（喜欢、我的：收藏）
		BATCH_COLLECT_LIST,        //批量（同上）
		AUTO_PLAY_CHECK_HAS_CACHE,    //自动切歌验证-有本地缓存（仅校验，不弹框）
		AUTO_PLAY_CHECK_NO_CACHE,    //自动切歌验证-无本地缓存
		MUSIC_AUTO_DOWNLOAD,         //自动缓存下载
		MUSIC_CLICK_DOWNLOAD,        //手动点击下载
		SINGLE_INTERCUT,             //单首插播试听
		BATCH_INTERCUT,              //批量插播试听
	}
	
	/**弹框类型**/
	public enum PopType {
		PLAY_SINGLE_ALBUM, // 单曲集专辑
		PLAY_SINGLE_SONG,   // 单曲
		PLAY_SINGLE_OPEN_VIP, // Vip 音质开通Vip
		PLAY_SINGLE_UPGRADE_VIP, // Vip   音质升级Vip
		PLAY_SINGLE_RENEW_VIP,   // Vip    音质续费Vip
		
		PLAY_BATCH_BUY,    // 批量 单曲、专辑
		PLAY_BATCH_OPEN_VIP, // 批量  音质 开通VIP
		PLAY_BATCH_UPGRADE_VIP, // 批量 音质升级VIP
		PLAY_BATCH_RENEW_VIP,   // 批量  音质续费VIP
		
		DOWNLOAD_SINGLE_ALBUM, // 单曲集专辑
		DOWNLOAD_SINGLE_SONG,   // 单曲
		DOWNLOAD_SINGLE_OPEN_VIP, // Vip 音质开通Vip
		DOWNLOAD_SINGLE_UPGRADE_VIP, // Vip   音质升级Vip
		DOWNLOAD_SINGLE_RENEW_VIP,   // Vip    音质续费Vip
		
		DOWNLOAD_BATCH_BUY,    // 批量 单曲、专辑
		DOWNLOAD_BATCH_OPEN_VIP, // 批量  音质 开通VIP
		DOWNLOAD_BATCH_UPGRADE_VIP, // 批量 音质升级VIP
		DOWNLOAD_BATCH_RENEW_VIP,   // 批量  音质续费VIP
		
		ONLY_OPEN_VIP,
		ONLY_UPGRADE_VIP,
		ONLY_RENEW_VIP,
		ONLY_BUY_ALBUM,
		NEW_RENEW_VIP,
		TWICE_POP,
		
		VIP_TO_MUSICPAY, // vip to music_pay
		FREE_BE_IS_FREE,	// 免费的转为免费的
		FREE_BE_IS_BUYED,	// 免费的转为购买的
		FREE_BE_IS_COST,	// 免费的转为消耗券的
	}

}
