/*
 * Declares the module contract for MV download records: adding a finished file for a track and
 * quality string, finding its file, listing, counting and deleting records, and checking for a
 * record under the other of two quality strings.
 */
package cn.zenrevik.mod.mvcache.db;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

public interface IMVCacheDownloadMgr extends IModuleBase{
	public boolean addDownloadMVFile(Music music, String mvQuality, String filePath);
	
	public Uri getDownloadedMVFile(Music music, String mvQuality);
	
	public List<Music> getDownloadedMVList();
	
	public void delDownedMv(Music music, String mvQuality);
	
	public Music hasHighQualityMVRecord(Music music, String mvQuality);
	
	public Music hasLowQualityMVRecord(Music music, String mvQuality);
	
	public int getDownedCount();
	
	public boolean getMvDownRecord(Music music, String mvQuality);

}
