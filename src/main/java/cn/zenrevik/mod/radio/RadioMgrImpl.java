/*
 * Plays radio stations as a special play list and keeps that list topped up with songs from the
 * radio service. playRadio resets the shared radio list and starts it. After each play
 * notification the observer trims the songs already played, and checkNowPlayingRadioMusics starts
 * a background RqstMoreMusicsThread when fewer than 3 songs remain. The thread fetches 20 songs
 * with up to 3 attempts and reports through onRequestMusicsFinish, which inserts the songs and may
 * restart an empty, stopped radio. init must run for the trimming to happen; release stops it.
 */
package cn.zenrevik.mod.radio;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.BytesResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.ServiceLevelToLog;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.Collection;
import java.util.HashMap;

public class RadioMgrImpl implements IRadioMgr
{
	private static final String TAG = "RadioMgrImpl";

	/**
	 * Maps a radio id to true while a RqstMoreMusicsThread for it is pending.
	 * onRequestMusicsFinish removes the entry, so an id with no entry has no pending request.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mMapRqstingStatus = new HashMap<Integer, Boolean>();
	
	/**
	 * Each play notification trims the played songs from the radio list and may start a top-up
	 * request.
	 */
	private PlayControlObserver playControlObserver = new PlayControlObserver() {
		@Override
		public void IPlayControlObserver_Play(Music music) {
			removePlayedRadios();
		}
	};
	
	@Override
	public void init()
	{
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
	}
	
	@Override
	public void release()
	{
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
	}
	
	@Override
	public boolean playRadio(int radioId, String name, String url)
	{
		boolean result = false;
		
		do
		{

			// An empty display name fails the call before the play list is touched.
			if (TextUtils.isEmpty(name))
			{
				LogMgr.w(TAG, "[playRadio] showName is empty");
				break;
			}
			
			LogMgr.d(TAG, "[playRadio] id = " + radioId + ", name = " + name);
			
			MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
			// If this radio is already playing, the list is kept and only topped up, so choosing
			// the same station again does not restart it.
			if ( nowPlayingList != null &&
					nowPlayingList.getType() == ListType.LIST_RADIO &&
					nowPlayingList.getRadioId() == radioId &&
					ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING )
			{
				LogMgr.d(TAG, "[playRadio] requested radio is playing already");
				checkNowPlayingRadioMusics();
				result = true;
				break;
			}
			
			// 获取和重置电台列表
			IListMgr listMgr = ModMgr.getListMgr();
			MusicList radioList = listMgr.getUniqueList(ListType.LIST_RADIO);
			if (radioList == null)
			{
				LogMgr.e(TAG, "[playRadio] get radio list failed");
				break;
			}
			
			LogMgr.d(TAG, "[playRadio] reset radio list");
			if ( radioList.size() > 0 )
			{
				// The radio list is one shared list, so the previous station's songs are deleted
				// before the new id is set. A failed delete is only logged, and playback still
				// goes ahead.
				if (!listMgr.deleteMusic(ListType.LIST_RADIO.getTypeName(), 0, radioList.size()))
				{
					LogMgr.e(TAG, "[playRadio] remove songs failed, size = " + radioList.size());
				}
			}
			
			// 设置列表id和名称，并播放该列表
			radioList.setRadioId(radioId);
			ModMgr.getListMgr().setShowName(radioList.getName(), name);
			
			// The list may still be empty here. Songs arrive through checkNowPlayingRadioMusics,
			// and onRequestMusicsFinish can start playback if the player is stopped or still in
			// its initial state.
			if (!ModMgr.getPlayControl().playRadio(radioList))
			{
				LogMgr.e(TAG, "[playRadio] call playControl.playRadio failed");
				break;
			}
			
			// 再次检查电台歌曲数目是否足够
			checkNowPlayingRadioMusics();
			
			result = true;
			
		} while (false);
		
		return result;
	}
	
