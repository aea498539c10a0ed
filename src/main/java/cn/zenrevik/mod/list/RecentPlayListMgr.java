/*
 * Keeps the recently played list in step with playback, with the played track at the front and at
 * most 100 entries. The single instance is built when the class loads, and its constructor
 * registers both observers with MessageManager. Play events are ignored until the list module is
 * ready. Readiness comes either from the initComplete notification or from ListMgr.isReady checked
 * on a later play. Each counted play removes the track, reinserts it at index 0, then trims the
 * tail.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.List;

public final class RecentPlayListMgr implements IListObserver {
	private static final String TAG = "RecentPlayListMgr";

	/**
	 * Upper bound on the recent list length, used only for trimming after each insert.
	 */
	private static int RECENT_PLAYLIST_MUSIC_MAX_NUM = 100;
	/**
	 * Created eagerly, so the observers are attached as soon as the class is first used.
	 */
	private static RecentPlayListMgr _instance = new RecentPlayListMgr();
	/**
	 * Once set to true it is never reset in this class.
	 */
	private boolean mIsPlReady = false;

	private PlayControlObserver playControlObserver = new PlayControlObserver() {

		@Override
		public void IPlayControlObserver_Play(Music music) {
			// Checked on each play until ready, so plays after the list module is ready still
			// count even before initComplete arrives.
			if (!mIsPlReady && ModMgr.getListMgr().isReady()) {
				mIsPlReady = true;
			}
			if (!mIsPlReady) {
				LogMgr.d(TAG, "[IPlayControlObserver_Play] mIsPlLoadComplete = false");
				return ;
			}
			if (music == null) {
				LogMgr.e(TAG, "[IPlayControlObserver_Play] music = null");
				return ;
			}

			// 上一条歌曲的播放列表
			MusicList lastPlayList = ModMgr.getPlayControl().getNowPlayingList();
			// When the list returned by getNowPlayingList is the recent list itself, nothing is
			// changed, so playing from it does not reorder the list being played.
			if (lastPlayList != null && (lastPlayList.getType() == ListType.LIST_RECENTLY_PLAY)) {
				LogMgr.d(TAG, "[IPlayControlObserver_Play] now playing list is recent");
			} else {
				// Removing any earlier entry first lets the insert at index 0 move the track to
				// the front instead of adding a second copy.
				ModMgr.getListMgr().deleteMusicEx(ListType.LIST_RECENTLY_PLAY.getTypeName(), music);
				ArrayList<Music> musicList = new ArrayList<Music>();
				musicList.add(music);
				int inserResult = ModMgr.getListMgr().insertMusic(ListType.LIST_RECENTLY_PLAY.getTypeName(), musicList, 0);
				// Only -1 is treated as failure; trimming still runs afterwards.
				if (-1 == inserResult)
					LogMgr.e(TAG, "[IPlayControlObserver_Play] insert music failed");

				MusicList list = ModMgr.getListMgr().getUniqueList(ListType.LIST_RECENTLY_PLAY);
				if (list == null) {
					LogMgr.e(TAG, "[IPlayControlObserver_Play] list is null");
				} else {
					// 超出最大数量时删除列表末尾多出的歌曲
					int needEraseNum = list.size() - RECENT_PLAYLIST_MUSIC_MAX_NUM;
					LogMgr.d(TAG, "[IPlayControlObserver_Play] need erase num = " + needEraseNum);
					if (needEraseNum > 0
							&& !ModMgr.getListMgr().deleteMusic(ListType.LIST_RECENTLY_PLAY.getTypeName(), list.size() - needEraseNum, needEraseNum)) {
						LogMgr.e(TAG, "[IPlayControlObserver_Play] delete failed");
					}
				}
			}
		}
	};

	private RecentPlayListMgr() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
	}

	public static RecentPlayListMgr getInstance() {
		return _instance;
	}

	@Override
	public void IListObserver_startLoad() {
	}

	@Override
	public void IListObserver_loadComplete() {
	}

	@Override
	public void IListObserver_initComplete() {
		LogMgr.d(TAG, "[IListObserver_loadComplete]");
		// Marks the lists as usable for recording plays; the other list callbacks do nothing.
		mIsPlReady = true;
	}

	@Override
	public void IListObserver_insertList(String listName) {
	}

	@Override
	public void IListObserver_deleteList(String listName) {
	}

	@Override
	public void IListObserver_changeName(String newName, String oldName) {
	}

	@Override
	public void IListObserver_insertOverflow(String listName) {
	}

	@Override
	public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
	}

}
