/*
 * Tracks external storage state for the push code and builds the directory where push files go. A
 * broadcast receiver registered by startWatchingExternalStorage refreshes two flags on mount and
 * removal events. isSDCardAvailable reports true only when storage is both mounted and writable.
 */
package cn.zenrevik.mod.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;

public class PushServiceUtils {
	private static final String SD_ROOTPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	private static final String HOME_PATH = SD_ROOTPATH + "kwmusiccar"
			+ File.separator;
	// 存在 kuwo.zhp 标记文件时目录不隐藏
	private static final String HOME_PATH_FOR_HIDE = HOME_PATH
			+ (new File(SD_ROOTPATH + File.separator + "kuwo.zhp").exists() ? ""
					: ".");

	/**
	 * The marker-file check behind HOME_PATH_FOR_HIDE runs once at class load, so the "."-prefixed
	 * hidden form is chosen then and never rechecked; the returned path ends in a separator.
	 */
	public static String getPushDir() {
		return HOME_PATH_FOR_HIDE + "push" + File.separator;
	}

	public boolean isSDCardAvailable() {
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}

	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	BroadcastReceiver mExternalStorageReceiver;

	public void startWatchingExternalStorage(ContextWrapper ctxWrapper) {
		mExternalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: URI, and without this scheme the filter would not match
		// them.
		filter.addDataScheme("file");
		ctxWrapper.registerReceiver(mExternalStorageReceiver, filter);
		// Reads the current state once at start, since the receiver fires only on later changes.
		updateExternalStorageState();
	}

	public void stopWatchingExternalStorage(ContextWrapper ctxWrapper) {
		// Expects the receiver registered by startWatchingExternalStorage on this same object.
		ctxWrapper.unregisterReceiver(mExternalStorageReceiver);
	}

	/**
	 * Mounted sets both flags, read-only sets only the available flag, and any other state clears
	 * both, so read-only storage makes isSDCardAvailable false.
	 */
	public void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
	}

}