	/**
	 * 从电台列表中删除当前播放歌曲之前已播放过的歌曲
	 */
	private void removePlayedRadios()
	{
		MusicList radio = ModMgr.getPlayControl().getNowPlayingList();
		if (radio == null || radio.getType() != ListType.LIST_RADIO)
		{
			LogMgr.d(TAG, "[removePlayedRadios] is not playing radio");
			return;
		}
		
		// Example: playing index 4 means songs 0 to 3 were already heard, so the first 4 entries
		// are removed. At index 0 nothing is deleted, but the count is still checked.
		int iNowPlayMusicIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();
		LogMgr.d(TAG, "[removePlayedRadios] should delete " + iNowPlayMusicIndex + " radios");
		if (iNowPlayMusicIndex <= 0)
		{
			checkNowPlayingRadioMusics();
			return;
		}
		
		ModMgr.getListMgr().deleteMusic(ListType.LIST_RADIO.getTypeName(), 0, iNowPlayMusicIndex);
		// The count check runs after trimming, so only the songs still to play count.
		checkNowPlayingRadioMusics();
	}
	
	/**
	 * 检查正在播放的电台歌曲是否需要更多的电台歌曲，
	 * 目前判断条件为电台歌曲数少于3首
	 * 不需要等待返回
	 */
	private void checkNowPlayingRadioMusics()
	{
		MusicList radio = ModMgr.getPlayControl().getNowPlayingList();
		if (radio == null)
		{
			LogMgr.d(TAG, "[checkNowPlayingRadioMusics] nowPlayingList is null");
			return;
		}
		else if (radio.getType() != ListType.LIST_RADIO)
		{
			LogMgr.d(TAG, "[checkNowPlayingRadioMusics] is not playing radio");
			return;
		}
		
		int fid = radio.getRadioId();
		String showName = radio.getShowName();
		
		boolean bNeedRequestMore = false;
		do
		{
			// Example: a radio list holding 2 songs triggers a request; one holding 3 or more does
			// not.
			if (radio.size() < 3)
			{
				bNeedRequestMore = true;
			}
			
		} while(false);
		
		if (!bNeedRequestMore)
		{
			LogMgr.d(TAG, "[checkNowPlayingRadioMusics] fid = " + fid + ", bNeedRequestMore = " + bNeedRequestMore);
			return;
		}
		
		// A true entry means a request for this id is still pending, so no second thread is
		// started.
		Boolean bIsRqsting = mMapRqstingStatus.get(Integer.valueOf(fid));
		if ( bIsRqsting == null || bIsRqsting == false )
		{
			// not exist or is requesting finished
		}
		else
		{
			LogMgr.d(TAG, "[checkNowPlayingRadioMusics] already has thread requesting musics for the radio");
			return;
		}
		
		// The flag is set before the thread starts, so a check arriving in between sees it.
		// onRequestMusicsFinish must clear it, or this radio would never be topped up again.
		mMapRqstingStatus.put(Integer.valueOf(fid), Boolean.valueOf(true));
		
		RqstMoreMusicsThread thread = new RqstMoreMusicsThread();
		thread.mRqstId = fid;
		thread.mRqstName = showName;
		KwThreadPool.runThread(KwThreadPool.JobType.NET, thread);
	}
	
