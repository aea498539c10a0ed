/*
 * Declares the contract of the audio effect module, a module base with paired setters and getters
 * for bass, virtualizer, equalizer presets, user-defined EQ, 3D sound, car effect parameters,
 * balance and boom switches. Callers go through this interface and never touch the implementation.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.List;

public interface IAudioEffectMgr extends IModuleBase {
	
	/**
	 * Interface fields are implicitly public static final, so this flag is a compile-time constant
	 * fixed at true for every implementer and caller.
	 */
	public final static boolean closeAudioEffect=true;

	/**
	 * 开启音效
	 */
	void startEffect();
	
	/**
	 * 设置虚拟环绕强度
	 */
	void setVirtualizerStrength(int value);
	/**
	 * 用户设置低音强度
	 */
	void setBassStrength(int value);
	/**
	 * 返回当前低音强度
	 */
	int getBassStrength();
	/**
	 * 返回当前虚拟环绕强度
	 */
	int getVirtualizerStrength();
	
	/**
	 * 切换当前的Equalizer效果
	 */
	boolean setEqualizer(int v);
	/**
	 * 获得当前的Equalizer效果
	 */
	int getEqualizer();
	/**
	 * 获得Equalizer名字
	 */
	String getEqName(int i);
	/**
	 * 返回用户自定义的EQ信息
	 */
	public EqualizerItem getUserEQInfo();
	
	/**
	 * 添加一个用户自定义的EQ
	 */
	void addUserNewEqualizer(EqualizerItem newEq);
	
	/**
	 * 保存当前EQ设置到文件
	 */
	void saveEQToFile();
	
	/**
	 * 获取所有Eq信息
	 */
	List<EqualizerItem> getAllEQinfo();
	
	/**
	 * 返回当前打开的音效类型
	 */
	int getEffectType();
	
	/**
	 * 用户设置3DEffect
	 */
	void set3DEffectType();
	
	/**
	 * 设置是否开启3D声道
	 * @param open true:开启; false：关闭
	 */
	void set3DSoundEnable(boolean open);
	
	/**
	 * 设置3D声道
	 */
	void set3DSoundChannel(int channel,boolean enable);
	
	/**
	 * 设置车载音效
	 */
	void setCarEffect(int type,CarEffxParams params);
	
	/**
	 * 设置3D音效参数
	 */
	void set3DSoundParam(String soundparam);
	
	/**
	 * 获取音效参数
	 */
	String getSoundParam();

	/**
	 * The balance value is a plain int read back by the getter; its range is left to the
	 * implementer.
	 */
	int getVoiceBalance();
	void setVoiceBalance(int balance);
	
	void setBoomBass(boolean isSet);
	
	void setBoomMix(boolean isSet);

	void setBoomHigh(boolean isSet);
	
	/**
	 * 设置当前打开的音乐音效的方式
	 */
	void setEffectType(int effectType);
}
