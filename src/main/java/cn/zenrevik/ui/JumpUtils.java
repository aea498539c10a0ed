/*
 * Navigation helper that turns user actions, push extras and search requests into fragment
 * switches. Each entry point fills an Android Bundle with the KEY_* constants and passes it, along
 * with a TAG_* or derived tag and a fragment class, to KwFragmentController.showFragment. Most
 * entry points first ask MultiOperationUtil.isCanToClick and silently do nothing when it returns
 * false. play() is different: it requests the list's songs through OnlineTask and starts playback
 * in the callback instead of opening a page. The radio branch of jump(BaseQukuItem…) also plays or
 * pauses a radio directly instead of navigating.
 */
package cn.zenrevik.ui;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.mod.quku.OnRequestListener;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.quku.ResultParser;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.radio.RadioXmlParser;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.BatchOperationFragment;
import cn.zenrevik.ui.fragment.CarEffectSettingDetailFragment;
import cn.zenrevik.ui.fragment.CheckUpdateFragment;
import cn.zenrevik.ui.fragment.DownloadManageFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.LocalHomeFragment;
import cn.zenrevik.ui.fragment.LocalMusicFragment;
import cn.zenrevik.ui.fragment.MineFragment;
import cn.zenrevik.ui.fragment.MvFragment;
import cn.zenrevik.ui.fragment.MyMusicFragment;
import cn.zenrevik.ui.fragment.NowPlayingNewFragment;
import cn.zenrevik.ui.fragment.OnlineMVFragment;
import cn.zenrevik.ui.fragment.OnlineMusicFragment;
import cn.zenrevik.ui.fragment.OnlineRootFragment;
import cn.zenrevik.ui.fragment.PathFragment;
import cn.zenrevik.ui.fragment.SearchFragment;
import cn.zenrevik.ui.fragment.SearchResultFragment;
import cn.zenrevik.ui.fragment.SkinPickerFragment;
import cn.zenrevik.ui.fragment.SoundEffectSettingHomeFragment;
import cn.zenrevik.ui.web.WebPayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转功能工具类
 */
public class JumpUtils {

	/**
	 * KEY_* strings are the keys under which the methods below put values into the Bundle handed
	 * to showFragment, so a reader of that Bundle must use the same constants.
	 */
	public static final String KEY_NAME = "key_name";// 歌手名，专辑名，
	public static final String KEY_KEY = "key_key";// 搜索词
	public static final String KEY_AUTO_PLAY = "key_auto_play";// 自动播放

	/** 收听来源 */
	public static final String KEY_SOURCE = "key_source";

	public static final String KEY_MUSIC_LIST = "key_music_list";

	/** 列表类型 */
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_ID = "key_id";
	public static final String KEY_DIGEST = "key_digest";
	public static final String KEY_CLASSIFY = "classify";
	public static final String KEY_ARTIST = "artist";
	public static final String KEY_ALBUM = "album";
	public static final String KEY_INDEX = "key_index";
	public static final String KEY_PLAYLIST_COUNT = "key_playlist_c ount";
	public static final String KEY_PLAY_COUNT = "key_play_count";

	public static final String KEY_MUSIC_LIST_PATH = "key_music_list_path";
	public static final String KEY_MUSIC_LIST_SHOW_NAME = "key_music_list_show_name";
	public static final String KEY_MUSIC_LIST_NAME = "key_music_list_name";
	public static final String KEY_MUSIC_LIST_TYPE = "key_music_list_type";
	public static final String KEY_MUSIC_BAG_PATH_FROM = "key_musicbag_path_from";

	public static final String KEY_MUSIC_BAG_MUSIC = "key_musicbag_music";

	/** 是否全部是本地音乐, boolean.class */
	public static final String KEY_IS_ALL_LOCAL_MUSIC = "key_is_all_local_music";

