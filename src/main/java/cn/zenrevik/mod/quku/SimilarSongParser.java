/*
 * Parses the similar-song JSON response into an OnlineRootInfo holding up to three lists, added in
 * this order: a zone list, a similar playlist list and a song list. Empty input returns null at
 * once. Any malformed JSON or missing required field throws, and the catch then drops the whole
 * result rather than returning part of it.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser {
	
	public static OnlineRootInfo parseJson(String value) {
		if(TextUtils.isEmpty(value))
			return null;
		OnlineRootInfo root = null;
		try {
			
			root = new OnlineRootInfo();
			JSONObject jRoot = new JSONObject(value);
			// "zone" holds nested JSON as a string and is parsed a second time; when it is
			// missing, optString yields an empty string and the zone section is skipped.
			String zone = jRoot.optString("zone");
			if (!TextUtils.isEmpty(zone)) {
				JSONObject jSubZone = new JSONObject(zone);
				// zone list
				OnlineList zoneList = new OnlineList();
				zoneList.setLabel("专区");
				TemplateAreaInfo item = new TemplateAreaInfo();
				item.setId(jSubZone.getString("sourceid"));// id|title
				item.setName(jSubZone.getString("name"));// name
				item.setImageUrl(jSubZone.getString("pic"));// pic
				item.setDescription(jSubZone.getString("disname"));
				item.setDigest(jSubZone.getString("digest"));
				zoneList.add(item);
				root.add(zoneList);
			}
			
			// "playlist" and "music" are required: getJSONArray throws when either is missing,
			// which discards everything. An empty array simply adds no list.
			JSONArray jSubList = jRoot.getJSONArray("playlist");
			int subCount = jSubList.length();
			if (subCount > 0) {
				//sublist
				OnlineList subOnlineList = new OnlineList();
				subOnlineList.setLabel("相似歌单");
				for (int j = 0; j < subCount; j++) {
					JSONObject jSubItem = jSubList.getJSONObject(j);
					SongListInfo sub = new SongListInfo();
					sub.setId(jSubItem.getString("sourceid"));// id|title
					sub.setName(jSubItem.getString("name"));// name
					sub.setImageUrl(jSubItem.getString("pic"));// pic
					sub.setDescript(jSubItem.getString("disname"));
					sub.setInfo(jSubItem.getString("info"));
					sub.setDigest(jSubItem.getString("digest"));
					sub.setExtend(jSubItem.getString("extend"));
					sub.setIsNew(jSubItem.getString("isnew"));
					subOnlineList.add(sub);
				}
				root.add(subOnlineList);
			}
			//onlinemusiclist
			JSONArray jMusicList = jRoot.getJSONArray("music");
			int count = jMusicList.length();
			if (count > 0) {
				OnlineMusic musicList = new OnlineMusic();
				for (int i = 0; i < count; i++) {
					JSONObject jItem = jMusicList.getJSONObject(i);
					MusicInfo item = new MusicInfo();

					// The get* calls throw on a missing field and void the whole parse; the opt*
					// calls fall back to an empty string or 0.
					int rid = jItem.getInt("musicrid");
					item.setRid(rid);
					item.setName(jItem.getString("name"));
					item.setArtist(jItem.getString("artist"));

					item.setAlbum(jItem.optString("album"));
					item.setKmark(jItem.optString("kmark"));
					// the "online" field is required but its value is unused
					jItem.getInt("online");
					item.setDuration(jItem.getInt("duration"));

					item.setFormat(jItem.getString("formats"));

					// The integer flag is stored as text, so hasmv 1 becomes "1".
					item.setHasMv(String.valueOf(jItem.getInt("hasmv")));
					item.setMinfo(jItem.optString("minfo"));
					// A missing fpay reads as 0, so only an explicit 1 marks the song as paid.
					item.setNewPay(jItem.optInt("fpay") == 1);
					musicList.add(item);
				}
				root.add(musicList);
			}

		} catch (Exception e) {
			// Unlike ResultParser, the exception is not logged, only turned into a null result.
			root = null;
		}
		return root;
	}
}
