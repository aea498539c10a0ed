/*
 * Represents one equalizer preset: a type code, display and internal names, level bounds, and an
 * ordered list of bands, each with a centre frequency and a level. It converts the preset to and
 * from JSON. createJSONString writes single-quoted keys that org.json reads back. parseJSONString
 * and parseBandsJSONString rebuild an item, and copy makes a deep copy by round-tripping through
 * that JSON. Parcelable support reuses the same JSON string, so an item that fails to parse back
 * arrives as null.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerItem implements Parcelable {
	
	public int type = 0;
	
	/* 显示的名字，EQ面板上的文字 */
	public String showName = null;
	public String name = null;
	
	public List<EQBand> eqBands = null;
	
	public short minLevel = 0;
	public short maxLevel = 0;
	public short preLevel = 0;
	
	/**
	 * An inner, non-static class, so bands are made through createEQBand on an owning item.
	 */
	public class EQBand {
		public int centerFreq = 0;	//中心频点
		public short level = 0;
	}
	
	public EQBand createEQBand() {
		return new EQBand();
	}
	
	public EQBand getEQBand(int index) {
		if (eqBands != null && index >= 0 
				&& eqBands.size() > index) {
			return eqBands.get(index);
		}
		
		return null;
	}
	
	/**
	 * Returns 0 when the list is null; the count is cast to short.
	 */
	public short getNumberOfBands() {
		return eqBands == null ? (short) 0 : (short) eqBands.size();
	}
	
	/**
	 * Type and names are kept. A null info changes nothing.
	 */
	public void modifyBandsInfo(EqualizerItem info) {
		if (info != null) {
			minLevel = info.minLevel;
			maxLevel = info.maxLevel;
			preLevel = info.preLevel;
			eqBands = info.eqBands;
		}
	}
	
	/**
	 * Any failure, including serializing an item whose eqBands is null, yields null instead of
	 * throwing.
	 */
	public static EqualizerItem copy(EqualizerItem src) {
		EqualizerItem dst = null; 
		if (src != null) {
			try {
				String json = src.createJSONString();
				dst = parseJSONString(json);
			} catch (Exception e) {}
		}
		return dst;
	}
	
	/**
	 * Requires type, showName, name, minLevel, maxLevel, preLevel and eqBands, and returns null if
	 * any is missing or malformed. An item written with no bands has no eqBands key, so it parses
	 * to null.
	 */
	public static EqualizerItem parseJSONString(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		EqualizerItem item = null;
		JSONObject jsonData = null;
		JSONArray bandsJS = null;
		
		try {
			jsonData = new JSONObject(json);
			bandsJS = jsonData.getJSONArray("eqBands");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		item = new EqualizerItem();
		try {
			item.type = jsonData.getInt("type");
			item.showName = jsonData.get("showName") == JSONObject.NULL ? null : jsonData.getString("showName");
			item.name = jsonData.get("name") == JSONObject.NULL ? null : jsonData.getString("name");
			item.minLevel = (short) jsonData.getInt("minLevel");
			item.maxLevel = (short) jsonData.getInt("maxLevel");
			item.preLevel = (short) jsonData.getInt("preLevel");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		parseBandsJSONString(item, bandsJS);
		
		return item;
	}
	
	/**
	 * Replaces item.eqBands with a new list. Entries that are not objects, or that lack centerFreq
	 * or level, are skipped, so the result may be shorter than the array. Levels are cast to
	 * short.
	 */
	public static void parseBandsJSONString(EqualizerItem item, JSONArray bandsJS) {
		if (bandsJS == null || item == null) {
			return;
		}
		
		item.eqBands = new ArrayList<EQBand>();
		for (int i = 0; i < bandsJS.length(); i++) {
			try {
				JSONObject obj = bandsJS.getJSONObject(i);
				if (obj != null) {
					EQBand band = item.createEQBand();
					band.centerFreq = obj.getInt("centerFreq");
					band.level = (short) obj.getInt("level");
					item.eqBands.add(band);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		}
	}
	
	public String createJSONString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		createJSONString(builder);
		builder.append("}");
		return builder.toString();
	}
	
	/**
	 * eqBands must be non-null because isEmpty is called on it. Names are quoted with
	 * JSONObject.quote, and a null name becomes a bare null. Example: one band at 60000 with level
	 * -1 appends ", 'eqBands':[{'centerFreq':60000, 'level':-1}]".
	 */
	protected void createJSONString(StringBuilder builder) {
		builder.append("'type':").append(type);
		builder.append(", 'showName':").append(showName == null ? "null" : JSONObject.quote(showName));
		builder.append(", 'name':").append(name == null ? "null" : JSONObject.quote(name));
		
		builder.append(", 'minLevel':").append(minLevel);
		builder.append(", 'maxLevel':").append(maxLevel);
		builder.append(", 'preLevel':").append(preLevel);
		
		if (!eqBands.isEmpty()) {
			boolean first = true;
			builder.append(", 'eqBands':[");
			for (EQBand band : eqBands) {
				if (first) {
					first = false;
					builder.append("{'centerFreq':").append(band.centerFreq);
				} else {
					builder.append(", {'centerFreq':").append(band.centerFreq);
				}
				builder.append(", 'level':").append(band.level).append("}");
			}
			builder.append("]");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<EqualizerItem> CREATOR = new Creator<EqualizerItem>() {
		@Override
		public EqualizerItem createFromParcel(Parcel source) {
			
			return parseJSONString(source.readString());
		}

		@Override
		public EqualizerItem[] newArray(int size) {
			return new EqualizerItem[size];
		}
	};

	/**
	 * The parcel carries only the JSON string, and CREATOR parses it back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(createJSONString());
	}

}
