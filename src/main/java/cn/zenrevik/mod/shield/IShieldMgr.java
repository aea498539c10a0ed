package cn.zenrevik.mod.shield;

import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.HashMap;

/**
 * 广告或设置项显示配置接口
 * 
 */
public interface IShieldMgr extends IModuleBase {

	/**
	 * 设置广告值
	 */
	public void setShieldValue(HashMap<String, Integer> shieldValue);

	/**
	 * 请求审核开关数据
	 */
	public void asyncRequestShieldData();

	/**
	 * 判断审核开关缓存是否过期，是否需重新请求
	 */
	public void refreshConfig();

	/**
	 * 取审核相关服务端参数
	 * 
	 * @param key
	 *            不能为null
	 * @return 无此key时返回1,1显示调用端返回的属性值,0为不显示调用端返回的属性值。
	 */
	public int getShieldValue(String key);

	/**
	 * 取审核相关服务端参数
	 * 
	 * @param key
	 *            不能为null
	 * @param defValue
	 *            如果没有此属性的默认值
	 * @return
	 */
	public int getShieldValue(String key, int defValue);
}
