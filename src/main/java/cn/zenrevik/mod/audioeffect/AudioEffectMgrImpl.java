/*
 * Manages equalizer presets and the other playback sound effects. Each setting is sent to
 * MainService.getPlayProxy(), and most are also stored in the audioeffect config section so that
 * startEffect can replay them later. Presets live in eqList, which is loaded from a JSON file or
 * from built-in defaults on the first init or getAllEQinfo call and written back by saveEQToFile.
 * The first preset also becomes deviceBandInfo, and its band count picks the JSON key used by
 * later loads and saves. Apart from startEffect, the proxy calls have no null check, so they
 * require the service's proxy to exist.
 */
package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioEffectMgrImpl implements IAudioEffectMgr {

	/**
	 * Index of the user-editable preset in eqList; the default data puts its type-1 custom entry
	 * here.
	 */
	private static final int USER_EQ_INDEX = 1;
	/**
	 * Null until loadAllEQInfo runs; setEqualizer pairs index 0 with effect type 0 and every other
	 * index with type 5.
	 */
	private List<EqualizerItem> eqList = null;
	
	/**
	 * Set by init to the first preset. Its band count picks the JSON key in loadAllEQInfo and
	 * saveEQToFile, for example 10 bands gives equalizer10, and null or zero bands falls back to
	 * equalizer5.
	 */
	private EqualizerItem deviceBandInfo = null;
	
	private static final String TAG = "AudioEffectMgrImpl";
	/**
	 * Band count for the boom presets; each of their level arrays holds exactly five values, one
	 * per band.
	 */
	private static int BAND_NUM = 5; // 只支持5波段
	
	private static final String CONF_NAME = "audioeffect";
	
	/**
	 * Stores the selected preset's index, not the preset itself.
	 */
	private static final String KEY_EQUALIZER = "usingindex";

	
	private static final String KEY_VIRTUALIZERSTRENGTH = "virtualstrength";
	private static final String KEY_BASSSTRENGTH = "bassstrength";
	private static final String KEY_VOICEBALANCE = "voicebalance";
	private static final String KEY_EFFECTTYPE = "effecttype";
	private static final String KEY_SOURROUNDTYPE = "sourroundtype";

	/**
	 * Loads presets only once, then takes the first as deviceBandInfo. Because deviceBandInfo is
	 * still null during that first load, the file is read under the equalizer5 key. An empty list
	 * leaves deviceBandInfo null.
	 */
	@Override
	public void init() {
		if (eqList == null) {
			loadAllEQInfo();
		}
		if (eqList != null && !eqList.isEmpty()) {
			deviceBandInfo = eqList.get(0);
		}
	}

	@Override
	public void release() {
		
	}

	/**
	 * A null list or an index outside 0..size-1 returns false and changes nothing. Index 0 sets
	 * effect type 0 and any other index sets type 5; both the type and the index are persisted, so
	 * startEffect can replay type 5 through this method. Example: index 3 gives effect 5, sends
	 * preset 3 and stores usingindex=3.
	 */
	@Override
	public boolean setEqualizer(int index) {
		if (eqList == null || index < 0 || index >= eqList.size()) {
			return false;
		}
		if (index == 0) {
			MainService.getPlayProxy().setAudioEffect(0);
			ConfMgr.setIntValue(CONF_NAME, KEY_EFFECTTYPE, 0, false);
		} else {
			MainService.getPlayProxy().setAudioEffect(5);
			ConfMgr.setIntValue(CONF_NAME, KEY_EFFECTTYPE, 5, false);
		}
		MainService.getPlayProxy().setEqulizer(eqList.get(index));
		ConfMgr.setIntValue(CONF_NAME, KEY_EQUALIZER, index, false);
		return true;
	}
  
  	/**
  	 * Persisted type 1 is later replayed by startEffect through setEffectType(1) in its default
  	 * branch.
  	 */
  	@Override
	public void set3DEffectType() {
		MainService.getPlayProxy().setAudioEffect(1);
		ConfMgr.setIntValue(CONF_NAME, KEY_EFFECTTYPE, 1, false);
	}
	
	@Override
	public void setBassStrength(int v) {
		MainService.getPlayProxy().setBassStrength(v);
		ConfMgr.setIntValue(CONF_NAME, KEY_BASSSTRENGTH, v, false);
	}

	/**
	 * Builds a temporary five-band preset with levels 2,1,0,0,0 in band order and centerFreq left
	 * at 0. It is sent with effect type 5 when enabled and 0 when disabled, with the item's type
	 * set to 0 or 2 to match. Nothing is persisted and eqList is untouched, so startEffect will
	 * not restore it.
	 */
	@Override
	public void setBoomBass(boolean enable) {
		EqualizerItem item = new EqualizerItem();
		item.type = enable ? 0 : 2;
		item.eqBands = new ArrayList<EqualizerItem.EQBand>(BAND_NUM);
		short[] levels = {2, 1, 0, 0, 0};
		for (int i = 0; i < BAND_NUM; i++) {
			EqualizerItem.EQBand band = item.createEQBand();
			band.level = levels[i];
			item.eqBands.add(band);
		}
		MainService.getPlayProxy().setEqulizer(item);
		MainService.getPlayProxy().setAudioEffect(enable ? 5 : 0);
	}

	/**
	 * Same pattern as setBoomBass, but it raises the top two bands instead (0,0,0,5,6); it is not
	 * persisted.
	 */
	@Override
	public void setBoomHigh(boolean enable) {
		EqualizerItem item = new EqualizerItem();
		item.type = enable ? 0 : 2;
		item.eqBands = new ArrayList<EqualizerItem.EQBand>(BAND_NUM);
		short[] levels = {0, 0, 0, 5, 6};
		for (int i = 0; i < BAND_NUM; i++) {
			EqualizerItem.EQBand band = item.createEQBand();
			band.level = levels[i];
			item.eqBands.add(band);
		}
		MainService.getPlayProxy().setEqulizer(item);
		MainService.getPlayProxy().setAudioEffect(enable ? 5 : 0);
	}

	/**
	 * Combines the bass and high curves (2,1,0,5,6); it is not persisted either.
	 */
	@Override
	public void setBoomMix(boolean enable) {
		EqualizerItem item = new EqualizerItem();
		item.type = enable ? 0 : 2;
		item.eqBands = new ArrayList<EqualizerItem.EQBand>(BAND_NUM);
		short[] levels = {2, 1, 0, 5, 6};
		for (int i = 0; i < BAND_NUM; i++) {
			EqualizerItem.EQBand band = item.createEQBand();
			band.level = levels[i];
			item.eqBands.add(band);
		}
		MainService.getPlayProxy().setEqulizer(item);
		MainService.getPlayProxy().setAudioEffect(enable ? 5 : 0);
	}

	@Override
	public void setVirtualizerStrength(int v) {
		MainService.getPlayProxy().setVirtualizerStrength(v);
		ConfMgr.setIntValue(CONF_NAME, KEY_VIRTUALIZERSTRENGTH, v, false);
	}

	/**
	 * Maps a signed v to left and right gains out of 100: positive v lowers the right side and
	 * negative v lowers the left. Example: v=30 gives l=100, r=70; v=-20 gives l=80, r=100; v=0
	 * leaves both at 100. The raw v is persisted, not l and r, and no range is enforced.
	 */
	@Override
	public void setVoiceBalance(int v) {
		int l = v > 0 ? 100: (100+v);
		int r = v >= 0 ? (100-v): 100;
		MainService.getPlayProxy().setVoiceBalance(l, r);
		ConfMgr.setIntValue(CONF_NAME, KEY_VOICEBALANCE, v, false);
	}

	@Override
	public void set3DSoundEnable(boolean e) {
		MainService.getPlayProxy().set3DSoundEnable(e);
	}

	@Override
	public void set3DSoundChannel(int channel, boolean enable) {
		MainService.getPlayProxy().set3DSoundChannel(channel, enable);
	}

	/**
	 * Not persisted here; startEffect instead replays the value stored under the sourroundtype
	 * key.
	 */
	@Override
	public void set3DSoundParam(String param) {
		MainService.getPlayProxy().set3DSoundParam(param);
	}

	/**
	 * Replays persisted settings in a fixed order: effect type first, then the non-zero bass,
	 * virtualizer and balance values, then the 3D param. It returns early when no proxy exists
	 * yet.
	 */
	@Override
	public void startEffect() {
		LogMgr.e("AudioEffectMgr", "startEffect");
		if (MainService.getPlayProxy() == null) {
			return;
		}
		
		int tp = getEffectType();
		LogMgr.e("AudioEffectMgr", "effectType:" + tp);
		// Type 0 needs no action. Type 5 reselects the stored preset index, which persists it
		// again. Any other type goes through setEffectType, so type 6 reopens the car sound effect
		// from appconfig.
		switch (tp) {
		case 0:
			// 关闭音效，不需要做处理
			break;
		case 5:
			setEqualizer(getEqualizer());
			break;
		default:
			setEffectType(tp);
			break;
		}
		
		// Zero is skipped because it is also the default when nothing was saved, so a saved zero
		// is never re-sent.
		if (getBassStrength() != 0)
			setBassStrength(getBassStrength());
		if (getVirtualizerStrength() != 0)
			setVirtualizerStrength(getVirtualizerStrength());
		if (getVoiceBalance() != 0)
			setVoiceBalance(getVoiceBalance());

		// A non-empty param with no '0' character turns on effect type 1 without persisting it:
		// "11" turns it on and "10" does not. The param, even when empty, is always passed on
		// afterwards.
		String csst = getSoundParam();
		if (!TextUtils.isEmpty(csst) && csst.indexOf('0') == -1) {
			MainService.getPlayProxy().setAudioEffect(1);
		}
		
		MainService.getPlayProxy().set3DSoundParam(csst);
	}

	@Override
	public int getVirtualizerStrength() {
		return ConfMgr.getIntValue(CONF_NAME, KEY_VIRTUALIZERSTRENGTH, 0);
	}

	@Override
	public int getVoiceBalance() {
		return ConfMgr.getIntValue(CONF_NAME, KEY_VOICEBALANCE, 0);
	}

	@Override
	public String getSoundParam() {
		return ConfMgr.getStringValue(CONF_NAME, KEY_SOURROUNDTYPE, "");
	}

	@Override
	public  int getBassStrength() {
		return ConfMgr.getIntValue(CONF_NAME, KEY_BASSSTRENGTH, 0);
	}
	
	/**
	 * Loads presets on first use and returns the field itself, so any edits a caller makes change
	 * the stored presets.
	 */
	@Override
	public List<EqualizerItem> getAllEQinfo() {
		if (eqList == null) {
			loadAllEQInfo();
		}
		return eqList;
	}
	
	/**
	 * Copies newItem's level bounds and its band list reference into the slot-1 preset in place,
	 * so both items share one list. Nothing reaches disk until saveEQToFile runs. Does nothing
	 * when fewer than two presets exist.
	 */
	@Override
	public void addUserNewEqualizer(EqualizerItem newItem) {
		if (eqList == null || eqList.size() <= USER_EQ_INDEX) {
			return;
		}
		
		EqualizerItem ue = eqList.get(USER_EQ_INDEX);
		ue.modifyBandsInfo(newItem);
	}

	@Override
	public int getEffectType() {
		return ConfMgr.getIntValue(CONF_NAME, KEY_EFFECTTYPE, 0);
	}

	@Override
	public int getEqualizer() {
		return ConfMgr.getIntValue(CONF_NAME, KEY_EQUALIZER, 0);
	}
	
	/**
	 * Falls back to the fixed label 音效 for a null list or an out-of-range index, matching the
	 * default first preset's show name. A preset's own showName may still be null.
	 */
	@Override
	public String getEqName(int index) {
		if (eqList == null || index < 0) {
			return "音效";
		}
		if (index >= eqList.size()) {
			return "音效";
		}
		return eqList.get(index).showName;
	}

	/**
	 * Type 6 reads the default module, brand code, index and effect file strings from the
	 * appconfig section and opens the car sound effect with the current MainActivity. That branch
	 * neither calls setAudioEffect nor persists the type. Every other type is sent and persisted
	 * unchanged.
	 */
	@Override
	public void setEffectType(int tp) {
		if (tp == 6) {
			String strModule = ConfMgr.getStringValue("appconfig", 
					"key_car_sound_effect_module_default", "");
			
			String strCode = ConfMgr.getStringValue("appconfig", 
					"key_car_sound_effect_brand_default", "");
			
			String strBrandId = ConfMgr.getStringValue("appconfig", 
					"key_car_sound_effect_index_default", "");
			String strEffectFile = ConfMgr.getStringValue("appconfig", 
					"key_car_sound_effect_file_default", "");
			
			CarSoundEffectManager.getInstance().openCarSoundEffect(MainActivity.getInstance(), strBrandId, strCode,
					strModule, strEffectFile);
			
		} else {
			MainService.getPlayProxy()
					.setAudioEffect(tp);
			ConfMgr.setIntValue(CONF_NAME, KEY_EFFECTTYPE, tp, false);
		}
	}

	/**
	 * Persists only the type, not obj. On replay, startEffect therefore calls setEffectType(type)
	 * without these parameters, does nothing for 0, or reselects a preset for 5.
	 */
	@Override
	public void setCarEffect(int type, CarEffxParams obj) {
		MainService.getPlayProxy().setCarEffect(type, obj);
		ConfMgr.setIntValue(CONF_NAME, KEY_EFFECTTYPE, type, false);
	}
	
	/**
	 * The local eqList shadows the field but refers to the same list. Returns the live slot-1
	 * preset, or null when fewer than two presets exist.
	 */
	@Override
	public EqualizerItem getUserEQInfo() {
		List<EqualizerItem> eqList = getAllEQinfo();
		if (eqList != null && USER_EQ_INDEX < eqList.size()) {
			return eqList.get(USER_EQ_INDEX);
		}
		return null;
	}
	
	/*
	 * 获取配置好EQ信息的json文件
	 */
	private String getAEConfFile() {
		// The path is the directory from DirUtils.getDirectory(10) joined with a fixed file name;
		// reads and writes both use it.
		StringBuilder sb = new StringBuilder();
		sb.append(DirUtils.getDirectory(10));
		sb.append(File.separator);
		sb.append("ae_eq_2016.dat");
		return sb.toString();
	}
	
	/*
	 * 加载所有均衡器数据列表
	 */
	private void loadAllEQInfo() {
		String CONTENT = readEQFromFile();
		if (!TextUtils.isEmpty(CONTENT)) {
			// Without a known band count (no device preset yet, or zero bands), the equalizer5 key
			// is used; otherwise the key carries the count.
			if (deviceBandInfo == null) {
				eqList = jsonToEqualizerItems(CONTENT);
			} else {
				short numOfBands = deviceBandInfo.getNumberOfBands();
				if (numOfBands == 0) {
					eqList = jsonToEqualizerItems(CONTENT);
				} else {
					String jsonKey = "equalizer" + numOfBands;
					eqList = jsonToEqualizerItems(CONTENT, jsonKey);
				}
			}
		}
		// Null means empty content, bad JSON or a missing key, so the defaults are built and
		// written back for the next load. A valid but empty array gives an empty list, which is
		// kept.
		if (eqList == null) {
			loadDefaultEQInfo();
			saveEQToFile();
		}
	}
	
	/**
	 * Builds ten five-band presets in single-quoted JSON, which org.json accepts, and parses them
	 * under equalizer5. Order matters: index 0 is the flat type-2 preset, index 1 the type-1
	 * custom slot, and the rest are type 0. jsonToEqualizerItems never reads bgColor or image.
	 */
	private void loadDefaultEQInfo() {
		StringBuilder sb = new StringBuilder();
		//5波段
		sb.append("{'equalizer5':[");
		sb.append("{'showName':'音效', 'name':'Flat', 'type':2, 'bgColor':0xFF000000, 'image':'default.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},");

		sb.append("{'showName':'自定义', 'name':'custome', 'type':1, 'bgColor':0xFF000000, 'image':'custom.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},");

		sb.append("{'showName':'流行', 'name':'Pop', 'type':0, 'bgColor':0xFF000000, 'image':'popular.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':-1}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':5}, {'centerFreq':3600000, 'level':1}, {'centerFreq':14000000, 'level':-2}]},");

		sb.append("{'showName':'摇滚', 'name':'Rock', 'type':0, 'bgColor':0xFF000000, 'image':'rock.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-1}, {'centerFreq':3600000, 'level':3}, {'centerFreq':14000000, 'level':5}]},");

		sb.append("{'showName':'舞曲', 'name':'Dance', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':2}, {'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':1}]},");

		sb.append("{'showName':'古典', 'name':'Classic', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':4}]},");

		sb.append("{'showName':'爵士', 'name':'Jazz', 'type':0, 'bgColor':0xFF000000, 'image':'sir.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]},");

		sb.append("{'showName':'低音', 'name':'Bass', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':5}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},");
		
		sb.append("{'showName':'高音', 'name':'Soprano', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':5}, {'centerFreq':14000000, 'level':6}]},");
		
		sb.append("{'showName':'清晰', 'name':'Clear', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', ");
		sb.append("'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]}");
		sb.append("]}");
		
		String json = sb.toString();
		eqList = jsonToEqualizerItems(json, "equalizer5");
	}
	
	
	/**
	 * Empty content from this read makes loadAllEQInfo fall back to the defaults.
	 */
	public String readEQFromFile() {
		String file = getAEConfFile();
		return KwFileUtils.fileRead(file);
	}

	
	public boolean saveEQToFile(String json) {
		String file = getAEConfFile();
		return KwFileUtils.fileWrite(file, json);
	}
	
	/* 
	 * 保存所有均衡器数据
	 */
	@Override
	public void saveEQToFile() {
		// Uses the same key choice as loadAllEQInfo, so the saved file reads back under the
		// device's band count. Items are joined with ", ". Each item also writes minLevel,
		// maxLevel and preLevel, which the list loader ignores. An empty list writes an empty
		// string, which a later load treats as having no data.
		if (eqList == null) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		if (!eqList.isEmpty()) {
			boolean first = true;
			
			if (deviceBandInfo == null) {
				builder.append("{'equalizer5':[");
			} else {
				short numOfBands = deviceBandInfo.getNumberOfBands();
				if (numOfBands == 0) {
					builder.append("{'equalizer5':[");
				} else {
					builder.append("{'equalizer" + numOfBands + "':[");
				}
			}
			
			for (EqualizerItem eq : eqList) {
				if (first) {
					first = false;
				} else {
					builder.append(", ");
				}
				builder.append(eq.createJSONString());
			}
			builder.append("]}");
		}
		

		// An OutOfMemoryError from toString or the write is only printed, so the save is lost but
		// the caller carries on.
		try {
			saveEQToFile(builder.toString());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null key selects the equalizer5 array.
	 */
	private  List<EqualizerItem> jsonToEqualizerItems(String CONTENT) {
		return jsonToEqualizerItems(CONTENT, null);
	}
	
	/**
	 * Returns null for empty content, content that is not a JSON object, or a missing array key.
	 * Otherwise the list may be shorter than the array, because an entry lacking type, showName,
	 * name or eqBands is skipped. JSON null names become Java null, and min, max and pre levels
	 * stay 0.
	 */
	private  List<EqualizerItem> jsonToEqualizerItems(String CONTENT, String jsonKey) {
		List<EqualizerItem> tempList = null;
		if (!TextUtils.isEmpty(CONTENT)) {
			JSONArray eqArray;
			try {
				JSONObject jsonData = new JSONObject(CONTENT);
				if (TextUtils.isEmpty(jsonKey)) {
					eqArray = jsonData.getJSONArray("equalizer5");
				} else {
					eqArray = jsonData.getJSONArray(jsonKey);
				}
			} catch (JSONException e) {
				return tempList;
			}
			tempList = new ArrayList<EqualizerItem>();
			for (int i = 0; i < eqArray.length(); i++) {
				try {
					JSONObject obj = eqArray.getJSONObject(i);
					if (obj != null) {
						EqualizerItem item = new EqualizerItem();
						item.type = obj.getInt("type");
						item.showName = obj.get("showName") == JSONObject.NULL ? null : obj.getString("showName");
						item.name = obj.get("name") == JSONObject.NULL ? null : obj.getString("name");
						JSONArray jo = obj.getJSONArray("eqBands");
						EqualizerItem.parseBandsJSONString(item, jo);
						tempList.add(item);
					}
				} catch (JSONException e) {
					continue;
				}
			}
		}
		return tempList;
	}
}
