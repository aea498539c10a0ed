package cn.zenrevik.mod.radio;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * Radio playback module. playRadio returns false when nothing could be started.
 */
public interface IRadioMgr extends IModuleBase
{
	/**
	 * 播放电台
	 * @param radioId 电台ID
	 * @param name 电台名称，电台在上方显示用
	 * @return 是否有效
	 */
	boolean playRadio(int radioId, String name, String url);
}