	/**
	 * TAG_* strings are passed as the first argument of showFragment to name the page being shown;
	 * some entry points build tags instead, such as "songlist" plus an item name.
	 */
	public static final String TAG_MUSIC_LIB = "MusicLib";
	public static final String TAG_RADIO = "Radio";
	public static final String TAG_LOCAL_MUSIC_LIST = "LocalMusicList";
	public static final String TAG_LOCAL_DISK_LIST = "LocalDiskList";
	public static final String TAG_AUDIO_CONTENT = "vip精品";
	public static final String TAG_MY_MUSIC = "MyMusic";
	public static final String TAG_LOCAL = "Local";
	public static final String TAG_MUSIC_PAYLIB = "MusicPayLib";
	public static final String TAG_NOW_PLAYING = "NowPlaying";
	public static final String TAG_MV = "MV";
	public static final String TAG_SEARCH = "Search";
	public static final String TAG_SEARCH_RESULT = "SearchResult";
	public static final String TAG_DOWNLOAD_MANAGE = "DownloadManage";
	public static final String TAG_MINE = "Mine";
	public static final String TAG_BATCH_OPERATE = "BatchOperate";
	public static final String TAG_CAR_SOUND_EFFECT_SETTING = "CarSoundEffectSetting";
	public static final String TAG_CHECK_UPDATE = "CheckUpdate";
	public static final String TAG_SOUND_EFFECT = "SoundEffect";
	public static final String TAG_VIOCE_SEARCH = "VoiceSearch";

	/**
	 * PAGE_* values are the pageType argument of jump(int, String), which also stores them under
	 * KEY_PAGE; PAGE_SEARCH, PAGE_SEARCH_RESULT and PAGE_MV have no case there and fall through to
	 * default.
	 */
	public static final int PAGE_MUSIC_PAYLIB = 0;
	public static final int PAGE_MUSIC_LIB = 1;
	public static final int PAGE_RADIO = 2;
	public static final int PAGE_AUDIO_CONTENT = 3;
	public static final int PAGE_LOCAL = 4;
	public static final int PAGE_MINE = 5;
	public static final int PAGE_NOW_PLAYING = 6;
	public static final int PAGE_MV = 7;
	public static final int PAGE_SEARCH = 8;
	public static final int PAGE_SEARCH_RESULT = 9;
	public static final int PAGE_DOWNLOAD_MANAGE = 10;
	public static final int PAGE_SOUND_EFFECT = 11;
	public static final int PAGE_SKIN_PICKER = 12;
	public static final int PAGE_MY_MUSIC = 13;

	/**
	 * 关键字：是否显示常见问题
	 */
	public static final String KEY_SHOW_QUESTIONS = "key_show_questions";
	public static final String KEY_URL = "key_url";

	/**
	 * KEY_PAGE carries the pageType given to jump; KEY_FROM carries the optional caller marker,
	 * such as the FROM_* values below.
	 */
	public static final String KEY_PAGE = "key_page";
	public static final String KEY_FROM = "key_from";


	//歌曲来源
	public static final String FROM_NOW_PLAYING = "from_now_playing";
	public static final String FROM_SOUND_EFFECT  = "from_sound_effect";

	/**
	 * 音乐库的id为：70
	 */
	public static final long ID_MUEIC_LIB = 70;
	/**
	 * 电台的id为：71
	 */
	public static final long ID_RADIO = 71;
	/**
	 * vip精品的id为：138
	 */

	public static final long ID_AUDIO_CONTENT = 138;

	/**
	 * Maps six SourceType values to their matching TAG_* string; a null argument or any other
	 * value returns the empty string, e.g. SHOUDONG_SEARCH gives "Search".
	 */
	public static String changeToSource(SourceType sourceType) {
		String sourceStr = "";
		if (sourceType != null) {
			switch (sourceType) {
			case MINE:
				sourceStr = TAG_MINE;
				break;
			case RADIO:
				sourceStr = TAG_RADIO;
				break;
			case VIPJINGPIN:
				sourceStr = TAG_AUDIO_CONTENT;
				break;
			case LOCAL:
				sourceStr = TAG_LOCAL;
				break;
			case YUEKU:
				sourceStr = TAG_MUSIC_LIB;
				break;
			case SHOUDONG_SEARCH:
				sourceStr = TAG_SEARCH;
				break;
			}
		}
		return sourceStr;
	}

