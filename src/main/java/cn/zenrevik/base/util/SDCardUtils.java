/*
 * Discovers storage volumes and tracks the external storage mount state. Volume paths and their
 * states come from StorageManager's getVolumePaths and getVolumeState, called through reflection.
 * getScanRootFiles turns these into a cached list of scan roots; when no volume is reported, it
 * uses the directories under /storage or /mnt instead. Existing USB directories are appended to
 * that list. init reads the current state and registers a receiver that updates the flags and
 * notifies app observers on mount and unmount broadcasts.
 */
package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.kwmusiccar.App;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SDCardUtils {
	private static final String STORAGE = "/storage";
	private static final String MNT = "/mnt";
	public static final String SDCARD_EXTERNAL = "external";
	public static final String SDCARD_INTERNAL = "internal";
	public static final String SDCARD_USB = "usb";
	/**
	 * Last mount action seen by the receiver: true after ACTION_MEDIA_MOUNTED, false after
	 * ACTION_MEDIA_UNMOUNTED.
	 */
	private static volatile boolean mounted;
	private static volatile boolean avaliable;


	/**
	 * Returns false for a null path or when the reflective call fails, so an unknown state reads
	 * as unmounted.
	 */
	protected static boolean checkSDCardMount14(Context mct, String path) {
		if (null == path) {
			return false;
		}
		boolean mounted = false;
		StorageManager storagemanager = (StorageManager) mct.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumeStatemethod = storagemanager.getClass().getMethod("getVolumeState", String.class);
			String state = (String) getVolumeStatemethod.invoke(storagemanager, path);
			mounted = Environment.MEDIA_MOUNTED.equals(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mounted;
	}

	public static List<SDCardInfo> getSDCardInfo(Context context) {
		List<SDCardInfo> infos = new LinkedList<SDCardInfo>();
		String[] diskPath = null;
		try {
			StorageManager sdManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumePaths = sdManager.getClass().getMethod("getVolumePaths");
			diskPath = (String[]) getVolumePaths.invoke(sdManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed reflective call leaves diskPath null and yields an empty list.
		if (null != diskPath && diskPath.length > 0) {
			for (int i = 0; i < diskPath.length; i++) {
				final String mountPoint = diskPath[i];
				final SDCardInfo info = new SDCardInfo();
				// The label is the last path segment, so /storage/sdcard1 gives sdcard1.
				info.setLabel(mountPoint.substring(mountPoint.lastIndexOf("/") + 1));
				info.setMountPoint(mountPoint);
				info.setMounted(SDCardUtils.checkSDCardMount14(context, mountPoint));
				infos.add(info);
			}
		}
		return infos;
	}

	public static boolean isAvaliable() {
		return true;
	}

	public static void init() {
		// 检测有没有挂载
		avaliable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry a file URI, so the filter needs the file scheme to match
		// them.
		filter.addDataScheme("file");
		App.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (TextUtils.isEmpty(action)) {
					return;
				}
				mounted = Intent.ACTION_MEDIA_MOUNTED.equals(action);
				// The caller reads the static mounted field when it runs, so it reports whatever
				// state is current at that moment.
				MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
					public void call() {
						ob.IAppObserver_SDCardStateChanged(mounted);
					}
				});
				if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
					avaliable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
				}
			}
		}, filter);
	}

	/**
	 * Setting this to false makes the next getScanRootFiles call rebuild the list.
	 */
	public static boolean isGetScanRoot = false;
	private static List<File> files = null;

	/**
	 * 获取本地挂载根目录
	 * 
	 * @return
	 */

	public static File getScanRootFile() {

		// Falls back to /mnt when /storage is absent, without checking that /mnt exists.
		File file = new File(STORAGE);
		if (!file.exists()) {
			file = new File(MNT);
		}
		return file;
	}

	/**
	 * 获取本地外部存储卡根目录
	 * 
	 * @return
	 */

	public static List<File> getScanRootFiles() {
		// After the first build the same list instance is returned, so changes made by callers
		// show up in later results.
		if (files != null && isGetScanRoot) {
			return files;
		}
		isGetScanRoot = true;
		File mountRoot = SDCardUtils.getScanRootFile();

		// Below API 14, or when no volume is reported, the directories that
		// KwFileUtils.getDirsExHidden lists under the mount root are used instead.
		if (Build.VERSION.SDK_INT >= 14) {
			List<SDCardInfo> infos = SDCardUtils.getSDCardInfo(App.getInstance());
			// 至少一个存储卡
			if (infos != null && infos.size() >= 1) {
				files = new ArrayList<File>();
				for (SDCardInfo info : infos) {
					File file = new File(info.getMountPoint());
					files.add(file);
				}
			} else {
				files = KwFileUtils.getDirsExHidden(mountRoot.getAbsolutePath());
			}
		} else {
			files = KwFileUtils.getDirsExHidden(mountRoot.getAbsolutePath());
		}
		// 添加USB路径
		List<File> usbs = new ArrayList<File>();
		File usb_0 = new File("/mnt/media_rw/udisk");
		File usb_1 = new File("/mnt/udisk");
		File usb_2 = new File("/mnt/udisk2");
		usbs.add(usb_0);
		usbs.add(usb_1);
		usbs.add(usb_2);
		// USB directories are added only if they exist at build time; one that appears later is
		// missed until the cache is rebuilt.
		for (File usbFile : usbs) {
			if (usbFile.exists()) {
				files.add(usbFile);
			}
		}
		return files;
	}
}
