/*
 * Builds request URL strings for online music pages and tells whether a source code belongs to the
 * pan content group. createOnlineUrl reads the online type from an OnlineExtra and hands the
 * extra, a page index and a page size to one builder, most of which pass through to
 * UrlManagerUtils. The builders convert paging differently. Library and pan sublist requests turn
 * the page into an item offset (start * count). Search passes start and count unchanged, and the
 * pay list sends a 1-based page number.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.util.UrlManagerUtils;

public class OnlineUrlUtils {

	public static final int FROM_PAN_MAIN = 0x6f;
	public static final int FROM_PAN_ALBUM = 0x70;
	public static final int FROM_PAN_ARTIST = 0x71;
	public static final int FROM_PAN_SUBLIST = 0x72;
	public static final int FROM_PAN_ALBUM_LOACL = 0x73;
	public static final int FROM_LIBRAY_BILLBOARD = 0x74;

	/**
	 * Only the five pan codes 0x6f to 0x73 return true; FROM_LIBRAY_BILLBOARD (0x74) and every
	 * other value return false.
	 */
	public static boolean isFromPanContent(int from) {
		switch (from) {
			case FROM_PAN_MAIN:
			case FROM_PAN_ALBUM:
			case FROM_PAN_ARTIST:
			case FROM_PAN_SUBLIST:
			case FROM_PAN_ALBUM_LOACL:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Any online type with no case here leaves url unset, so the method returns null and callers
	 * must handle that.
	 */
	public static String createOnlineUrl(OnlineExtra extra, int start, int count) {
		String url = null;
		switch (extra.getOnlineType()) {
			case LIBRARY_ARTIST_ALBUM_LIST:
			case LIBRARY_ARTIST_MUSIC_LIST:
			case RECOMMEND:
			case PERSONAL_RECOMMEND:
			case MUSIC_LIBRARY:
			case LIBRARY_SUBLIST:
			case LIBRARY_AUTO_TAG:
			case LIBRARY_TEMPLATE_AREA:
				url = getQukuRequestNew(extra, start, count);
				break;

			case SEARCH_ALL:
			case SEARCH_ARTIST:
			case SEARCH_ALBUM:
			case SEARCH_MV:
			case SEARCH_PLAYLIST:
			case SEARCH_SONGNAME:
			case SEARCH_LRCCONTENT:
			case SEARCH_THEME:
				url = getSearchRequest(extra, start, count);
				break;

			case PANCONTENT:
				url = UrlManagerUtils.getPanContentHomeRequest();
				break;

			case PANCONTENT_SUBLIST:
				url = getPanSubListRequestV3(extra, start, count);
				break;

			case SIMILAR_SONG:
				url = UrlManagerUtils.getSimilarSongUrl(
						extra.getOnlineType().getTypeName(), extra.getId(),
						extra.getPlayListCount(), extra.getSongCount());
				break;

			case MUSIC_LIBRARY_PAY:
				url = getPayListRequest(extra, start, count);
				break;
		}
		return url;
	}


	/**
	 * 获取盘店子列表
	 */
	public static String getPanSubListRequestV3(OnlineExtra extra,
			int start, int count) {
		// The page index becomes an item offset: start 2 with count 20 asks for items from 40.
		return UrlManagerUtils.getPanContentTagListRequest(extra.getId(), start * count, count, extra.getClassify());
	}

	/**
	 * 付费专区歌曲列表
	 */
	private static String getPayListRequest(OnlineExtra extra, int start,
										  int count) {
		// The page number is 1-based here, so start 0 is sent as page=1; nothing from extra goes
		// into this URL.
		String page = "&page=" + (start + 1);
		String pageSize = "&pageSize=" + count;
		return "http://vip1.music-service.example/vip_adv/v2/vipzone/carSongList?type=hot" + page + pageSize;
	}

	/**
	 * 乐库请求
	 */
	public static String getQukuRequestNew(OnlineExtra extra, int start,
			int count) {
		long id = extra.getId();
		// This is an item offset, not a page: start 3 with count 10 gives index 30.
		int index = start * count;
        String key = extra.getKey();
        String digest = extra.getDigest();
        return UrlManagerUtils.getQukuRequestNew(extra.getOnlineType(), id,
                index, count, key, digest, extra.getOrder());
	}

	/**
	 * 搜索
	 */
	public static String getSearchRequest(OnlineExtra extra, int start,
			int count) {
		// Unlike the library path, start is passed unchanged as a page index rather than
		// multiplied by count.
		return UrlManagerUtils.getSearchRequest(extra.getKey(),
				extra.getOnlineType(), start, count);
	}

}
