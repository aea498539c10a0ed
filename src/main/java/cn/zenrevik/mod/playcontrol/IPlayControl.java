package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

/**
 * 播放控制
 * 
 */
public interface IPlayControl extends IModuleBase {
	/**
	 * 获取目前的播放状态
	 * 
	 * @return {@link PlayProxy.Status}
	 */
	PlayProxy.Status getStatus();

	/**
	 * 播放歌曲(receive event play state = PREPARE)
	 * 
	 * @param musicList
	 *            电台列表，音乐列表必须是组成电台的列表，例：千人千面等
	 * @return true if success
	 */
	boolean playRadio(MusicList musicList);

	/**
	 * 播放歌曲(receive event play state = PREPARE)，如果当前设置为流量提示方式，显示提示
	 * 
	 * @return true if success
	 */
	boolean playShowTips(MusicList list, int pos, int playfrom);

	/**
	 * 播放歌曲
	 * 
	 * @return true if success
	 */
	boolean play(MusicList list, int pos, int playfrom);
	
	/**
	 * 播放歌曲
	 * 
	 * @return true if success
	 */
	boolean play(List<Music> list, int pos, int playfrom);

	/**
	 * 暂停播放,如果status不是playing状态,则不起任何作用.(receive event play state =
	 * STOP)
	 */
	void pause();

	/**
	 * 停止播放，如果status是stop状态,则不起任何作用.(receive event play state = STOP)
	 */
	void stop();

	/**
	 * 继续播放,如果status不是pause状态,则不起任何作用.(receive event play state = PLAY)
	 * 
	 * @return 播放结果
	 */
	boolean continuePlay();

	/**
	 * 播放下一首,只有当前歌曲列表播放完成后，才会播放下一首.(receive event play state = PLAY or
	 * PLAY_NEW_URL or LOVESTATECHANGED)
	 * 
	 * @return true if success
	 */
	boolean playNext();

	/**
	 * 播放前一首(receive event play state = PLAY or PLAY_NEW_URL or
	 * LOVESTATECHANGED)
	 * 
	 * @return true if success
	 */
	boolean playPre();

	/**
	 * 自动播放下一首(receive event play state = PLAY or PLAY_NEW_URL or LOVESTATECHANGED)
	 */
	void autoPlayNext();

	/**
	 * 播放列表中的第index首歌曲(receive event play state = PLAY or PLAY_NEW_URL or LOVESTATECHANGED)
	 * 
	 * @param index
	 *            在列表中的位置
	 * @return true if success
	 */
	boolean playNextByPos(int index);

	/**
	 * 获取当前正在播放的缓冲区百分比(receive event buffer percent pos)
	 * 
	 * @return 缓冲的百分比，0为未开始缓冲
	 */
	int getBufferingPos();

	/**
	 * 获取当前歌曲的总时长
	 * 
	 * @return 歌曲时长（单位毫秒）
	 */
	int getDuration();

	/**
	 * 获得当前播放的时间(receive event play time)
	 * 
	 * @return 当前播放位置（单位毫秒）
	 */
	int getCurrentPos();

	/**
	 * 设置播放的位置，单位为毫秒(receive event play time)
	 * 
	 * @param msec
	 *            播放位置 单位为毫秒
	 */
	void seek(int msec);

	/**
	 * 设置播放模式，用值表示
	 * 
	 * @param playMode
	 *            播放模式 0: 单曲循环 1: 顺序播放 2：乱序播放 3：列表循环
	 */
	void setPlayMode(int playMode);

	/**
	 * 获取当前的播放模式(receive event playmode changed)
	 * 
	 * @return 0：单曲循环；1：顺序播放；2：乱序播放 3: 列表循环
	 */
	int getPlayMode();

	/**
	 * 获取当前的正在播放列表
	 * 
	 * @return {@link MusicList}
	 */
	MusicList getNowPlayingList();

	/**
	 * 获取当前正在播放歌曲的序号
	 * 
	 * @return 当前播放歌曲的位置，未播放或歌单为空则为-1。
	 */
	int getNowPlayMusicIndex();
	
	/*
	 * 获取当前的音量
	 */
	int getVolume();

	/*
	 * 获取最大音量
	 */
	int getMaxVolume();

	/*
	 * 设置音量
	 */
	void setVolume(int value);

	/*
	 * 是否静音
	 */
	boolean isMute();
	
	/*
	 * 设置静音
	 */
	void setMute(boolean value);
	
	/*
	 * 获取当前歌曲
	 */
	Music getNowPlayingMusic();
	
	/*
	 * 保存播放数据
	 */
	void saveData(boolean force);
	
	/*
	 * 歌曲预加载百分比，只有预加载时才生效
	 */
	public int getPreparePercent();

}
