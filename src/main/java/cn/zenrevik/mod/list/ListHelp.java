/*
 * Removes songs from several named lists through the list manager from ModMgr, and classifies list
 * types as download or local. Each delete helper returns false without touching any list when its
 * argument is null or the manager is not ready. Otherwise it returns true, however many songs the
 * individual deleteMusicEx calls removed.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.List;

public class ListHelp {
	private static final String TAG = "ListHelp";

	/**
	 * 删除本地歌曲
	 * 
	 * @param mis
	 * @return
	 */
	public static boolean deleteLocalMusic(List<Music> mis) {
		if (mis == null || !ModMgr.getListMgr().isReady()) {
			return false;
		}
		// Each list is processed whatever the previous one returned; the per-list counts are only
		// logged.
		int all = ModMgr.getListMgr().deleteMusicEx(
				"local.all", mis);
		LogMgr.d(TAG, "All删除了几首歌：" + all);
		int artist = ModMgr.getListMgr().deleteMusicEx(
				"local.artist", mis);
		LogMgr.d(TAG, "Artist删除了几首歌：" + artist);
		int path = ModMgr.getListMgr().deleteMusicEx(
				"local.path", mis);
		LogMgr.d(TAG, "Path删除了几首歌：" + path);
		int disk = ModMgr.getListMgr().deleteMusicEx(
				"local.disk", mis);
		LogMgr.d(TAG, "Disk删除了几首歌：" + disk);
		return true;
	}

	/**
	 * 删除相关下载歌曲列表
	 * 
	 * @param mi
	 * @return
	 */
	public static boolean deleteRelatedMusic(Music mi) {
		if (mi == null || !ModMgr.getListMgr().isReady()) {
			return false;
		}
		// Unlike deleteLocalMusic, this also removes the song from download.finish, before the
		// four local lists.
		ModMgr.getListMgr().deleteMusicEx("download.finish", mi);
		ModMgr.getListMgr().deleteMusicEx("local.all", mi);
		ModMgr.getListMgr().deleteMusicEx("local.artist", mi);
		ModMgr.getListMgr().deleteMusicEx("local.path", mi);
		ModMgr.getListMgr().deleteMusicEx("local.disk", mi);
		return true;
	}

	/**
	 * 删除相关下载歌曲和本地列表
	 * 
	 * @param mis
	 * @return
	 */
	public static boolean deleteRelatedMusic(List<Music> mis) {
		if (mis == null || !ModMgr.getListMgr().isReady()) {
			return false;
		}
		ModMgr.getListMgr().deleteMusicEx("download.finish",
				mis);
		ModMgr.getListMgr().deleteMusicEx("local.all", mis);
		ModMgr.getListMgr().deleteMusicEx("local.artist", mis);
		ModMgr.getListMgr().deleteMusicEx("local.path", mis);
		ModMgr.getListMgr().deleteMusicEx("local.disk", mis);
		return true;
	}

	/**
	 * True for the download-finished type and for the four local types that isLocal accepts.
	 */
	public static boolean isDownloadOrLocal(ListType type){
		return type==ListType.LIST_DOWNLOAD_FINISHED||
				type==ListType.LIST_LOCAL_ALL||
				type==ListType.LIST_LOCAL_ARTIST||
				type==ListType.LIST_LOCAL_PATH||
				type==ListType.LIST_LOCAL_DISK;
	}
	
	public static boolean isLocal(ListType type){
		return type==ListType.LIST_LOCAL_ALL||
				type==ListType.LIST_LOCAL_ARTIST||
				type==ListType.LIST_LOCAL_PATH||
				type==ListType.LIST_LOCAL_DISK;
	}
	
	/**
	 * Uses the same test as the ListType overload, applied to the list's own type.
	 */
	public static boolean isDownloadOrLocal(MusicList list){
		return isDownloadOrLocal(list.getType());
	}
}
