/*
 * Turns search server responses into song, artist, album, MV, playlist and link models. Text
 * search results are JSON and are sent by OnlineType to a parser for that category, which builds
 * an OnlineRootInfo holding one list. A "big set" result comes as a binary envelope: bytes 4–7
 * hold a length and a zlib-compressed JSON body starts at byte 8. ZipToString inflates that body,
 * and the JSON "type" field picks the parser for a single BaseQukuItem. getBigSetFromNet fetches
 * the envelope, parses it and stores the raw bytes in the "SEARCH_CACHE" area, and
 * getBigSetFromLocalCache parses those cached bytes again.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.InnerLinkInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.quku.OnlineType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class has no fields, so callers share no state and need no
 * instance.
 */
public class SearchParse {

	/**
	 * Inflates zlen bytes of buffer from offset in 512-byte chunks and decodes the output as
	 * UTF-8. Returns null if the chunk buffer can't be allocated, if a read fails with an
	 * IOException other than EOFException, or if decoding fails.
	 */
	public static String ZipToString(byte[] buffer, int offset, int zlen) {
		String s = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer, offset,
				zlen);

		Inflater decompresser = new Inflater();
		InflaterInputStream inflater = new InflaterInputStream(bais,
				decompresser);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] decompressBuff;
		try {
			decompressBuff = new byte[512];
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			return null;
		}

		while (true) {
			int readLength = -1;
			try {
				// An EOFException leaves readLength at -1, so a truncated stream counts as
				// finished and the output inflated so far is still decoded and returned.
				readLength = inflater.read(decompressBuff);
			} catch (EOFException e) {
				// treated as end of stream (readLength stays -1)
			} catch (IOException e) {
				e.printStackTrace();
				// On this path s stays null, so the caller gets null even if some output was
				// already inflated.
				decompresser.end();
				break;
			}
			if (readLength == -1) {
				try {
					inflater.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
				// The Inflater was passed in by the caller, so closing the stream does not release
				// it; end() must be called here or its native memory stays held.
				decompresser.end();
				try {
					s = out.toString("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				// The string is already built at this point, so clearing the buffer only drops its
				// bytes early.
				out.reset();
				break;
			} else {
				out.write(decompressBuff, 0, readLength);
			}
		}
		return s;
	}

	/**
	 * SEARCH_ALL, SEARCH_SONGNAME, SEARCH_LRCCONTENT and SEARCH_THEME all share parseMusic. The
	 * result is null for empty text, malformed JSON, any other type, or a music search with zero
	 * hits; the other parsers return a root that may have no list.
	 */
	public static OnlineRootInfo analysis(String json, OnlineType type) {
		OnlineRootInfo rootinfo = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				if (type == OnlineType.SEARCH_ALL
						|| type == OnlineType.SEARCH_SONGNAME
						|| type == OnlineType.SEARCH_LRCCONTENT
						|| type == OnlineType.SEARCH_THEME) {
					rootinfo = parseMusic(obj);
				} else if (type == OnlineType.SEARCH_ARTIST) {
					rootinfo = parseArtist(obj);
				} else if (type == OnlineType.SEARCH_ALBUM) {
					rootinfo = parseAlbumList(obj);
				} else if (type == OnlineType.SEARCH_MV) {
					rootinfo = parseMVList(obj);
				} else if (type == OnlineType.SEARCH_PLAYLIST) {
					rootinfo = parseSongLists(obj);
				} else {
					rootinfo = null;
				}
			} catch (JSONException e) {

			}
		}
		return rootinfo;
	}

	/**
	 * Bytes 0–3 are copied and then overwritten by bytes 4–7, so only bytes 4–7 give the length.
	 * For example, a buffer of 8 + N bytes whose bytes 4–7 encode N inflates bytes 8 to 8 + N − 1.
	 * A buffer shorter than 8 bytes makes arraycopy throw, which is caught and returns null.
	 */
	public static BaseQukuItem analysisBigSet(byte[] buffer) {
		BaseQukuItem baseinfo = null;
		if (buffer == null) {
			return baseinfo;
		}
		byte[] jsonLogLengthByte;
		try {
			jsonLogLengthByte = new byte[4];// 占用4byte
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			return baseinfo;
		}
		int jsonLogLength = 0;
		try {
			int offset = 0;
			System.arraycopy(buffer, offset, jsonLogLengthByte, 0, 4);
			offset = offset + 4;
			System.arraycopy(buffer, offset, jsonLogLengthByte, 0, 4);
			offset = offset + 4;
			jsonLogLength = IOUtils.parseInteger(jsonLogLengthByte, false);
		} catch (Exception e) {
			e.printStackTrace();
			return baseinfo;
		}

		String json = ZipToString(buffer, 8, jsonLogLength);
		// A body starting with {"result":"non is treated as no result, the same as an empty or
		// undecodable body.
		if (TextUtils.isEmpty(json) || json.startsWith("{\"result\":\"non")) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A missing "type" throws and is caught, giving null. An unknown type also gives null,
			// and so does any required field missing inside the chosen parser, since the parser's
			// JSONException is caught here.
			String type = obj.getString("type");
			if ("artist".equals(type)) {
				baseinfo = parserArtist(obj);
			} else if ("playlist".equals(type)) {
				baseinfo = parserListInfo(obj);
			} else if ("innerlink".equals(type)) {
				baseinfo = parserInnerLink(obj);
			} else if ("tvlist".equals(type)) {
				baseinfo = parserInnerLinkTV(obj);
			} else if ("album".equals(type)) {
				baseinfo = parserAlbumInfo(obj);
			}
		} catch (JSONException e) {

		}
		return baseinfo;
	}

	/**
	 * Returns null when url is empty or nothing is cached under it; otherwise the cached bytes go
	 * through the same envelope parsing as a network response.
	 */
	public static BaseQukuItem getBigSetFromLocalCache(String url) {
		byte[] data = null;
		BaseQukuItem retitem = null;
		if (!TextUtils.isEmpty(url)
				&& (data = CacheMgr.getInstance().readBytes(
						"SEARCH_CACHE", url)) != null) {
			retitem = analysisBigSet(data);
		}
		return retitem;
	}

	/**
	 * key is used only to build the request URL and as the cache key, so a later
	 * getBigSetFromLocalCache call must pass the same key string to hit this entry.
	 */
	public static BaseQukuItem getBigSetFromNet(String key) {
		String url = UrlManagerUtils.getSearchBigSetRequest(key);
		HttpSession session = new HttpSession();
		// The timeout applies only to this session, which is created fresh for each call.
		session.setTimeout(8000);
		BaseQukuItem bigsetItem = null;
		HttpResult result = null;
		if (!TextUtils.isEmpty(url)) {
			result = session.get(url);
		}
		if (result != null && result.isOk() && result.data != null) {
			bigsetItem = analysisBigSet(result.data);
			// The raw bytes are cached whenever the request succeeded, even if parsing gave null,
			// so a cache read returns the same null.
			saveBigSetToLocalCache(result.data, key);
		}
		return bigsetItem;
	}

	/**
	 * Decodes the same envelope as analysisBigSet (length in bytes 4–7, compressed JSON from byte
	 * 8) but returns the JSON text instead of a parsed item. Returns null for null data, a buffer
	 * shorter than 8 bytes, or a failed inflate.
	 */
	private static String getJsonData(byte[] data) {
		if (data == null) {
			return null;
		}

		byte[] jsonLogLengthByte;
		try {
			jsonLogLengthByte = new byte[4];// 占用4byte
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			return null;
		}
		int jsonLogLength = 0;
		String json = null;
		try {

			int offset = 0;
			System.arraycopy(data, offset, jsonLogLengthByte, 0, 4);
			offset = offset + 4;
			System.arraycopy(data, offset, jsonLogLengthByte, 0, 4);
			offset = offset + 4;
			jsonLogLength = IOUtils.parseInteger(jsonLogLengthByte, false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		json = ZipToString(data, 8, jsonLogLength);
		return json;
	}

	/**
	 * Decodes the body with the platform default charset, and data must not be null. The whole
	 * body is logged before parsing.
	 */
	public static OnlineRootInfo parse(byte[] data, OnlineType type) {
		String json = new String(data);
		LogMgr.d("OnlineParserSearch", "json: " + json);
		return analysis(json, type);
	}

	/**
	 * Reads the lowercase-key album format used by parseAlbumList. optString returns "" for
	 * missing keys, so a missing or non-numeric artistid makes Long.valueOf throw, and the artist
	 * ID is left unset. The image URL is the base path plus pic, and chargeType is 0 when PAY is
	 * absent or not a number.
	 */
	private static BaseQukuItem parseAblum(JSONObject js, String baseImagePath)
			throws JSONException {
		AlbumInfo info = new AlbumInfo();
		info.setId(js.optString("albumid"));
		try {
			info.setArtistID(Long.valueOf(js.optString("artistid")));
		} catch (NumberFormatException e) {
		}
		info.setName(js.optString("name"));
		info.setArtist((js.optString("artist")));
		info.setImageUrl((baseImagePath + js.optString("pic")));
		info.setHot(js.optString("score"));
		info.setIsNew(js.optString("new"));
		info.setPublish(js.optString("pub"));
		info.setMusicCount((js.optString("musiccnt")));
		info.setCompany(js.optString("company"));
		try {
			info.chargeType = (js.optInt("PAY"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Reads the format with "Hit", "albumlist" and uppercase item keys. Zero hits gives null. Any
	 * exception returns the root as built so far, which has no list if the failure came before the
	 * add at the end.
	 */
	private static OnlineRootInfo parseAlbum(JSONObject js) {
		OnlineRootInfo rootinfo = null;
		try {
			int total = js.getInt("Hit");
			if (total == 0) {
				return null;
			}
			JSONArray ar = js.getJSONArray("albumlist");
			rootinfo = new OnlineRootInfo();
			OnlineList onlineList = new OnlineList();
			onlineList.setType("list");
			onlineList.setCount(ar.length());
			onlineList.setTotal(total);
			// &quot; entities in the server text are turned back into double quotes before use.
			String baseImagePath = js.getString("BASEPICPATH").replaceAll(
					"&quot;", "\"");
			for (int i = 0; i < ar.length(); i++) {
				JSONObject obj = ar.getJSONObject(i);
				AlbumInfo musicInfo = parseAlbumInfo(obj, baseImagePath);
				onlineList.add(musicInfo);
			}
			rootinfo.add(onlineList);
		} catch (Exception e) {
			return rootinfo;
		}
		return rootinfo;
	}

	/**
	 * getString throws at the first missing key, and the catch keeps the fields set before it. The
	 * order of the setters therefore decides which fields survive a partial item.
	 */
	private static AlbumInfo parseAlbumInfo(JSONObject js, String baseImagePath)
			throws Exception {
		AlbumInfo info = new AlbumInfo();
		try {
			info.setId(js.getString("ALBUMID"));
			info.setArtistID(stringToInt(js.getString("ARTISTID")));
			info.setName(js.getString("NAME").replaceAll("&quot;", "\""));
			info.setArtist(js.getString("ARTIST").replaceAll("&quot;", "\""));
			info.setPublish(js.getString("RELEASEDATE")
					.replaceAll("&quot;", "\""));
			info.setImageUrl(baseImagePath + js.getString("PIC").replaceAll(
					"&quot;", "\""));
			info.setMusicCount(js.getString("MUSICNUM").replaceAll("&quot;",
					"\""));
			info.setCompany(js.getString("COMPANY").replaceAll("&quot;", "\""));
			info.setHot(js.getString("HOT").replaceAll("&quot;", "\""));
		} catch (JSONException e) {
		}
		return info;
	}

	/**
	 * Always returns a non-null root; the list is added only when "total" is positive, so zero
	 * hits give an empty root, not null.
	 */
	private static OnlineRootInfo parseAlbumList(JSONObject js) {
		OnlineRootInfo rootinfo = new OnlineRootInfo();
		OnlineList onlineList = new OnlineList();
		onlineList.setLabel("");
		try {
			int hit = js.optInt("total");
			String baseImagePath = js.optString("BASEPICPATH");
			if (hit > 0) {
				JSONArray jsar = js.optJSONArray("albumlist");
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject obj = jsar.getJSONObject(i);
					BaseQukuItem baseinfo = parseAblum(obj, baseImagePath);
					if (baseinfo != null) {
						onlineList.add(baseinfo);
					}
				}
				rootinfo.add(onlineList);
			}
		} catch (JSONException e) {

		}
		return rootinfo;
	}

	/**
	 * Same shape as parseAlbumList but reads "HIT" and "abslist" and marks the list as type
	 * "artist".
	 */
	private static OnlineRootInfo parseArtist(JSONObject js) {
		OnlineRootInfo rootinfo = new OnlineRootInfo();
		OnlineList onlineList = new OnlineList();
		onlineList.setLabel("");
		onlineList.setType("artist");
		try {
			int hit = js.optInt("HIT");
			String baseImagePath = js.optString("BASEPICPATH");
			if (hit > 0) {
				JSONArray jsar = js.optJSONArray("abslist");
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject obj = jsar.getJSONObject(i);
					BaseQukuItem baseinfo = parseArtist(obj, baseImagePath);
					if (baseinfo != null) {
						onlineList.add(baseinfo);
					}
				}
				rootinfo.add(onlineList);
			}
		} catch (JSONException e) {

		}
		return rootinfo;
	}

	/**
	 * optString returns "" for missing keys, so no field fails. A missing PICPATH leaves the image
	 * URL equal to the base path.
	 */
	public static BaseQukuItem parseArtist(JSONObject js, String baseImagePath)
			throws JSONException {
		ArtistInfo info = new ArtistInfo();
		info.setId(js.optString("ARTISTID"));
		info.setName((js.optString("ARTIST")));
		info.setImageUrl((baseImagePath + js.optString("PICPATH")));
		info.setMusicCount((js.optString("SONGNUM")));
		info.setAlbumCount((js.optString("ALBUMNUM")));
		info.setMVCount((js.optString("MVNUM")));
		info.setRadioId(js.optString("RADIO_ID"));
		return info;
	}

	/**
	 * Uses the MUSICCNT/ALBUMCNT/MVCNT keys instead of SONGNUM/ALBUMNUM/MVNUM. A missing key stops
	 * filling at that point and keeps the earlier fields.
	 */
	private static ArtistInfo parseArtistInfo(JSONObject js, String baseImagePath)
			throws Exception {
		ArtistInfo info = new ArtistInfo();
		try {
			info.setId(js.getString("ARTISTID"));
			info.setName(js.getString("ARTIST").replaceAll("&quot;", "\""));
			info.setImageUrl(baseImagePath + js.getString("PICPATH")
					.replaceAll("&quot;", "\""));
			info.setMusicCount(js.getString("MUSICCNT"));
			info.setAlbumCount(js.getString("ALBUMCNT"));
			info.setMVCount(js.getString("MVCNT"));
			info.setRadioId(js.getString("RADIO_ID"));
		} catch (JSONException e) {
		}
		return info;
	}

	private static BaseQukuItem parseMV(JSONObject js, String baseImagePath)
			throws JSONException {
		MvInfo info = new MvInfo();
		String musicRid = js.optString("MUSICRID");
		// Keeps the text after the first underscore, so "MUSIC_123" becomes "123". With no
		// underscore, indexOf gives -1 and the whole string is kept.
		musicRid = musicRid.substring(musicRid.indexOf("_") + 1);
		if (StringUtils.isNumeric(musicRid)) {
			info.setRid(Long.valueOf(musicRid));
		}
		// Every item from this parser is an MV, so the flag is set to "1" without reading the
		// MVFLAG field.
		info.setHasMv("1");
		info.setName((js.optString("SONGNAME")));
		info.setArtist((js.optString("ARTIST")));
		info.setImageUrl((baseImagePath + js.optString("MVPIC")));
		info.setMvQuality((js.optString("MVQUALITY")));
		info.setAlbum(js.optString("ALBUM"));
		try {
			// A missing or non-numeric DURATION makes valueOf throw, and the duration keeps its
			// default.
			info.setDuration(Integer.valueOf(js.optString("DURATION")));
		} catch (Exception e) {
		}

		return info;
	}

	/**
	 * Same traversal as parseArtist(JSONObject), but it collects into an OnlineMv container with
	 * no type set.
	 */
	private static OnlineRootInfo parseMVList(JSONObject js) {
		OnlineRootInfo rootinfo = new OnlineRootInfo();
		OnlineMv onlineList = new OnlineMv();
		onlineList.setLabel("");
		try {
			int hit = js.optInt("HIT");
			String baseImagePath = js.optString("BASEPICPATH");
			if (hit > 0) {
				JSONArray jsar = js.optJSONArray("abslist");
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject obj = jsar.getJSONObject(i);
					BaseQukuItem baseinfo = parseMV(obj, baseImagePath);
					if (baseinfo != null) {
						onlineList.add(baseinfo);
					}
				}
				rootinfo.add(onlineList);
			}
		} catch (JSONException e) {

		}
		return rootinfo;
	}

	/**
	 * HIT is read as a string and parsed, so a missing or non-numeric HIT leaves total at 0 and
	 * returns null, the same as a real zero-hit result.
	 */
	private static OnlineRootInfo parseMusic(JSONObject js) {
		OnlineRootInfo rootinfo = null;
		int total = 0;
		try {
			total = Integer.parseInt(js.getString("HIT"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (total == 0) {
			return null;
		}
		try {
			rootinfo = new OnlineRootInfo();
			JSONArray ar = js.getJSONArray("abslist");
			OnlineMusic onlineList = new OnlineMusic();
			onlineList.setType("music");
			// count is the number of items in this page and total is the server's overall hit
			// count, so count can be smaller than total.
			onlineList.setCount(ar.length());
			onlineList.setTotal(total);
			for (int i = 0; i < ar.length(); i++) {
				JSONObject obj = ar.getJSONObject(i);
				MusicInfo musicInfo = parseMusicInfo(obj);
				onlineList.add(musicInfo);
			}
			rootinfo.add(onlineList);
		} catch (Exception e) {
			return rootinfo;
		}
		return rootinfo;
	}

	/**
	 * Returns the number after the "MUSIC_" prefix, e.g. "MUSIC_12345" gives 12345. An empty
	 * string, no prefix, or a non-numeric tail gives -1.
	 */
	private static long parseMusicID(String str) {
		long id = -1;
		if (!TextUtils.isEmpty(str)) {
			java.lang.String head = "MUSIC_";
			int index = str.indexOf(head);
			if (index >= 0) {
				try {
					id = Long.parseLong(str.substring(head.length(),
							str.length()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return id;
	}

	/**
	 * Returns null for a null object or when MUSICRID does not give an ID. Name, artist and album
	 * have &quot; and &nbsp; entities turned back into a quote and a space.
	 */
	private static MusicInfo parseMusicInfo(JSONObject arg) throws Exception {
		MusicInfo info = null;
		if (arg == null) {
			return info;
		}
		info = new MusicInfo();
		String musicrid = arg.optString("MUSICRID");
		info.setRid(parseMusicID(musicrid));
		if (info.getRid() == -1) {
			info = null;
			return info;
		}
		info.setName((arg.optString("SONGNAME").replaceAll("&quot;", "\"")
				.replaceAll("&nbsp;", " ")));
		info.setArtist((arg.optString("ARTIST").replaceAll("&quot;", "\"")
				.replaceAll("&nbsp;", " ")));
		info.setAlbum((arg.optString("ALBUM").replaceAll("&quot;", "\"")
				.replaceAll("&nbsp;", " ")));
		info.setFormat((arg.optString("FORMAT").replaceAll("&quot;", "\"")));
		info.setDuration(stringToInt(arg.optString("DURATION")));
		info.setTag(arg.optString("TAG").replaceAll("&quot;", "\""));
		info.setHasMv(arg.optString("MVFLAG"));
		info.setMvQuality(arg.optString("MVQUALITY").replaceAll("&quot;",
				"\""));
		// PAY is parsed as a long and cast to int, and a non-numeric value gives 0.
		if (arg.has("PAY")) {
			info.setChargeType((int) stringToLong(arg.optString("PAY")));
		}
		info.setCarType(stringToInt(arg.optString("cartype"), 0));
		if (arg.has("UPLOADER")) {
			String u = arg.optString("UPLOADER");
			info.setUploader(u == null ? "" : u.replace("&quot;", "\""));
		}
		if (arg.has("UPTIME")) {
			String u = arg.optString("UPTIME");
			info.setUptime(u == null ? "" : u.replace("&quot;", "\""));
		}
		// When both PAY and pay_flag are present, pay_flag is applied second and wins.
		if (arg.has("pay_flag")) {
			info.setChargeType((int) stringToLong(arg.optString("pay_flag")));
		}
		info.setCarType(stringToInt(arg.optString("cartype"), 0));
		return info;
	}

	/**
	 * Reads the "Hit"/"mvlist" format. As in parseAlbum, zero hits gives null and an exception
	 * returns what was built so far.
	 */
	private static OnlineRootInfo parseMv(JSONObject js) {
		OnlineRootInfo rootinfo = null;
		try {
			int total = js.getInt("Hit");
			if (total == 0) {
				return null;
			}
			JSONArray ar = js.getJSONArray("mvlist");
			rootinfo = new OnlineRootInfo();
			OnlineMv onlineList = new OnlineMv();
			onlineList.setType("mv");
			onlineList.setCount(ar.length());
			onlineList.setTotal(total);
			String baseImagePath = js.getString("BASEPICPATH").replaceAll(
					"&quot;", "\"");
			for (int i = 0; i < ar.length(); i++) {
				JSONObject obj = ar.getJSONObject(i);
				MvInfo musicInfo = parseMvInfo(obj, baseImagePath);
				onlineList.add(musicInfo);
			}
			rootinfo.add(onlineList);
		} catch (Exception e) {
			return rootinfo;
		}
		return rootinfo;
	}

	/**
	 * The rid is -1 when MUSICRID lacks the "MUSIC_" prefix. A missing key stops filling and keeps
	 * the earlier fields.
	 */
	private static MvInfo parseMvInfo(JSONObject js, String baseImagePath)
			throws Exception {
		MvInfo info = new MvInfo();
		try {
			info.setRid(parseMusicID(js.getString("MUSICRID")));
			info.setName(js.getString("SONGNAME").replaceAll("&quot;", "\""));
			info.setArtist(js.getString("ARTIST").replaceAll("&quot;", "\""));
			info.setPublish(js.getString("RELEASEDATE")
					.replaceAll("&quot;", "\""));
			info.setImageUrl(baseImagePath + js.getString("MVPIC").replaceAll(
					"&quot;", "\""));
			info.setAlbum(js.getString("ALBUM").replaceAll("&quot;", "\""));
			info.setMvQuality(js.getString("MVQUALITY").replaceAll("&quot;",
					"\""));
		} catch (JSONException e) {
		}
		return info;
	}

	/**
	 * TOTAL is stored before HIT is read, so a missing HIT still leaves a total on the list, but
	 * the list is never added to the root.
	 */
	private static OnlineRootInfo parsePlaylist(JSONObject js) {
		OnlineRootInfo rootinfo = new OnlineRootInfo();
		OnlineList onlineList = new OnlineList();
		onlineList.setLabel("");
		try {
			onlineList.setTotal(js.optInt("TOTAL"));
			int hit = js.getInt("HIT");
			if (hit > 0) {
				JSONArray jsar = js.getJSONArray("abslist");
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject obj = jsar.getJSONObject(i);
					SongListInfo baseinfo = parseSongListInfo(obj);
					if (baseinfo != null) {
						onlineList.add(baseinfo);
					}
				}
				rootinfo.add(onlineList);
			}
		} catch (JSONException e) {

		}
		return rootinfo;
	}

	/**
	 * intro fills both the info and descript fields. Missing keys become "", so this never returns
	 * null.
	 */
	private static SongListInfo parseSongListInfo(JSONObject js)
			throws JSONException {
		SongListInfo info = new SongListInfo();
		info.setImageUrl(js.optString("pic"));
		info.setInfo(js.optString("intro"));
		info.setDescript(js.optString("intro"));
		info.setId(js.optString("playlistid"));
		info.setName(js.optString("name"));
		info.setDigest("8");
		return info;
	}

	/**
	 * Used for SEARCH_PLAYLIST. A root is always returned, and its list is added only when "HIT"
	 * is positive.
	 */
	private static OnlineRootInfo parseSongLists(JSONObject js) {
		OnlineRootInfo rootinfo = new OnlineRootInfo();
		OnlineList onlineList = new OnlineList();
		onlineList.setLabel("");
		try {
			int hit = js.optInt("HIT");
			if (hit > 0) {
				JSONArray jsar = js.optJSONArray("abslist");
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject obj = jsar.getJSONObject(i);
					SongListInfo baseinfo = parseSongListInfo(obj);
					if (baseinfo != null) {
						onlineList.add(baseinfo);
					}
				}
				rootinfo.add(onlineList);
			}
		} catch (JSONException e) {
		}
		return rootinfo;
	}

	/**
	 * getString makes every listed key required, and a missing one drops the whole big-set item.
	 * The intro description is replaced by a summary joined with " | ". For example, artist "A",
	 * 12 songs and publish "P" give "A | 12首单曲 | P". intro is kept only when all three parts are
	 * empty or zero.
	 */
	private static BaseQukuItem parserAlbumInfo(JSONObject js)
			throws JSONException {
		AlbumInfo info = new AlbumInfo();
		info.setQukuItemType("album");
		info.setId(js.getString("id"));
		info.setName(js.getString("name"));
		info.setDescription(js.getString("intro"));
		info.setImageUrl(js.getString("pic"));
		info.setDigest("13");
		info.setArtist(js.getString("artist"));
		info.setPublish(js.getString("publish"));
		info.setMusicCount(js.getString("songnum"));

		StringBuffer braodStr = new StringBuffer();
		if (!TextUtils.isEmpty(info.getArtist())) {
			braodStr.append(info.getArtist());
		}
		if (info.getMusicCount() > 0) {
			if (braodStr.length() > 0) {
				braodStr.append(" | ");
			}
			braodStr.append(info.getMusicCount() + "首单曲");
		}
		if (!TextUtils.isEmpty(info.getPublish())) {
			if (braodStr.length() > 0) {
				braodStr.append(" | ");
			}
			braodStr.append(info.getPublish());
		}
		if (braodStr.length() > 0) {
			info.setDescription(braodStr.toString());
		}
		try {
			// optInt returns 0 when "pay" is missing or not numeric, so the catch is not reached
			// for those cases.
			info.chargeType = (js.optInt("pay"));
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Builds a summary from the counts, e.g. 10 songs, 2 albums and 0 MVs give "10单曲 | 2专辑". The
	 * song part is added for any nonzero count, but albums and MVs only when positive. With all
	 * counts zero, intro stays as the description.
	 */
	private static BaseQukuItem parserArtist(JSONObject js)
			throws JSONException {
		ArtistInfo info = new ArtistInfo();
		info.setQukuItemType("artist");
		info.setId(js.getString("id"));
		info.setName(js.getString("name"));
		info.setDescription(js.getString("intro"));
		info.setImageUrl(js.getString("pic"));
		info.setDigest("3");
		info.setMusicCount(js.getString("songnum"));
		info.setAlbumCount(js.getString("albumnum"));
		info.setMVCount(js.getString("mvnum"));

		StringBuffer braodStr = new StringBuffer();
		if (info.getMusicCount() != 0) {
			braodStr.append(info.getMusicCount() + "单曲");
		}
		if (info.getAlbumCount() > 0) {
			if (braodStr.length() > 0) {
				braodStr.append(" | ");
			}
			braodStr.append(info.getAlbumCount() + "专辑");
		}
		if (info.getMVCount() > 0) {
			if (braodStr.length() > 0) {
				braodStr.append(" | ");
			}
			braodStr.append(info.getMVCount() + "MV");
		}
		if (braodStr.length() > 0) {
			info.setDescription(braodStr.toString());
		}
		return info;
	}

	/**
	 * Reads the same required keys as parserInnerLinkTV; the two differ only in the item type
	 * string they set.
	 */
	private static BaseQukuItem parserInnerLink(JSONObject js)
			throws JSONException {
		InnerLinkInfo info = new InnerLinkInfo();
		info.setQukuItemType("innerlink");
		info.setId(js.getString("id"));
		info.setName(js.getString("name"));
		info.setDescription(js.getString("intro"));
		info.setImageUrl(js.getString("pic"));
		info.setUrl(js.getString("pageurl"));
		return info;
	}

	private static BaseQukuItem parserInnerLinkTV(JSONObject js)
			throws JSONException {
		InnerLinkInfo info = new InnerLinkInfo();
		info.setQukuItemType("tvlist");
		info.setId(js.getString("id"));
		info.setName(js.getString("name"));
		info.setDescription(js.getString("intro"));
		info.setImageUrl(js.getString("pic"));
		info.setUrl(js.getString("pageurl"));
		return info;
	}

	/**
	 * Every key is required. intro is stored as both description and descript.
	 */
	private static BaseQukuItem parserListInfo(JSONObject js)
			throws JSONException {
		SongListInfo info = new SongListInfo();
		info.setQukuItemType("Songlist");
		info.setId(js.getString("id"));
		info.setName(js.getString("name"));
		info.setDescription(js.getString("intro"));
		info.setImageUrl(js.getString("pic"));
		info.setDigest("8");
		info.setDescript(js.getString("intro"));
		return info;
	}

	/**
	 * Does nothing when the key is empty or the buffer is null. The buffer is stored as given,
	 * still compressed, so a reader must decode it with analysisBigSet.
	 */
	public static void saveBigSetToLocalCache(byte[] buffer, String url) {
		if (!TextUtils.isEmpty(url) && buffer != null) {
			CacheMgr.getInstance().cache(
					"SEARCH_CACHE", 86400, 1, url,
					buffer);
		}
	}

	/**
	 * Returns 0 for null, empty or non-numeric text, e.g. "12" gives 12 and "12a" gives 0.
	 */
	public static int stringToInt(String str) {
		int i = 0;
		if (!TextUtils.isEmpty(str)) {
			try {
				i = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	/**
	 * Same as stringToInt(String) but returns defaultInt instead of 0 when the text is empty or
	 * invalid.
	 */
	public static int stringToInt(String str, int defaultInt) {
		int i = defaultInt;
		if (!TextUtils.isEmpty(str)) {
			try {
				i = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	/**
	 * Long version of stringToInt(String), giving 0 for null, empty or non-numeric text.
	 */
	private static long stringToLong(String str) {
		long l = 0L;
		if (!TextUtils.isEmpty(str)) {
			try {
				l = Long.parseLong(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return l;
	}
}