	/**
	 * Opens a stored music list, choosing the page from its type and display name; the Bundle
	 * carries path, show name, name, type and source.
	 */
	public static void jump(MusicList musicList, SourceType sourceType) {

		// When isCanToClick returns false, the jump is dropped and only an error log line is
		// written.
		if (!MultiOperationUtil.isCanToClick()) {
			LogMgr.e("jumpopen", "频繁点击");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString(KEY_MUSIC_LIST_PATH, musicList.getListPath());
		bundle.putString(KEY_MUSIC_LIST_SHOW_NAME, musicList.getShowName());
		bundle.putSerializable(KEY_SOURCE, sourceType);
		bundle.putString(KEY_MUSIC_LIST_NAME, musicList.getName());
		bundle.putSerializable(KEY_MUSIC_LIST_TYPE, musicList.getType());

		// Only a LIST_LOCAL_DISK list whose show name is not exactly "本地音乐" opens the folder page;
		// a disk list named "本地音乐" and every other list type open LocalMusicFragment.
		if (musicList.getType() == ListType.LIST_LOCAL_DISK) {
			if (!musicList.getShowName().equals("本地音乐")) {
				KwFragmentController.getInstance().showFragment(
						TAG_LOCAL_DISK_LIST, PathFragment.class, bundle);
			} else { // 本地音乐
				KwFragmentController.getInstance().showFragment(
						TAG_LOCAL_MUSIC_LIST, LocalMusicFragment.class, bundle);
			}

		} else {
			KwFragmentController.getInstance().showFragment(TAG_LOCAL_MUSIC_LIST,
					LocalMusicFragment.class, bundle);

		}

	}

	/**
	 * 跳转到搜索页面
	 */
	public static void jumpToSearch() {
		// Unlike most entry points, this one adds no log line when throttled; SearchFragment is
		// shown with a null Bundle.
		if(MultiOperationUtil.isCanToClick()){
			KwFragmentController.getInstance().showFragment(TAG_SEARCH,
					SearchFragment.class, null);
		}

	}

	/**
	 * 收藏列表点击了进入该界面
	 * 
	 * @param musicList
	 * @param sourceType
	 */
	public static void jumpToFavoriteList(MusicList musicList,
			SourceType sourceType) {
		// Builds the same five Bundle entries as jump(MusicList, SourceType), but has no click
		// check and no type branch, so it always opens LocalMusicFragment.
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MUSIC_LIST_PATH, musicList.getListPath());
		bundle.putString(KEY_MUSIC_LIST_SHOW_NAME, musicList.getShowName());
		bundle.putSerializable(KEY_SOURCE, sourceType);
		bundle.putString(KEY_MUSIC_LIST_NAME, musicList.getName());
		bundle.putSerializable(KEY_MUSIC_LIST_TYPE, musicList.getType());

		KwFragmentController.getInstance().showFragment(TAG_LOCAL_MUSIC_LIST,
				LocalMusicFragment.class, bundle);
	}

	/**
	 * Passing null for from means KEY_FROM is never put into the Bundle.
	 */
	public static void jump(int pageType) {

		jump(pageType, null);
	}

