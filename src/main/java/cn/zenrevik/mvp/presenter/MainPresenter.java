/*
 * Watches storage and USB broadcasts for the main screen and keeps the local music list in step
 * with them. A mount or USB attach schedules a rescan of the new path. Any other matching
 * broadcast stops USB playback if it is active and runs checkLocalMusicExist, which on a worker
 * thread collects tracks that are missing, unreadable or under the removed directory. It then
 * deletes them from the local and temporary lists and reports them to the view. The activity must
 * pair registerScanReceiver with unregisterScanReceiver.
 */
package cn.zenrevik.mvp.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mvp.iview.IMainView;
import cn.zenrevik.service.PlayProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  MainActivity 逻辑控制层
 * @see cn.zenrevik.mvp.presenter.BasePresenter
 */
public class MainPresenter extends BasePresenter<IMainView> {

	public void probation(){

	}
	private static final String ACTION_USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
	private static final String ACTION_USB_DEVICE_DETTACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
	private static final String ACTION_MEDIA_MOUNTED_COAGENT = "android.intent.action.MEDIA_MOUNTED_COAGENT";
	private static final String ACTION_MEDIA_UNMOUNTED_COAGENT = "android.intent.action.MEDIA_UNMOUNTED_COAGENT";
	/**
	 * One receiver instance serves both filters, so a single unregister call removes it from both.
	 */
	private ScanReceiver mScanReceiver = new ScanReceiver();

	private class ScanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String path = null;

			// USB device broadcasts carry no data URI, so path stays null for them.
			if (intent.getData() != null) {
				path = intent.getData().getPath();
			}

			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
					|| ACTION_USB_DEVICE_ATTACHED.equals(action) || ACTION_MEDIA_MOUNTED_COAGENT.equals(action)) {

				SDCardUtils.isGetScanRoot = false;

				ToastUtil.show("正在扫描新设备，请稍等...");
				final String tempPath = path;
				// The scan is posted with a delay of 1000 and skipped if a scan is already
				// running, so repeated mount broadcasts do not start parallel scans.
				MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner() {
					@Override
					public void call() {
						if (!ModMgr.getLocalMgr().isScaning()) {
							ModMgr.getLocalMgr().scan(Arrays.asList(tempPath), true);
						}
					}
				});
			} else {
				// The else branch covers unmount, eject, removal, bad removal and USB detach.
				// Playback stops only when a USB track is currently playing, and a STOP status
				// broadcast is sent for that track.
				if( (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) && (ModMgr.getPlayControl().getNowPlayingMusic()!=null)
						&& ModMgr.getPlayControl().getNowPlayingMusic().isUsbMusic()) {
					ModMgr.getPlayControl().stop();
					KwCarPlay.sendPlayerStatusBroadcast(
							App.getInstance(), PlayProxy.Status.STOP.ordinal(),
							ModMgr.getPlayControl().getNowPlayingMusic());
				}
				// For USB detach the path is null, but every local track is still checked for
				// existence and readability.
				checkLocalMusicExist(path);
			}
		}
	}

	/**
	 * Exceptions, for example when the receiver was never registered, are printed and swallowed.
	 */
	public void unregisterScanReceiver(Activity context){
		try {
			if (mScanReceiver != null) {
				context.unregisterReceiver(mScanReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Media broadcasts carry file: URIs, so they need a filter with that scheme; the USB device
	 * broadcasts carry none and get a filter of their own. Returns the sticky intent, if any.
	 */
	public Intent registerScanReceiver(Activity context)
	{
		IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		media.addAction(ACTION_MEDIA_MOUNTED_COAGENT);
		media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		media.addAction(ACTION_MEDIA_UNMOUNTED_COAGENT);
		media.addAction(Intent.ACTION_MEDIA_EJECT);
		media.addAction(Intent.ACTION_MEDIA_REMOVED);
		media.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		media.addDataScheme("file");
		Intent sticky = context.registerReceiver(mScanReceiver, media);
		IntentFilter usb = new IntentFilter(ACTION_USB_DEVICE_ATTACHED);
		usb.addAction(ACTION_USB_DEVICE_DETTACHED);
		Intent usbSticky = context.registerReceiver(mScanReceiver, usb);
		// When both registrations return a sticky intent, the media filter's intent is the one
		// returned.
		return sticky != null ? sticky : usbSticky;
	}

	/**
	 * Volatile so the worker's reset is seen by the thread that next calls checkLocalMusicExist.
	 */
	private volatile boolean isCheckTaskRunning = false;

	public void checkLocalMusicExist(final String deletePath) {
		// Returns at once while an earlier check is running, so a broadcast arriving during a
		// check is dropped, not queued.
		if (isCheckTaskRunning) {
			return;
		}
		isCheckTaskRunning = true;
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,new Runnable() {
			@Override
			public void run() {
				isCheckTaskRunning = true;

				String canonicalPath = KwFileUtils.getCanonicalPath(deletePath);

                MusicList localMusicList = ModMgr.getListMgr().getList(ListType.LIST_LOCAL_ALL.getTypeName());
				final List<Music> deleteMusics = new ArrayList<Music>();

				if (localMusicList != null && !localMusicList.isEmpty()) {

					if (!localMusicList.isEmpty()) {
						int count = localMusicList.size();
						for (int i = 0; i < count; i++) {
							// A failure on one track is swallowed and the loop goes on with the
							// rest.
							try {
								String filePath = localMusicList.get(i).filePath;
								File file = null;
								// An empty path leaves file null, which counts as missing.
								if(!TextUtils.isEmpty(filePath)){
									file = new File(filePath);
								}

								// 文件不存在、不可读或位于被移除的目录下时，视为需要删除
								if (file == null
										|| !file.exists()
										|| !file.canRead()
										|| KwFileUtils.fileInDir(canonicalPath,
												filePath)) {
									deleteMusics.add(localMusicList.get(i));
								}
							} catch (Exception e) {
							}
						}
					}
					// When every track is still present, nothing is deleted and the view is not
					// notified.
					if (deleteMusics.size() > 0) {
						// 如果列表不为空，做删除
						try {
							// A NullPointerException from either delete is swallowed, but the view
							// is still told about the tracks.
							ModMgr.getLocalMgr().deleteLocalMusic(
									localMusicList, deleteMusics, true);
							ModMgr.getListMgr().deleteMusic(
									"list.temporary", deleteMusics);
						} catch (NullPointerException e) {
						}

						MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
							@Override
							public void call() {
								if (getView() != null) {
									getView().onCheckLocalMusicExist(deleteMusics);
								}
							}
						});

					}
				}
				// Reset when the run completes, including on an empty or missing list, so the next
				// broadcast can start a new check.
				isCheckTaskRunning = false;
			}
		});
	}

}
