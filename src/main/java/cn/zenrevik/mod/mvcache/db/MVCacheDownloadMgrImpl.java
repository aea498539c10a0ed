/*
 * Keeps an in-memory list of finished MV downloads that mirrors the finished rows in
 * MVCacheDBHelper and answers most lookups from it. init must run before any other method, because
 * it fetches the helper, creates the list and fills it from the database newest first. Adding a
 * file writes the row first and prepends to the list only when the insert succeeds. Deleting
 * removes the file, the list entry and the row. getDownloadedMVFile instead checks the disk for a
 * file named from the rid and quality.
 */
package cn.zenrevik.mod.mvcache.db;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MVCacheDownloadMgrImpl implements IMVCacheDownloadMgr {
	MVCacheDBHelper dbHelper;
	List<Music> mvDownedList;
	
	/**
	 * Joins rid and quality with an underscore, e.g. rid 12345 and "MP4" give "12345_MP4";
	 * getDownloadedMVFile then appends ".mp4".
	 */
	public static String buildCacheFileName(long rid, String mvQuality){
		StringBuilder sb = new StringBuilder();
		sb.append(rid);
		sb.append("_");
		sb.append(mvQuality);
		return sb.toString();
	}
	
	@Override
	public boolean addDownloadMVFile(Music music, String mvQuality, String filePath) {
		if(music == null){	
			return false;
		}
		// Works on a clone so the caller's Music keeps its own path, quality and date; prepending
		// matches the newest-first order from loading.
		Music newMusic = music.clone();
		newMusic.filePath = filePath;
		newMusic.mvQuality = mvQuality;
		newMusic.createDate = new KwDate();
		long ret = dbHelper.addDownedMv(newMusic);
		if(ret > 0){
			mvDownedList.add(0, newMusic);
		}
		LogMgr.d("MVCache", "addDownloadMVFile -------ret:-" + ret + "----------");
		return ret>0;
	}

	@Override
	public void delDownedMv(Music music, String mvQuality) {
		if(music == null) return;
		// The database row is deleted even when no list entry matches.
		Music downed = findDownedMv(music.rid, mvQuality);
		if(downed != null)	{
			KwFileUtils.deleteFile(downed.filePath);
			mvDownedList.remove(downed);
		}
		dbHelper.delDownTask(music.rid,mvQuality);
	}
	
	private Music findDownedMv(long rid, String mvQuality){
		if(mvDownedList != null){
			for(Music item : mvDownedList){
				if(item.rid == rid && TextUtils.equals(mvQuality, item.mvQuality)){
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public int getDownedCount() {
		return mvDownedList != null ? mvDownedList.size() : 0;
	}

	@Override
	public Uri getDownloadedMVFile(Music music, String mvQuality) {
		if(music == null){
			return null;
		}
		Uri result = null;
		final File defaultLRCFile = new File(DirUtils.getDirectory(21)+buildCacheFileName(music.rid, mvQuality)+".mp4");
		if(defaultLRCFile.exists()){	
			result = Uri.fromFile(defaultLRCFile);
		}
		return result;
	}

	@Override
	public List<Music> getDownloadedMVList() {
		// Returns the live list, not a copy, so changes made by the caller affect the manager's
		// state.
		return mvDownedList;
	}

	@Override
	public void release() {

	}

	@Override
	public void init() {
		dbHelper = MVCacheDBHelper.getInstance();
		mvDownedList = new ArrayList<Music>();
		loadDownedMvList();
		LogMgr.d("MVCache", "loadDownedMvList -------count:-" + mvDownedList.size() + "----------");
	}
	
	private void loadDownedMvList(){
		dbHelper.getDownedsList(mvDownedList);
	}

	@Override
	public boolean getMvDownRecord(Music music, String mvQuality) {
		boolean ret = false;
		if(music == null || TextUtils.isEmpty(mvQuality)){
			return ret;
		}
		// Answers from the in-memory list only, without touching the database or the file.
		for(Music music2 : mvDownedList){
			if(music2.rid == music.rid && mvQuality.equals(music2.mvQuality)){
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public Music hasHighQualityMVRecord(Music music, String mvQuality) {
		// Looks only at a request for "MP4L" and returns the first record of the same rid whose
		// quality is "MP4"; hasLowQualityMVRecord handles the reverse case.
		if(music == null || mvDownedList == null || mvDownedList.size() <= 0 || !"MP4L".equals(mvQuality)){
			return null;
		}
		for(Music music2 : mvDownedList){
			if(music2.rid == music.rid && "MP4".equals(music2.mvQuality)){
				return music2;
			}
		}
		return null;
	}

	@Override
	public Music hasLowQualityMVRecord(Music music, String mvQuality) {
		if(music == null || mvDownedList == null || mvDownedList.size() <= 0 || !"MP4".equals(mvQuality)){
			return null;
		}
		for(Music music2 : mvDownedList){
			if(music2.rid == music.rid && "MP4L".equals(music2.mvQuality)){
				return music2;
			}
		}
		return null;
	}

}