	public static void jump(int pageType, String from) {

		if (!MultiOperationUtil.isCanToClick()) {

			return;
			
		}

		Bundle bundle = new Bundle();
		// TextUtils.isEmpty treats both null and "" as empty, so an empty marker leaves KEY_FROM
		// unset.
		if (!TextUtils.isEmpty(from)) {
			bundle.putString(KEY_FROM, from);
		}
		bundle.putInt(KEY_PAGE, pageType);
		// Each case picks a tag and fragment class; the online pages also add the root id under
		// KEY_ID and an OnlineType under KEY_TYPE.
		switch (pageType) {
		case PAGE_LOCAL:
			KwFragmentController.getInstance().showFragment(TAG_LOCAL,
					LocalHomeFragment.class, bundle);
			break;
		// The pay library page uses the same root id as the music library page, ID_MUEIC_LIB, and
		// differs only in OnlineType.MUSIC_LIBRARY_PAY and its tag.
		case PAGE_MUSIC_PAYLIB:
			bundle.putLong(KEY_ID, ID_MUEIC_LIB);
			bundle.putSerializable(KEY_TYPE, OnlineType.MUSIC_LIBRARY_PAY);
			KwFragmentController.getInstance().showFragment(TAG_MUSIC_PAYLIB,
					OnlineRootFragment.class, bundle);
			break;
		case PAGE_MUSIC_LIB:
			bundle.putLong(KEY_ID, ID_MUEIC_LIB);
			bundle.putSerializable(KEY_TYPE,
					OnlineType.LIBRARY_TEMPLATE_AREA);
			KwFragmentController.getInstance().showFragment(TAG_MUSIC_LIB,
					OnlineRootFragment.class, bundle);
			break;
		case PAGE_RADIO:
			bundle.putLong(KEY_ID, ID_RADIO);
			bundle.putSerializable(KEY_TYPE, OnlineType.LIBRARY_TEMPLATE_AREA);
			KwFragmentController.getInstance().showFragment(TAG_RADIO,
					OnlineRootFragment.class, bundle);
			break;
		case PAGE_AUDIO_CONTENT:
			bundle.putLong(KEY_ID, ID_AUDIO_CONTENT);
			bundle.putSerializable(KEY_TYPE, OnlineType.LIBRARY_TEMPLATE_AREA);
			KwFragmentController.getInstance().showFragment(TAG_AUDIO_CONTENT,
					OnlineRootFragment.class, bundle);
			break;
		// This page's tag is the literal "Skin", not a TAG_* constant.
		case PAGE_SKIN_PICKER:
			bundle.putSerializable(KEY_SOURCE, SourceType.MINE);
			KwFragmentController.getInstance().showFragment("Skin",
					SkinPickerFragment.class, bundle);
			break;
		case PAGE_NOW_PLAYING:
			KwFragmentController.getInstance().showFragment(TAG_NOW_PLAYING,
					NowPlayingNewFragment.class, bundle);
			break;
		case PAGE_DOWNLOAD_MANAGE:
			bundle.putSerializable(KEY_SOURCE, SourceType.MINE);
			KwFragmentController.getInstance().showFragment(
					TAG_DOWNLOAD_MANAGE, DownloadManageFragment.class, bundle);
			break;
		case PAGE_MINE:
			KwFragmentController.getInstance().showFragment(TAG_MINE,
					MineFragment.class, bundle);
			break;
		case PAGE_SOUND_EFFECT:
			KwFragmentController.getInstance().showFragment(TAG_SOUND_EFFECT,
					SoundEffectSettingHomeFragment.class, bundle);
			break;
		case PAGE_MY_MUSIC:
			bundle.putSerializable(KEY_SOURCE, SourceType.MINE);
			KwFragmentController.getInstance().showFragment(TAG_MY_MUSIC,
					MyMusicFragment.class, bundle);
			break;
		// Any pageType without a case, including PAGE_SEARCH, opens nothing, although the Bundle
		// was already built.
		default:
			break;
		}
	}

	/**
	 * Reads push extras from the given Bundle and, when the push flag is set, opens the pushed
	 * song list with autoplay. The Bundle must not be null, because getBoolean is called on it
	 * directly.
	 */
	public static void jumpToPushSonglist(Bundle savedInstanceState) {
		boolean pushkey = savedInstanceState.getBoolean(
				"cn.zenrevik.kwmusiccar.PushHandler", false);
		LogMgr.d("push", "pushKey: " + pushkey);
		if (pushkey) {
			String content = savedInstanceState
					.getString("PushHandler.content");
			// With empty or missing content the id stays 0 and the page still opens; non-numeric
			// content ends the method before the click log is sent.
			long id = 0;
			if (!TextUtils.isEmpty(content)) {
				try {
					id = Long.parseLong(content);
				} catch (Exception e) {
					return;
				}

			}
			// The push id defaults to 0 when absent, and a "click" push log is sent before any
			// page is shown.
			long pushID = savedInstanceState.getLong("PushHandler.pushid", 0);
			PushHandler.sendPushLog("click", 0, pushID, null);

			String title = savedInstanceState.getString("PushHandler.title");

			Bundle bundle = new Bundle();
			bundle.putLong(JumpUtils.KEY_ID, id);
			// Index -1 is stored because no list position exists for a push. The "8" digest and
			// LIBRARY_SUBLIST type are set without the fallback logic used in jump(BaseQukuItem…).
			bundle.putInt(JumpUtils.KEY_INDEX, -1);// 默认
			bundle.putString(JumpUtils.KEY_NAME, title);
			bundle.putSerializable(JumpUtils.KEY_SOURCE, SourceType.PUSH);
			bundle.putBoolean(JumpUtils.KEY_AUTO_PLAY, true);// 自动播放
			bundle.putString(JumpUtils.KEY_DIGEST, "8");
			bundle.putSerializable(JumpUtils.KEY_TYPE,
					OnlineType.LIBRARY_SUBLIST);

			LogMgr.d("pushjump", "ys:|pushID=" + pushID + " pushTitle="
					+ title + " pushContent=" + String.valueOf(id));
			BaseKuwoFragment topF = KwFragmentController.getInstance()
					.getTopFragment();
			// If an MV page is on top, one back step removes it before the song list is shown.
			if (topF instanceof MvFragment) {
				KwFragmentController.getInstance().back();
			}

			// The tag joins "songlist" with the title, so a null title gives "songlistnull".
			KwFragmentController.getInstance().showFragment(
					"songlist" + title, OnlineMusicFragment.class,
					bundle);
		}
	}

