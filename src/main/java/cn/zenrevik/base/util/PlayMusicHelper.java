/*
 * Starts playback through the module manager's play control after checking the network, the SD
 * card and the input, and tracks where the current playback came from. The static from field holds
 * a source tag, either a list's show name or "from:" plus an album rid, which playMusiclist and
 * playOnlineMusic set. Only singlePlayMusics writes that tag to config under
 * key_pre_play_list_from, and isPlayCurrent compares against the stored value. singlePlayMusics
 * also edits the "list.temporary" list before playing from it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicHelper {
	
	/**
	 * Tag from the latest playMusiclist or playOnlineMusic call; it reaches config only when
	 * singlePlayMusics runs.
	 */
	private static String from = "";
	private static final String FROM_SUFFIX = "from:";
	
	public static final int INSERT_TYPE_NULL = 0;
	public static final int INSERT_TYPE_CLEAR = 1;
	public static final int INSERT_TYPE_MIDDLE = 2;
	
	/**
	 * Returns true only when a track is playing, its rid is nonzero and the network is up; any
	 * other case shows a toast and returns false.
	 */
	public static boolean canSetMusicQuality(){
		Music music = ModMgr.getPlayControl().getNowPlayingMusic();
		if(music==null){
			ToastUtil.showDefault("当前无歌曲不能切换音质");
		}else if(music.rid == 0){
			ToastUtil.showDefault("本地扫描歌曲不能切换音质");
		}else if(!NetworkStateUtil.isAvaliable()){
			ToastUtil.showDefault("没有网络");
		}else{
			return true;
		}
		return false;
	}
	
	private static void clearAndInsertToNowPlayingList(List<Music> music){
		MusicList nowPlayingList = ModMgr.getListMgr().getList("list.temporary");
        // Deletes the range from 0 to the list size, emptying it before the new songs go in.
        ModMgr.getListMgr().deleteMusic("list.temporary", 0, nowPlayingList.size());
		ModMgr.getListMgr().insertMusic("list.temporary", music);
	}
	
	public static String getFrom(){
        // The default is null, so before anything is stored isPlayCurrent returns false, because
        // equals(null) is false.
        return ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", null);
	}
	
	private static void insertMusicToNowPlayingList(List<Music> music, MusicList nowPlayingList){
		if(nowPlayingList.size() == 0){//正在播放列表长度为空
			ModMgr.getListMgr().insertMusic("list.temporary", music);
		}else{
			int index = ModMgr.getPlayControl().getNowPlayMusicIndex();
			// Inserts just after the current track. With size 5 and index 2 the songs go in at 3;
			// with index 4, 5 is not greater than 5, so they go in at 5, the end; a larger index
			// appends.
			if(index + 1 > nowPlayingList.size()){//与当前播放歌曲已经存在越界关系，插在最后
				ModMgr.getListMgr().insertMusic("list.temporary", music);
			}else{
				ModMgr.getListMgr().insertMusic("list.temporary", music, index + 1);
			}
		}
	}
	
	public static boolean isPlayCurrent(long rid){
		// For example, rid 42 gives "from:42", which matches the tag set by playOnlineMusic with
		// albumRid 42.
		return isPlayCurrent(FROM_SUFFIX+rid);
	}
	
	public static boolean isPlayCurrent(MusicList list){
		return isPlayCurrent(list.getShowName());
	}
	
	private static boolean isPlayCurrent(String from) {
		return from.equals(getFrom());
	}
	
	public static boolean singlePlayMusics(List<Music> list,int index,int insertType){
		// A negative index is clamped to 0, but a too-large index is not checked, so list.get
		// throws.
		if(index < 0)
			index = 0;
		Music music = list.get(index);
		MusicList nowPlayingList = ModMgr.getListMgr().getList("list.temporary");
		if(nowPlayingList==null){
            ToastUtil.showDefault("播放失败，请稍后再试");
			return false;
		}
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", from, true);
		
		// NULL leaves the list as it is, CLEAR replaces its contents, and MIDDLE or any unknown
		// value inserts after the current track.
		switch(insertType){
		case INSERT_TYPE_NULL:
			break;
		case INSERT_TYPE_CLEAR:
			clearAndInsertToNowPlayingList(list);
			break;
		case INSERT_TYPE_MIDDLE:
		default:
			insertMusicToNowPlayingList(list,nowPlayingList);
			break;
		}
		
		// The list is fetched again after the edit, and indexOfEx locates the chosen song in its
		// new position.
		MusicList playingList = ModMgr.getListMgr().getList("list.temporary");
		int playIndex = playingList.indexOfEx(music);
        return ModMgr.getPlayControl().playShowTips(playingList, playIndex, 0);
	}
	
	public static void play(Music music){
		if(!NetworkStateUtil.isAvaliable()){
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}
		if(!SDCardUtils.isAvaliable()){
			ToastUtil.showDefault("SD卡不可用");
			return;
		}
		
		
		List<Music> musics = new ArrayList<Music>();
		musics.add(music);
		
		// The single song is wrapped in a one-element list and played with the same arguments as
		// play(list, position).
		ModMgr.getPlayControl().play(musics, 0, 2);
	}
	
	public static void play(List<Music> music, int playPosition){
		if(!NetworkStateUtil.isAvaliable()){
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}
		
		if(music == null || music.size() < 1){
			ToastUtil.showDefault("没有选中的歌曲！");
			return;
		}
		
		if(!SDCardUtils.isAvaliable()){
			ToastUtil.showDefault("SD卡不可用");
			return;
		}
		
		if(playPosition < 0)
			playPosition = 0;
		
		ModMgr.getPlayControl().play(music, playPosition, 2);
	}
	
	public static void playMusiclist(MusicList list,int neededPosition){
		if (list ==null || list.size()==0) {
			ToastUtil.showDefault("无歌曲播放");
			return;
		}
		// An out-of-range position falls back to the first track.
		if(neededPosition < 0 || neededPosition >= list.size())
			neededPosition = 0;
		from = list.getShowName();
		ModMgr.getPlayControl().play(list, neededPosition, 1);
	}
	
	public static void playOnlineMusic(List<Music> music, long albumRid, int playPosition){
		if(!NetworkStateUtil.isAvaliable()){
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}
		
		if(music == null || music.size() < 1){
			ToastUtil.showDefault("没有选中的歌曲！");
			return;
		}
		
		if(!SDCardUtils.isAvaliable()){
			ToastUtil.showDefault("SD卡不可用");
			return;
		}
		
		if(playPosition < 0)
			playPosition = 0;
		
		// This tag is what isPlayCurrent(long) builds for the same album rid.
		from = FROM_SUFFIX + albumRid;
		ModMgr.getPlayControl().play(music, playPosition, 1);
	}
}
