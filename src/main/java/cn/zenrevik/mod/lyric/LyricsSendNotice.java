/*
 * Turns lyrics, picture and search-list results into updates for the lyrics module and its
 * observers, and brackets network fetches with service-level log events. Result methods hand the
 * status and data to ModMgr.getLyricsMgr() inside MessageManager.syncRun. They broadcast the same
 * values to ILyricsObserver listeners on OBSERVER_LYRICS through syncNotify. The log helpers work
 * in pairs: a Prepare call starts an event keyed by the calling thread's id and returns that id.
 * The caller later passes the id to SendLog on success or to ErrorLog on failure, which ends or
 * removes that event.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef.LogType;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.ServiceLevelToLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.ImageType;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsListItem;

import java.util.List;

public final class LyricsSendNotice {
	public static void sendSyncNotice_BackgroundPicFinished(Music music, final DownloadStatus status,boolean isManually) {
		sendSyncNotice_BackgroundPicFinished(music, status, null,isManually);
	}
	
	/**
	 * The bitmap returned by setBackgroundPic is recycled after observers are notified, and only
	 * when it is a different object from the one just passed in, so the bitmap sent to observers
	 * is never recycled here. Manual requests recycle only on SUCCESS, and automatic ones only on
	 * BEGIN or NONE.
	 */
	public static void sendSyncNotice_BackgroundPicFinished(Music music, final DownloadStatus status, final Bitmap bitmap,final boolean isManually) {
		MessageManager.getInstance().syncRun(new Runner() {
			public void call() {
				// While the app is exiting, nothing is stored, announced or recycled.
				if(!App.isExiting()){
					Bitmap img = ModMgr.getLyricsMgr().setBackgroundPic(status, bitmap,isManually);
					MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LYRICS, new Caller<ILyricsObserver>() {
						public void call() {
							ob.ILyricObserver_BackgroundPic(status, bitmap,isManually);
						}
					});
				  
				    if(isManually){ 
				    	if(status==DownloadStatus.SUCCESS && img!=null && !img.equals(bitmap) && !img.isRecycled())  img.recycle(); 
				    }else if(status==DownloadStatus.BEGIN || status==DownloadStatus.NONE){ 
				    	if(img!=null && !img.equals(bitmap) && !img.isRecycled()) img.recycle(); 
				     }
				}
			}
		});
	}
	
	public static void sendSyncNotice_BackgroundPicChanged(Music music, final DownloadStatus status, final Bitmap bitmap,final boolean isManually) {
	}
	
	public static void sendSyncNotice_HeadPicFinished(Music music, final DownloadStatus status) {
		sendSyncNotice_HeadPicFinished(music, status, null);
	}
	
	/**
	 * The head picture is stored first and observers are notified inside the same runner, so
	 * setHeadPic has already run when observers are called.
	 */
	public static void sendSyncNotice_HeadPicFinished(Music music, final DownloadStatus status, final Bitmap bitmap) {
		MessageManager.getInstance().syncRun(new Runner() {
			public void call() {
				ModMgr.getLyricsMgr().setHeadPic(status, bitmap);
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LYRICS, new Caller<ILyricsObserver>() {
					public void call() {
						ob.ILyricObserver_HeadPic(status, bitmap);
					}
				});
			}
		});
	}
	public static void sendSyncNotice_LyricFinished(Music music, final DownloadStatus status,boolean isManually) {
		sendSyncNotice_LyricFinished(music, status, null, null, isManually);
	}
	
	public static void sendSyncNotice_LyricFinished(Music music, final DownloadStatus status, final ILyrics lyrics, final ILyrics extLyrics,final boolean isManually) {
		// Unlike the picture notices, the manager update and the observer broadcast here are two
		// separate dispatches, issued in that order.
		MessageManager.getInstance().syncRun(new Runner() {
			public void call() {
				ModMgr.getLyricsMgr().setLyrics(status, lyrics, extLyrics, isManually);
			}
		});
		
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LYRICS, new Caller<ILyricsObserver>() {
			public void call() {
				ob.ILyricObserver_Lyrics(status, lyrics, extLyrics, isManually);
			}
		});
	}
	
	public static void sendSyncNotice_SearchListFinished(Music music, DownloadStatus status) {
		sendSyncNotice_SearchListFinished(music, status, null);
	}
	
	public static void sendSyncNotice_SearchListFinished(Music music, final DownloadStatus downloadStatus, final List<LyricsListItem> result) {
		MessageManager.getInstance().syncRun(new Runner() {
			public void call() {
				
			}
		});
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LYRICS, new Caller<ILyricsObserver>() {
			public void call() {
				ob.ILyricObserver_SearchList(downloadStatus, result);
			}
		});
	}
	
	/**
	 * HEADPIC events are logged under SMALLPIC and BACKGROUNDPIC events under BIGPIC, and any
	 * other type does nothing. A null result is logged with the fixed code 6 in place of the
	 * result and music. The event started by SendPic_PrepareLog under the same id is then removed.
	 */
	public static void SendPic_ErrorLog(ImageType imageType,long logId,HttpResult result, Music music){
		if(imageType.equals(ImageType.HEADPIC)){
			if (result == null) {
				ServiceLevelLogger.sendLog(LogType.SMALLPIC.name(), null, 6);
			} else {
				ServiceLevelLogger.sendLog(LogType.SMALLPIC.name(), result, music);
			}
			
			ServiceLevelToLog.getInstance().removeEvent(LogType.SMALLPIC.name(), logId);
		}else if(imageType.equals(ImageType.BACKGROUNDPIC)){
			if (result == null) {
				ServiceLevelLogger.sendLog(LogType.BIGPIC.name(), null, 6);
			} else {
				ServiceLevelLogger.sendLog(LogType.BIGPIC.name(), result, music);
			}
			
			ServiceLevelToLog.getInstance().removeEvent(LogType.BIGPIC.name(), logId);
			
		}
		
	}
	/**
	 * Same pattern as the picture version, for LYRIC events. readFromNet calls it when the HTTP
	 * result is null or not OK.
	 */
	public static void SendLyrics_ErrorLog(long logId,HttpResult result, Music music){
		if (result == null) {
			ServiceLevelLogger.sendLog(LogType.LYRIC.name(), null, 6);
		} else {
			ServiceLevelLogger.sendLog(LogType.LYRIC.name(), result, music);
		}
		
		ServiceLevelToLog.getInstance().removeEvent(LogType.LYRIC.name(), logId);
	}
	/**
	 * Starts a LYRIC event with the GET_LYRIC_OUT_TIME limit. The returned id must be passed to
	 * SendLyrics_SendLog or SendLyrics_ErrorLog to close the event.
	 */
	public static long SendLyrics_PrepareLog(){
		long logId = Thread.currentThread().getId();
		ServiceLevelToLog.getInstance().startEvent(LogType.LYRIC.name(), null, ServiceLevelToLog.GET_LYRIC_OUT_TIME, logId);
		return logId;
	} 
	/**
	 * For an image type other than HEADPIC or BACKGROUNDPIC no event is started, but the thread id
	 * is still returned.
	 */
	public static long  SendPic_PrepareLog(ImageType imageType){
		long logId = Thread.currentThread().getId();
		if(imageType.equals(ImageType.HEADPIC)){
			ServiceLevelToLog.getInstance().startEvent(LogType.SMALLPIC.name(), null, ServiceLevelToLog.GET_SMALL_PIC_OUT_TIME, logId);
		}else if(imageType.equals(ImageType.BACKGROUNDPIC)){
			ServiceLevelToLog.getInstance().startEvent(LogType.BIGPIC.name(), null, ServiceLevelToLog.GET_BIG_PIC_OUT_TIME, logId);
		}
		return logId;
	} 
	
	/**
	 * Closes the event on success by calling endEvent only; unlike the error path it sends no log
	 * record.
	 */
	public static void SendPic_SendLog(ImageType imageType,long logId){
		if(imageType.equals(ImageType.HEADPIC)){
			ServiceLevelToLog.getInstance().endEvent(LogType.SMALLPIC.name(), logId);
		}else if(imageType.equals(ImageType.BACKGROUNDPIC)){
			ServiceLevelToLog.getInstance().endEvent(LogType.BIGPIC.name(), logId);
		}
	}
	public static void SendLyrics_SendLog(long logId){
		ServiceLevelToLog.getInstance().endEvent(LogType.LYRIC.name(), logId);
	}
}
