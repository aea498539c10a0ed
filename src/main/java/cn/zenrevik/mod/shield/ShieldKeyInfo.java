package cn.zenrevik.mod.shield;

/**
 * 广告显示配置key
 * 
 */

public interface ShieldKeyInfo {
	/**
	 * 审核地址详情获取
	 */
	public static final String NODE_CAR_UPGRADE = "CarUpgrade";
	/**
	 * 获取Aps广告相关信息
	 */
	public static final String NODE_CAR_AUDIO_AD = "CarAudioAd";
	/**
	 * 听听开屏广告
	 */
	public static final String NODE_CAR_KAIPING_AD = "CarKaipingAd";
	/**
	 * 消息开关
	 */
	public static final String NODE_CAR_MESSAGE = "CarMessage";

	/**
	 * 推荐MV开关
	 */
	public static final String NODE_CAR_SHOW_MV = "CarShowMV";
	/**
	 * 显示付费歌曲开关
	 */
	public static final String NODE_CAR_PAY_MUSIC = "CarPayMusic";

	/**
	 * 联网/直连 日志上传
	 */
	public static final String NODE_CAR_LOG_RATE = "CarLog";

}