	/**
	 * Dispatches on the runtime class of the library item: song lists, artists, albums and MV
	 * lists open pages, radios play directly, and other classes only show a toast.
	 */
	public static void jump(BaseQukuItem item, SourceType source, int position) {

		if (!MultiOperationUtil.isCanToClick()) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putLong(KEY_ID, item.getId());
		// The position is written onto the passed SourceType object itself, so it stays set there
		// after this call returns.
		source.setPosition(position);
		bundle.putInt(KEY_INDEX, position);
		bundle.putString(KEY_NAME, item.getName());
		bundle.putSerializable(KEY_SOURCE, source);

		// For SongListInfo, ArtistInfo, AlbumInfo and MvPlInfo the item's own digest is used, or
		// getDefaultDigest when it is null or empty.
		if (item instanceof SongListInfo) {
			String digest = ((SongListInfo) item).getDigest();
			if (TextUtils.isEmpty(digest)) {
				digest = item.getDefaultDigest();
			}
			bundle.putString(KEY_DIGEST, digest);
			bundle.putSerializable(KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
			KwFragmentController.getInstance().showFragment(
					"songlist" + item.getName(),
					OnlineMusicFragment.class, bundle);
		} else if (item instanceof RadioInfo) {
			if (NetworkStateUtil.isAvaliable()) {
				RadioInfo radioInfo = (RadioInfo) item;
				MusicList nowList = ModMgr.getPlayControl().getNowPlayingList();

				// Matching the now-playing list's radio id against the item's cid turns a second
				// tap on the same radio into a pause/resume toggle instead of a restart.
				if (nowList != null
						&& nowList.getRadioId() == radioInfo.getCid()) {

					// A PLAYING status pauses without a toast; any other status resumes and shows
					// "<name>继续播放".
					if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
						ModMgr.getPlayControl().pause();
					} else {
						ModMgr.getPlayControl().continuePlay();
						ToastUtil.showNormal(item.getName() + "继续播放", 0);
					}

				} else {
					// The name, id and position are stored in static fields on RadioXmlParser
					// before playRadio is called, replacing whatever the previous radio left
					// there.
					RadioXmlParser.name = item.getName();
					RadioXmlParser.id = item.getId();
					RadioXmlParser.position = position;
					ModMgr.getRadioMgr().playRadio(radioInfo.getCid(),
							item.getName(), "");
					ToastUtil.showNormal(item.getName() + "开始播放", 0);
				}

			} else {
				ToastUtil.showDefault("没有网络无法播放");
			}
		} else if (item instanceof ArtistInfo) {
			// A local artist opens the local list page filtered by artist, using the fixed list
			// name "local.all" and type LIST_LOCAL_ARTIST; a remote artist opens the online list
			// instead.
			if (((ArtistInfo) item).isLocal()) {
				bundle.putString(KEY_MUSIC_LIST_SHOW_NAME, item.getName());
				bundle.putString(KEY_MUSIC_LIST_NAME,
						"local.all");
				bundle.putSerializable(KEY_MUSIC_LIST_TYPE,
						ListType.LIST_LOCAL_ARTIST);
				KwFragmentController.getInstance().showFragment(
						"songlist" + item.getName(),
						LocalMusicFragment.class, bundle);
			} else {
				String digest = ((ArtistInfo) item).getDigest();
				if (TextUtils.isEmpty(digest)) {
					digest = item.getDefaultDigest();
				}
				bundle.putString(KEY_DIGEST, digest);
				// KEY_KEY holds the literal "artist" here, and "album" in the AlbumInfo branch;
				// both use OnlineType.LIBRARY_ARTIST_MUSIC_LIST.
				bundle.putString(KEY_KEY, KEY_ARTIST);
				bundle.putSerializable(KEY_TYPE,
						OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
				KwFragmentController.getInstance().showFragment(
						"songlist" + item.getName(),
						OnlineMusicFragment.class, bundle);
			}
		} else if (item instanceof AlbumInfo) {
			String digest = ((AlbumInfo) item).getDigest();
			if (TextUtils.isEmpty(digest)) {
				digest = item.getDefaultDigest();
			}
			bundle.putString(KEY_DIGEST, digest);
			bundle.putString(KEY_KEY, KEY_ALBUM);
			bundle.putSerializable(KEY_TYPE,
					OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
			KwFragmentController.getInstance().showFragment(
					"songlist" + item.getName(),
					OnlineMusicFragment.class, bundle);
		} else if (item instanceof MvPlInfo) {
			String digest = ((MvPlInfo) item).getDigest();
			if (TextUtils.isEmpty(digest)) {
				digest = item.getDefaultDigest();
			}
			// The MV list Bundle sets no KEY_TYPE, and the tag prefix is "mvplaylist" rather than
			// "songlist".
			bundle.putString(KEY_DIGEST, digest);
			KwFragmentController.getInstance().showFragment(
					"mvplaylist" + item.getName(),
					OnlineMVFragment.class, bundle);
		} else {
			// The toast names the unsupported item's simple class name.
			ToastUtil.showDefault("暂时不支持" + item.getClass().getSimpleName());
		}
	}

	/**
	 * Has no click check; it only blocks playback when NetworkStateUtil reports no network.
	 */
	public static void jumpMV(List<Music> musicList, int position) {
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
		} else {
			MvFragment.playMV(musicList, position);
		}

	}

	public static void jumpToSearchResult(String string) {
		jumpToSearchResult(string, false, 0);
	}

	/**
	 * Delegates with isVoice false, so the search is logged as a normal Search.
	 */
	public static void jumpToSearchResult(String string, boolean autoPlay,
			int autoPlayIndex) {
		jumpToSearchResult(string, autoPlay, autoPlayIndex, false);
	}

	/**
	 * A null type does nothing. The arguments go into list keys: pid under KEY_MUSIC_LIST_NAME,
	 * pushTitle under KEY_MUSIC_LIST_SHOW_NAME and artist under KEY_MUSIC_LIST_PATH.
	 */
	public static void jumpToBatchOperate(ListType type, String pid,
			String pushTitle, String artist) {
		if (type != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE, type);
			bundle.putString(JumpUtils.KEY_MUSIC_LIST_NAME, pid);
			bundle.putString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME, pushTitle);
			bundle.putString(JumpUtils.KEY_MUSIC_LIST_PATH, artist);

			KwFragmentController.getInstance().showFragment(
					JumpUtils.TAG_BATCH_OPERATE, BatchOperationFragment.class,
					bundle);
		}
	}

	/**
	 * 跳转到检查更新界面
	 */
	public static void jumpToCheckUpdate() {
		KwFragmentController.getInstance().showFragment(JumpUtils.TAG_CHECK_UPDATE,
				CheckUpdateFragment.class, null);
	}

	/**
	 * 跳转到车音效设置界面
	 */
	public static void jumpToCarSoundEffectSettingDetail() {
		KwFragmentController.getInstance()
				.showFragment(TAG_CAR_SOUND_EFFECT_SETTING,
						CarEffectSettingDetailFragment.class, null);
	}

	/**
	 * Every search goes through this method: it records history and sends a search log before
	 * navigating, with no click check.
	 */
	public static void jumpToSearchResult(String keyWords, boolean autoPlay,
			int autoPlayIndex, boolean isVoice) {

		// The history entry and the search log happen first, so they are still recorded even
		// though the page switch comes later.
		ModMgr.getSearchMgr().addHistory(keyWords);
		ServiceLogUtils.sendSearchLog(
				isVoice ? SearchLog.LogType.VoiceSearch : SearchLog.LogType.Search, keyWords);
		Bundle bundle = new Bundle();
		bundle.putString(JumpUtils.KEY_KEY, keyWords);
		bundle.putBoolean(JumpUtils.KEY_AUTO_PLAY, autoPlay);
		bundle.putSerializable(JumpUtils.KEY_SOURCE, SourceType.SHOUDONG_SEARCH);
		bundle.putInt(JumpUtils.KEY_PLAY_COUNT, autoPlayIndex);
		BaseKuwoFragment topF = KwFragmentController.getInstance()
				.getTopFragment();
		// The branches make the new result page replace the old one: from an MV page two back
		// steps are taken, and from a SearchResultFragment one, before the new page is shown.
		if (topF instanceof MvFragment) {
			// MV 页面在最上层时，连同其下一层一起退出
			KwFragmentController.getInstance().back();
			KwFragmentController.getInstance().back();
		} else if (topF instanceof SearchResultFragment) {
			KwFragmentController.getInstance().back();
		}
		KwFragmentController.getInstance().showFragment(TAG_SEARCH_RESULT,
				SearchResultFragment.class, bundle);
	}

	/**
	 * Voice searches take the same path as typed ones, differing only in the VoiceSearch log type.
	 */
	public static void jumpToVioceSearchResult(String keyWords,
			boolean autoPlay, int autoPlayIndex) {
		jumpToSearchResult(keyWords, autoPlay, autoPlayIndex, true);
	}

	/**
	 * Plays an item's songs directly instead of opening its page. Song lists, artists and albums
	 * are fetched here; any other item class is handed to jump(item, type, position).
	 */
	public static void play(final BaseQukuItem pList, final SourceType type,
			final int position) {
		// This Bundle is filled but not passed to anything in this method.
		Bundle bundle = new Bundle();
		bundle.putLong(JumpUtils.KEY_ID, pList.getId());
		bundle.putString(JumpUtils.KEY_NAME, pList.getName());

		String key = "";
		String digest = "";
		OnlineType onlineType = OnlineType.LIBRARY_SUBLIST;
		if (pList instanceof SongListInfo) {
			digest = ((SongListInfo) pList).getDigest();
			onlineType = OnlineType.LIBRARY_SUBLIST;

		} else if (pList instanceof ArtistInfo) {
			digest = ((ArtistInfo) pList).getDigest();
			key = KEY_ARTIST;
			onlineType = OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
		} else if (pList instanceof AlbumInfo) {
			digest = ((AlbumInfo) pList).getDigest();
			key = KEY_ALBUM;
			onlineType = OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
		} else {
			jump(pList, type, position);
			return;
		}

		// The digest is replaced by "8" only when it is empty and the source is YUEKU_PAY;
		// otherwise it is used as is, even when empty.
		final OnlineExtra _OnlineExtra = OnlineExtra.createOnlineExtra(
				pList.getId(), (TextUtils.isEmpty(digest) && type == SourceType.YUEKU_PAY)?"8":digest, onlineType);
		_OnlineExtra.setKey(key);
		// Only VIPJINGPIN sources set order 3 on the request.
		if (SourceType.VIPJINGPIN == type) {
			_OnlineExtra.setOrder(3);
		}
		// The request runs with arguments 0 and 30, and the listener receives its state, raw
		// bytes, type and cache URL.
		OnlineTask.get(0, 30, _OnlineExtra, new OnRequestListener() {

			@Override
			public void onRequest(QukuRequestState requestState, byte[] data,
					OnlineType onlineType, String cacheUrl) {
				// Inside the callback, onlineType is the listener's parameter, which shadows the
				// local variable chosen above; the cache call below uses the parameter.
				switch (requestState) {
				case SUCCESS:
					OnlineRootInfo rootInfo = ResultParser.parser(
							_OnlineExtra.getOnlineType(), data);
					// A null root, null sections or a null first section ends the callback with a
					// failure toast, so nothing is played or cached.
					if (rootInfo == null || rootInfo.getOnlineSections() ==null ||
							rootInfo.getFirstSection() == null) {
						ToastUtil.showDefault("获取数据失败");
						return;
					}
					List<Music> musicList = new ArrayList<Music>();
					List<BaseQukuItem> quList = rootInfo.getFirstSection().getOnlineInfos();
					if (quList != null) {
						for (BaseQukuItem quItem : quList) {
							// Only MusicInfo entries become songs, each tagged with the source's
							// type name and the list's name, id and position; other item classes
							// are skipped.
							if (quItem instanceof MusicInfo) {
								MusicInfo info = (MusicInfo) quItem;
								Music music = info.getMusic();
								music.psrc = type.getTypeName();
								music.songListName = pList.getName();
								music.songListId = pList.getId();
								music.songListPosition = position;
								musicList.add(music);
							}
						}
					}

					// 播放并缓存请求结果
					if (musicList.size() > 0) {
						// Playback starts at index 0 of the collected songs, under the request's
						// id. The raw response is cached only when at least one song was found.
						PlayMusicHelper.playOnlineMusic(musicList,
								_OnlineExtra.getId(), 0);
						// Data is cached under "QUKU_CACHE" with 3600 and the type's
						// getCacheHours, keyed by cacheUrl.
						if (onlineType != null) {
							CacheMgr.getInstance().cache("QUKU_CACHE",
									3600,
									onlineType.getCacheHours() , cacheUrl, data);
						}
					}

					break;
				// Only NET_UNAVAILABLE shows a toast; any other non-success state is ignored
				// without feedback.
				case NET_UNAVAILABLE:
					ToastUtil.showDefault("没有网络无法播放");
					break;

				default:
					break;
				}
			}

		});
	}


	/** 跳转到WebView支付页面 **/
	public static void JumpToWebViewPayFragmentBase(String param,
			String title, boolean showCommonQuestions,MusicBagLog.PathFrom pathFrom,Music music) {
		// The title is appended as a query part only when both strings are non-empty: "pay" with
		// "x=1" becomes "pay?x=1", and "pay?a=1" becomes "pay?a=1&x=1".
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(param)) {
			if (param.contains("?"))
				param += "&" + title;
			else
				param += "?" + title;
		} 
		LogMgr.d("xsp", param);
		Bundle bundle = new Bundle();
		bundle.putString(JumpUtils.KEY_URL, param);
		bundle.putString(JumpUtils.KEY_NAME, title);
		bundle.putBoolean(JumpUtils.KEY_SHOW_QUESTIONS, showCommonQuestions);
		bundle.putSerializable(JumpUtils.KEY_MUSIC_BAG_PATH_FROM, pathFrom);
		bundle.putSerializable(JumpUtils.KEY_MUSIC_BAG_MUSIC, music);
		// The tag is the class name plus the static fTagIndex, which is incremented on every call
		// so each WebPayFragment opened gets a distinct tag.
		KwFragmentController.getInstance().showFragment(
				WebPayFragment.class.getName()
						+ WebPayFragment.fTagIndex++, WebPayFragment.class,
				bundle);
	}

	/**
	 * 跳转到常见问题的页面
	 */
	public static void JumpToCommonQuestions(String param){
		// Shares the WebPayFragment tag counter with the pay page and passes the URL unchanged,
		// with the fixed title "常见问题".
		Bundle bundle = new Bundle();
		bundle.putString(JumpUtils.KEY_URL, param);
		bundle.putString(JumpUtils.KEY_NAME,  "常见问题");
		KwFragmentController.getInstance().showFragment(
				WebPayFragment.class.getName()
						+ WebPayFragment.fTagIndex++, WebPayFragment.class,
				bundle);
	}
	
	/** 
	 * 跳转到WebView的开通VIP界面
	 */
	public static void JumpToWebVipPayFragment(MusicBagLog.PathFrom pathFrom,Music music) {
		
		// Passes a null title, so the base method appends nothing to the VIP URL, and the
		// common-questions flag is true.
		JumpToWebViewPayFragmentBase(UrlManagerUtils.buildOpenVipUrl().toString(),
				null, true, pathFrom,music);
	}

}