	/**
	 * 请求更多歌曲结束时调用
	 * 把新的歌曲添加到当前列表中，如果需要播放的话，就播放
	 * @param fid 电台id
	 * @param newMusics 新的歌曲列表，请求失败时为null
	 */
	protected void onRequestMusicsFinish(int fid, Collection<Music> newMusics)
	{
		// The list changes are wrapped in a Runner handed to MessageManager.syncRun instead of
		// running directly on the calling network thread.
		MessageManager.Runner runner = new MessageManager.Runner() {
			
			@Override
			public void call() {

				Boolean bFinished = mMapRqstingStatus.get(Integer.valueOf(fid));
				if (bFinished == null)
				{
					LogMgr.w(TAG, "[onRequestMusicsFinish] cannot find the task");
					return;
				}
				
				// 清除内存中的标记
				mMapRqstingStatus.remove(Integer.valueOf(fid));
				
				if (!bFinished)
				{
					LogMgr.w(TAG, "[onRequestMusicsFinish] the task is already stopped");
					return;
				}
				
				if (newMusics == null || newMusics.size() < 1)
				{
					LogMgr.d(TAG, "[onRequestMusicsFinish] music list is empty");
					return;
				}
				LogMgr.d(TAG, "[onRequestMusicsFinish] musics.size() = " + newMusics.size());
				
				// 是否需要通知播放器
				boolean bNeedNotifyPlayCtrl = false;
				// 需要通知播放器时用到
				MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
				// This is evaluated before the songs are inserted. Playback is restarted only for
				// the same radio whose list was empty and whose player is stopped or in its
				// initial state, so a playing station is not interrupted.
				if ( nowPlayingList != null &&
						nowPlayingList.getType() == ListType.LIST_RADIO &&
						nowPlayingList.getRadioId() == fid && // 是同一个电台
						nowPlayingList.size() < 1 && // 电台中没有歌曲
						(ModMgr.getPlayControl().getStatus() == PlayProxy.Status.STOP || // 电台处于关闭状态
						 ModMgr.getPlayControl().getStatus() == PlayProxy.Status.INIT))
				{
					bNeedNotifyPlayCtrl = true;
				}
				
				// 将新歌曲添加到电台列表
				for (Music badyMusic : newMusics)
				{
					ModMgr.getListMgr().insertMusic(ListType.LIST_RADIO.getTypeName(), badyMusic);
				}
				
				LogMgr.d(TAG, "[onRequestMusicsFinish] bNeedNotifyPlayCtrl = " + bNeedNotifyPlayCtrl);
				
				// The size is checked again after inserting, and playback starts from the first
				// song.
				if (bNeedNotifyPlayCtrl && nowPlayingList.size() > 0)
				{
					ModMgr.getPlayControl().play(nowPlayingList, 0, 0);
				}
			}
		};
		
		MessageManager.getInstance().syncRun(runner);
	}
	
	/**
	 * 请求更多歌曲的线程类
	 */
	protected class RqstMoreMusicsThread extends Thread
	{
		private static final String TAG = "RqstMoreMusicsThread";

		public int mRqstId = 0;
		public String mRqstName = null;
		
		@Override
		public void run()
		{
			// Each attempt asks for 20 songs. A null result or one of type none counts as a
			// failure and is retried, up to 3 attempts in all.
			int requestSize = 20;
			int[] radioids = new int[1];
			radioids[0] = mRqstId;
			
			Collection<Music> musics = null;
			IRadioAccessor accessor = new RadioAccessorImpl();
			boolean isSuccess = false;

			LogMgr.d(TAG, "[run] run in. mRqstId = " + mRqstId);
			/**服务质量统计**/
			ServiceLevelToLog.getInstance().startEvent(LogDef.LogType.RADIO.name(), null, ServiceLevelToLog.GET_RADIO_MUSIC_LIST_OUT_TIME, Thread.currentThread().getId());
			for (int i = 0; i < 3; i++)
			{
				BytesResult bytesResult = accessor.synRequestRadioMusics(radioids, requestSize);

				if ((bytesResult == null) || (bytesResult.mType == BytesResult.ResultType.none))
				{
					LogMgr.e(TAG, "[run] synRequestRadioMusics failed");
					continue;
				}
				else
				{
					isSuccess = true;
					// The first usable reply ends the loop even if the XML parse returns null; the
					// failure branch below then logs it.
					musics = RadioXmlParser.parse(bytesResult.mXmlBytes, mRqstId);
					break;
				}
			}
			if (musics != null && isSuccess)
			{
				/**服务质量统计**/
				ServiceLevelToLog.getInstance().endEvent(LogDef.LogType.RADIO.name(), Thread.currentThread().getId());
			}
			else
			{
				// On failure, a log line with the radio id and name is sent, and the timing event
				// is removed rather than ended.
				StringBuilder infoBuilder = new StringBuilder();
				infoBuilder.append("RADIOID:").append(mRqstId);
				infoBuilder.append("|RADIONA:").append(mRqstName != null ? mRqstName : "");
				ServiceLevelLogger.sendLog(LogDef.LogType.RADIO.name(), infoBuilder.toString(), 1);
				ServiceLevelToLog.getInstance().removeEvent(LogDef.LogType.RADIO.name(), Thread.currentThread().getId());
			}
			// This is called on success and failure alike, so the pending flag for this radio is
			// always cleared.
			onRequestMusicsFinish(mRqstId, musics);
			
			LogMgr.d(TAG, "[run] run out. mRqstId = " + mRqstId);
		}
	}
}
