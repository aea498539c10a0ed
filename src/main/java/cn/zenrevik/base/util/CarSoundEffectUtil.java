/*
 * Reads car sound-effect presets bundled in the app assets and keeps the chosen preset in the
 * "car_soundeffect" SQLite table. The asset tree under CAR_SOUND_EFFECT_PATH has index folders,
 * then brand folders, then model files, and the list methods walk it one level at a time.
 * loadCarEffectParamsFromFile parses one model file into a CarBrand that holds a CarBrandModle and
 * its CarEffxParams. addCarEffexToDatabase is the write entry point and either updates, or deletes
 * and then inserts. Each write path first reads the existing row, keyed by the "modle" column.
 * Other helpers load brand logos, the brand group list and a JSON view of the asset tree.
 */
package cn.zenrevik.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.audioeffect.CarBrandModle;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSoundEffectUtil {

	private static final String TAG = "carefffect";

	/**
	 * Root asset folder, listed one level at a time: index folders, then brand folders, then one
	 * text file per model.
	 */
	public static final String  CAR_SOUND_EFFECT_PATH ="car_effect/car_effect_param";
	private static final String CONFIG_CAR_BRAND = "car_effect/car_brand.txt";
	private static final String HOT_BRAND_INDEX = "car_effect/carbrand_hot.json";

	/**
	 * Synchronized on the class, so two calls never run their read-then-write steps at once. With
	 * modify true, the row for the model name is updated, or inserted when absent. Otherwise the
	 * old row is deleted and the new one inserted. When deletion is refused because the row
	 * already has this model's id, the result comes from isStoredModle, which repeats that same id
	 * check.
	 */
	public static synchronized boolean addCarEffexToDatabase(CarBrandModle carmodle, boolean modify){
		if(carmodle == null || carmodle.getBrandModle() == null || carmodle.getCarEffxParams() == null){
			LogMgr.d(TAG,"carbrandmodle is null");
			return false;
		}
		DataBaseManager dbmanager = DataBaseManager.getInstance();
		if(dbmanager == null){
			LogMgr.e(TAG,"add error dbmanager is null");
			return false;
		}
		SQLiteDatabase db = dbmanager.getDatabase();
		if(db == null || ! db.isOpen()){
			LogMgr.d(TAG,"add error db is null or is not open");
			return false;
		}

		if(modify){
			return updateModle(db,carmodle);
		}else{
			return deleteModle(db, carmodle) ? insertModle(db,carmodle) : isStoredModle(carmodle);
		}

	}

	/**
	 * Maps parsed values by line position. Positions 0 to 9 fill the EQ band gains, then 10 is the
	 * low-frequency compensation mode, 11 the high-frequency mode, 12 the speaker count, 13 bass
	 * gain, 14 clarity, 15 surround and 16 image enhance. Rear volume is not read from the file
	 * and is fixed at 50. A missing position makes get return null and a non-numeric value fails
	 * parseInt; both are caught and yield null, so a file needs at least 17 numeric lines.
	 */
	private static CarEffxParams castToEffxParams(SparseArray<String> params) {
		CarEffxParams effxparams = null;
		if (params == null) {
			return null;
		}
		effxparams = new CarEffxParams();
		try {
			for (int i = 0; i < params.size(); i++) {
				// Only the first ten positions go into the EQ array; later positions are read by
				// the fixed assignments below.
				if (i < 10) {
					effxparams.nEQBandsGain[i] = Integer.parseInt(params.get(i).toString().trim());
				}
			}
			effxparams.nLFreqSpkCompMode = Integer.parseInt(params.get(10).toString().trim());
			effxparams.nHFreqSpkCompMode = Integer.parseInt(params.get(11).toString().trim());
			effxparams.nSpeakerCount = Integer.parseInt(params.get(12).toString().trim());
			effxparams.nBassGain = Integer.parseInt(params.get(13).toString().trim());
			effxparams.nClarity = Integer.parseInt(params.get(14).toString().trim());
			effxparams.n360Surround = Integer.parseInt(params.get(15).toString().trim());
			effxparams.nImageEnhance = Integer.parseInt(params.get(16).toString().trim());
			effxparams.nRearvolume = 50;
		} catch (Exception e) {
			effxparams = null;
		}
		return effxparams;
	}

	/**
	 * True only when a row exists for the model name and its id equals the passed model's id, with
	 * -1 counted as never stored.
	 */
	private static boolean isStoredModle(CarBrandModle carmodle) {
		CarBrand ccb = loadCarEffectParamsFromDatabase(carmodle.getBrandModle());
		return ccb != null && carmodle.getId() != -1 && carmodle.getId() == ccb.getCarBrandModle().getId();
	}

	/**
	 * Returns true once the delete commits, even when no row matched, so the caller goes on to
	 * insert. Returns false both when the row is kept and when the delete throws.
	 */
	private static boolean deleteModle(SQLiteDatabase db, CarBrandModle carmodle) {
		//查询所选车型是否为当前选择车型。如为当前选择车型则不删除
		CarBrand ccb = loadCarEffectParamsFromDatabase(carmodle.getBrandModle());
		if(ccb != null){
			CarBrandModle ccbm = ccb.getCarBrandModle();
			if(carmodle.getId()!= -1 && carmodle.getId() == ccbm.getId()){
				return false;
			}
		}
		String[] keywords = new String[] { carmodle.getBrandModle() };
		try {
			// endTransaction in the finally block commits only if setTransactionSuccessful was
			// reached; otherwise the delete is rolled back.
			db.beginTransaction();
			int rv = db.delete("car_soundeffect", "modle = ?", keywords);
			LogMgr.d(TAG, "delete effect: " + rv);
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			LogMgr.e(TAG, "delete effectparam error");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			LogMgr.e(TAG, "unable to open database");
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 显示牌子图片
	 * @param iv
	 * @param context
	 * @param fileName
	 */
	public static void  disPlayImage(ImageView iv, Context context, String fileName) {
		// The bitmap is decoded from assets on the calling thread before Glide receives it, and a
		// missing file hands null to load.
		Glide.with(context)
			.load(getImageFromAssetsFile(context, fileName))
			.into(iv);
	}


	/**
	 * 从Asset中读取图片
	 */
	public static  Bitmap getImageFromAssetsFile(Context context , String fileName) {
		// Builds car_effect/car_brand_logo/<fileName>.png, so fileName is passed without an
		// extension; the loaders below use the brand name as this logo key. A failure to open or
		// decode is logged and returns null.
		StringBuilder sb = new StringBuilder();
		sb.append("car_effect").append("/");
		sb.append("car_brand_logo").append(File.separator);
		sb.append(fileName).append(".png");

		Bitmap bitmap = null;
		AssetManager am = context.getResources().getAssets();

		try {
			InputStream is = am.open(sb.toString());
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}



	/**
	 * 返回assets目录下所有车型目录
	 *
	 * @param context
	 * @return
	 */
	public static String[] getBrandIndexs(Context context){
		// Returns null only if listing throws.
		String indexs[] = null;
		AssetManager am = null;
		am = context.getResources().getAssets();
		try {
			indexs = am.list(CAR_SOUND_EFFECT_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return indexs;
	}

	/**
	 * assets 目录下车型目录下所有品牌目录
	 *
	 * @param context
	 * @param index
	 * @return
	 */
	public static String[] getBrandByIndex(Context context, String index){
		String[] brands = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(CAR_SOUND_EFFECT_PATH).append(File.separator).append(index);
			brands = context.getResources().getAssets().list(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}
		return brands;
	}

	/**
	 * assets 目录下品牌目录下所有型号配置文件
	 *
	 * @param context
	 * @param index
	 * @param brand
	 * @return
	 */
	public static String[] getBrandModelFilesByBrand(Context context, String index, String brand){
		String[] files = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(CAR_SOUND_EFFECT_PATH).append(File.separator).append(index);
			sb.append(File.separator).append(brand);
			files = context.getResources().getAssets().list(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}
		return files;
	}

	/**
	 * 返回品牌+型号字符文件
	 *
	 * @param files
	 * @return
	 */
	public static List<String> getBrandModlesByBrandFile(String[] files){
		// Each model file name is split on dots and its first two parts are joined, so "A.B.txt"
		// gives "AB". A name with no dot throws on params[1]; this is logged and the list keeps
		// only the names handled before it. Null or empty input returns null, not an empty list.
		List<String> brandmodles = null;
		if(files != null && files.length != 0){
			brandmodles = new ArrayList<String>();
			try{
				for(int i = 0,l = files.length; i < l; i++){
					String[] params = files[i].split("\\.");
					brandmodles.add(new StringBuilder().append(params[0]).append(params[1]).toString());
				}
			}catch (Exception e){
				LogMgr.e("carEffect","get carEffectFile exception: "+e.getMessage());
			}
		}
		return brandmodles;
	}

	/**
	 * 读取assets的 型号配置文件
	 *
	 * @param fileName
	 * @return
	 */
	public static CarBrand  loadCarEffectParamsFromFile(Context context, String brandindex, String brandName,  String modle, String fileName) {

		if(TextUtils.isEmpty(fileName)  || TextUtils.isEmpty(brandindex) || TextUtils.isEmpty(brandName)){
			return null;
		}
		SparseArray<String> params = new SparseArray<String>();
		StringBuilder filepath = new StringBuilder();
		filepath.append(CAR_SOUND_EFFECT_PATH).append(File.separator);
		filepath.append(brandindex).append(File.separator);
		filepath.append(brandName).append(File.separator).append(fileName);

		// 读取本地文件到params中
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(filepath.toString());
			InputStreamReader inputReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			int i = 0;
			// Reading stops at the first empty line or end of file. The text between the first and
			// second '=' is stored under a running counter, so values are keyed by line order, not
			// by key text: "eq0=3" on the first line stores "3" at position 0. A line with nothing
			// after '=' throws and the whole load returns null.
			while ((line = bufReader.readLine()) != null) {
				if (line.equals("")) {
					break;
				}
				try {
					String[] array = line.split("=");

					params.put(i, array[1]);
					i++;
				} catch (Exception e) {
					LogMgr.e(TAG, "read file error" + fileName);
					return null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeIoStream(in);
		}

		CarEffxParams carparams = castToEffxParams(params);
		if(carparams == null){
			return null;
		}

		// Both objects carry the index and brand name, and the brand name doubles as the logo key;
		// the model id is left unset here.
		CarBrand carBrand = new CarBrand();
		carBrand.setBrandName(brandName);
		carBrand.setBrandIndex(brandindex);
		carBrand.setBrandlogo(brandName);

		CarBrandModle carbrandmodle = new CarBrandModle();
		carbrandmodle.setBrandIndex(brandindex);
		carbrandmodle.setBrandName(brandName);
		carbrandmodle.setBrandModle(modle);
		carbrandmodle.setModleFileName(fileName);
		carbrandmodle.setCarEffxParams(carparams);

		carBrand.setCarBrandModle(carbrandmodle);

		return carBrand;
	}

	/**
	 * Rebuilds a CarBrand, its model, id and all effect parameters from the row whose "modle"
	 * column equals brandmodle. The "carsound_effect" lock is taken only after the database checks
	 * pass, and each later exit releases it: no row, exception or success. Returns null for an
	 * empty name, an unavailable database, no matching row or a read failure.
	 */
	public static  CarBrand  loadCarEffectParamsFromDatabase(String brandmodle) {
		if(TextUtils.isEmpty(brandmodle)){
			LogMgr.d(TAG,"modle name is null");
			return null;
		}
		DataBaseManager dbmanager = DataBaseManager.getInstance();
		if(dbmanager == null){
			LogMgr.e(TAG,"dbmanager is null");
			return null;
		}
		SQLiteDatabase db = dbmanager.getDatabase();
		if(db == null || ! db.isOpen()){
			LogMgr.d(TAG,"db is null or is not open");
			return null;
		}
		CarBrand cb = new CarBrand();
		CarBrandModle cbm = new CarBrandModle();
		CarEffxParams ceparams = new CarEffxParams();

		DataBaseManager.getInstance().lock("carsound_effect");
		String[] keywords = new String[] { brandmodle };
		Cursor cursor = null;
		try {
			cursor = db.query("car_soundeffect", null, "modle = ?", keywords, null, null, null);
			// moveToNext on a fresh cursor moves to the first row; only that row is used if
			// several share the name.
			if(cursor != null && cursor.moveToNext()){
				ceparams.nEQBandsGain =   new  int[]{cursor.getInt(cursor.getColumnIndex("eq0")),
						cursor.getInt(cursor.getColumnIndex("eq1")),
						cursor.getInt(cursor.getColumnIndex("eq2")),
						cursor.getInt(cursor.getColumnIndex("eq3")),
						cursor.getInt(cursor.getColumnIndex("eq4")),
						cursor.getInt(cursor.getColumnIndex("eq5")),
						cursor.getInt(cursor.getColumnIndex("eq6")),
						cursor.getInt(cursor.getColumnIndex("eq7")),
						cursor.getInt(cursor.getColumnIndex("eq8")),
						cursor.getInt(cursor.getColumnIndex("eq9"))};
				ceparams.nSpeakerCount = cursor.getInt(cursor.getColumnIndex("speakercount"));
				ceparams.nLFreqSpkCompMode = cursor.getInt(cursor.getColumnIndex("lfreqspkcompmode"));
				ceparams.nHFreqSpkCompMode = cursor.getInt(cursor.getColumnIndex("hfreqspkcompmode"));
				ceparams.nBassGain = cursor.getInt(cursor.getColumnIndex("bassgain"));
				ceparams.nClarity = cursor.getInt(cursor.getColumnIndex("clarity"));
				ceparams.n360Surround = cursor.getInt(cursor.getColumnIndex("surround"));
				ceparams.nImageEnhance = cursor.getInt(cursor.getColumnIndex("imgenhance"));
				ceparams.nRearvolume = cursor.getInt(cursor.getColumnIndex("rearvolume"));

				cb.setBrandIndex(cursor.getString(cursor.getColumnIndex("brandindex")));
				cb.setBrandName(cursor.getString(cursor.getColumnIndex("brandname")));
				cb.setBrandlogo(cursor.getString(cursor.getColumnIndex("brandname")));

				// The model name comes from the argument, not from the row.
				cbm.setBrandModle(brandmodle);
				cbm.setBrandName(cursor.getString(cursor.getColumnIndex("brandname")));
				cbm.setId(cursor.getInt(cursor.getColumnIndex("id")));
				cbm.setBrandIndex(cursor.getString(cursor.getColumnIndex("brandindex")));
				cbm.setModleFileName(cursor.getString(cursor.getColumnIndex("filename")));
			}else{
				DataBaseManager.getInstance().unLock();
				LogMgr.d(TAG, "no effect param on database");
				return null;
			}
		} catch (Exception e) {
			DataBaseManager.getInstance().unLock();
			LogMgr.e(TAG, "get effect param error: " + e.getMessage());
			return null;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		cbm.setCarEffxParams(ceparams);
		cb.setCarBrandModle(cbm);
		DataBaseManager.getInstance().unLock();

		return cb;

	}

	/**
	 * 读取assets的车品牌配置文件
	 *
	 * @param context
	 * @return
	 */
	public static List<CarBrandGroup> readDataFromAssert(Context context) {
		// Each line has the form "index|brand1;brand2", so "A|X;Y" gives group A with brands X and
		// Y, each using its name as logo key. Every line adds a group, even an empty or malformed
		// one, which yields a group with no index or brands. Groups keep line order. Read errors
		// are logged and the groups read so far are returned.
		InputStream in = null;
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		List<CarBrandGroup> carbrandgroups = new ArrayList<CarBrandGroup>();
		try {
			in = context.getResources().getAssets().open(CONFIG_CAR_BRAND);
			inputReader = new InputStreamReader(in);
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				CarBrandGroup cbg = new CarBrandGroup();
				if(!TextUtils.isEmpty(line)){
					String[] array = line.split("\\|");
					if(array.length == 2){
						cbg.setBrandIndex(array[0]);

						String[] brands = array[1].split(";");

						List<CarBrand> cbs = new ArrayList<CarBrand>();
						for(String brand : brands){
							CarBrand cb  = new CarBrand();
							cb.setBrandIndex(array[0]);
							cb.setBrandlogo(brand);
							cb.setBrandName(brand);
							cbs.add(cb);
						}
						cbg.setCarBrands(cbs);
					}
				}
				carbrandgroups.add(cbg);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bufReader.close();
			inputReader.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return carbrandgroups;
	}


	/**
	 * Walks the asset tree three levels deep and returns a JSON array of objects with "index" and
	 * "brands". Each brand holds "brand_name", "brand_ename" and "brand_modles", and each model
	 * holds "modle_name". brand_ename is the brand folder name with "####" appended.
	 */
	public static String getCarBrandJSon(Context context) {
		JSONArray carlogoJsonArray = null; //所有车型
		try {
			AssetManager am = context.getResources().getAssets();
			String indexs[] = am.list(CAR_SOUND_EFFECT_PATH);

			carlogoJsonArray = new JSONArray();
			for (int i = 0; i < indexs.length; i++) {
				// File.getName keeps only the last path segment, so a plain asset entry name
				// passes through unchanged.
				File f = new File(indexs[i]);
				JSONObject carindex = new JSONObject();
				carindex.put("index", f.getName());  //车型index

				String brands[] = context.getResources().getAssets().list(CAR_SOUND_EFFECT_PATH+"/"+indexs[i]);

				JSONArray brandArray = new JSONArray();
				for (int j = 0; j < brands.length; j++) {
					JSONObject carbrand = new JSONObject();
					f = new File(brands[j]);

					carbrand.put("brand_name", f.getName());  //品牌名
					carbrand.put("brand_ename", f.getName()+"####");

					String[] modles = context.getResources().getAssets().list(CAR_SOUND_EFFECT_PATH+"/"+indexs[i]+"/"+brands[j]); //读取该品牌所有配置文件
					JSONArray modleArray = new JSONArray();
					for (int k = 0; k < modles.length; k++) {
						JSONObject carmodle = new JSONObject();
						f = new File(modles[k]);
						carmodle.put("modle_name", f.getName());
						modleArray.put(carmodle);
					}
					carbrand.put("brand_modles", modleArray);
					brandArray.put(carbrand);
				}
				carindex.put("brands",brandArray);
				carlogoJsonArray.put(carindex);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carlogoJsonArray.toString();
	}


	/**
	 * Reads the whole hot-brand JSON asset as UTF-8 in one read sized by available(); returns an
	 * empty string if opening or reading fails.
	 */
	public static String getHotIndex(Context context){
		String result = "";
		InputStream is = null;
		try{
			AssetManager am = context.getResources().getAssets();
			is = am.open(HOT_BRAND_INDEX);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			result = new String(buffer,"UTF-8");
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			IOUtils.closeIoStream(is);
		}
		return result;
	}

	/**
	 * Inserts one row from getContentValues in its own transaction. db.insert returns the new row
	 * id, or -1 on failure, so any value below 1 counts as a failed insert.
	 */
	private static boolean insertModle(SQLiteDatabase db, CarBrandModle carmodle) {

		ContentValues values = null;
		values = getContentValues(carmodle);

		long rv;
		try {
			db.beginTransaction();
			rv = db.insert("car_soundeffect", null, values);
			LogMgr.d(TAG, "add effect: " + rv);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			LogMgr.e(TAG, "delete effectparam error");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			LogMgr.e(TAG, "unable to open database");
			return false;
		} finally {
			db.endTransaction();
		}
		if (rv < 1) {
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Looks up the existing row first. Without one it inserts and returns false whatever the
	 * insert result, so true means an existing row was updated and committed. The update touches
	 * every row with the same model name.
	 */
	private static boolean updateModle(SQLiteDatabase db, CarBrandModle carmodle) {

		CarBrand ccb = loadCarEffectParamsFromDatabase(carmodle.getBrandModle());
		if(ccb  ==  null){
			insertModle(db,carmodle);
			return false;
		}else{
			String[] keywords = new String[] { carmodle.getBrandModle() };
			try {
				db.beginTransaction();
				ContentValues values = getContentValues(carmodle);
				int rv = db.update("car_soundeffect", values, "modle = ?", keywords);
				LogMgr.d(TAG, "update effect: " + rv);
				db.setTransactionSuccessful();
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				LogMgr.e(TAG, "update effectparam error");
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				LogMgr.e(TAG, "update to open database");
				return false;
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Column names must match those read in loadCarEffectParamsFromDatabase, and the id column is
	 * not written. Returns null when the model has no params. The EQ array must hold at least ten
	 * entries.
	 */
	private static ContentValues getContentValues(CarBrandModle carmodle) {
		ContentValues values = new ContentValues();
		CarEffxParams ceparams = carmodle.getCarEffxParams();
		if(ceparams == null){
			return null;
		}

		values.put("brandname", StringUtils.getNotNullString(carmodle.getBrandName()));
		values.put("brandindex", StringUtils.getNotNullString(carmodle.getBrandIndex()));
		values.put("modle", StringUtils.getNotNullString(carmodle.getBrandModle()));
		values.put("filename", StringUtils.getNotNullString(carmodle.getModleFileName()));

		values.put("eq0", ceparams.nEQBandsGain[0]);
		values.put("eq1", ceparams.nEQBandsGain[1]);
		values.put("eq2", ceparams.nEQBandsGain[2]);
		values.put("eq3", ceparams.nEQBandsGain[3]);
		values.put("eq4", ceparams.nEQBandsGain[4]);
		values.put("eq5", ceparams.nEQBandsGain[5]);
		values.put("eq6", ceparams.nEQBandsGain[6]);
		values.put("eq7", ceparams.nEQBandsGain[7]);
		values.put("eq8", ceparams.nEQBandsGain[8]);
		values.put("eq9", ceparams.nEQBandsGain[9]);
		values.put("lfreqspkcompmode", ceparams.nLFreqSpkCompMode);
		values.put("hfreqspkcompmode", ceparams.nHFreqSpkCompMode);
		values.put("speakercount", ceparams.nSpeakerCount);
		values.put("bassgain", ceparams.nBassGain);
		values.put("clarity", ceparams.nClarity);
		values.put("surround", ceparams.n360Surround);
		values.put("imgenhance", ceparams.nImageEnhance);
		values.put("rearvolume", ceparams.nRearvolume);
		return values;
	}

}
