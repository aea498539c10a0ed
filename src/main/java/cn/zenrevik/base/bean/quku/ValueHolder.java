/*
 * String-keyed store of mixed values carried alongside quku data, with constants that name the
 * common keys. The typed getters return a default when a key is missing or holds null: false, 0 or
 * an empty string.
 */
package cn.zenrevik.base.bean.quku;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ValueHolder {
	// 数据对象公共字段
	public static String QUKU_TYPE = "qukuType";
	public static String TITLE = "title";
	public static String IMAGE_URL = "imageUrl";
	public static String IMAGE_PATH = "imagePath";
	public static String DESCRIPTION = "description";
	public static String PUBLISH = "publish";

	public static String ID = "id";
	public static String DIGEST = "digest";

	// Tab类型
	public static String MUSIC_TAB_ID = "musicTabId";
	public static String MUSIC_TAB_DIGEST = "musicTabDigest";

	// 歌手列表专属字段
	// 判断是否歌手
	public static String IS_ARTIST = "artist";
	// 判断是否歌手分类
	public static String IS_ARTIST_CATE = "artistCate";
	public static String IS_ALBUM = "album";

	public static String ARTIST_TYPE = "artistType";
	public static String ARTIST_MUSIC_COUNT = "artistMusicCount";
	public static String ARTIST_MV_COUNT = "artistMvCount";
	public static String ARTIST_ALBUM_COUNT = "artistAlbumCount";

	// 歌单列表专属字段
	public static String CATEGORY_TYPE = "categoryType";
	public static String CATEGORY_MUSIC_COUNT = "categoryMusicCount";
	public static String CATEGORY_SONGLIST_COUNT = "categorySonglistCount";

	// 特殊情况下View需要的数据
	public static String QUKU_LEVEL = "qukuLevel";
	public static String IS_TAB = "isTab";
	public static String NEED_SAVE_HISTORY = "isTabNeedSaveHistory";
	public static String URL = "url";
	public static String IS_LOAD_FAILED = "isLoadFailed";
	public static String IS_REFRESH = "isRefresh";
	public static String IS_FORCED_LOAD_CACHE = "isForcedLoadCache";
	public static String IS_LOADING_MORE = "isLoadingMore";
	public static String IS_PUSH = "isPush";
	public static String PAGE_DEPTH = "pageDepth";
	public static String PAGE_PSRC = "pagePsrc";
	public static String IS_RING = "isRing";
	public static String SECTION_INDEX = "sectionIndex";

	private Map<String, Object> valueMap = new HashMap<String, Object>();

	public ValueHolder() {

	}

	@Override
	public ValueHolder clone() {
		// A new map receives the same value references, so mutable values are shared between the
		// copy and this holder. Later setValue calls on either holder do not affect the other.
		ValueHolder holder = new ValueHolder();
		Set<String> keySet = this.valueMap.keySet();
		for(String key : keySet){
			holder.setValue(key, this.valueMap.get(key));
		}
		return holder;
	}

	public boolean getBooleanValue(String key) {
		Object obj = valueMap.get(key);
		if (obj == null) {
			return false;
		}
		// A stored value that is not a Boolean throws ClassCastException; only a missing key or a
		// null value gives false.
		return (Boolean) obj;
	}

	public int getIntValue(String key) {
		Object obj = valueMap.get(key);
		if (obj == null) {
			return 0;
		}
		// Requires an Integer. A Long or String stored under the key throws ClassCastException,
		// unlike in getLongValue.
		return (Integer) obj;
	}

	public long getLongValue(String key) {
		Object obj = valueMap.get(key);
		if (obj == null) {
			return 0;
		} else {
			try {
				// Parses the text form, so Integer 5, Long 5 and "5" all give 5, while "x" gives
				// 0.
				long value = Long.parseLong(obj.toString());
				return value;
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public String getStringValue(String key) {
		Object obj = valueMap.get(key);
		if (obj == null) {
			return "";
		}
		// A missing key returns an empty string, not null; a value that is not a String throws
		// ClassCastException.
		return (String) obj;
	}

	public Object getValue(String key) {
		return valueMap.get(key);
	}

	public void removeAll() {
		// Installs a new empty map, so every key reads as missing afterwards.
		valueMap = new HashMap<String, Object>();
	}

	public void setValue(String key, Object value) {
		valueMap.put(key, value);
	}

}
