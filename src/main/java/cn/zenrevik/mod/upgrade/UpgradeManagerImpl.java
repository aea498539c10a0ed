/*
 * Checks server configuration for a newer app version, prompts the user, and downloads and
 * launches the installer. asynCheckUpdate registers this object for config messages and requests a
 * server config update. When the update finishes, IConfigMgrObserver_UpdateFinish loads the
 * locally saved prompt record, decides whether to prompt, merges in the server record through
 * parseNewestInfo, and calls checkPrompt. The prompt record is persisted under
 * "NewestSoft-prompt", and its count caps automatic prompts at MAX_PROMPT_TIMES. Accepting a
 * prompt hands the URL to DownloadReceiver, which enqueues a DownloadManager request and launches
 * the installer when that request completes.
 */
package cn.zenrevik.mod.upgrade;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.io.File;

/**
 * 新版本检测管理类
 * 1. 从服务器读取conf，如果发现有新版本则提示下载安装 2. 提示策略：每个新版本最多提示三次。
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UpgradeManagerImpl implements IConfigMgrObserver {
	private static final String TAG = "UpgradeManagerImpl";
	private static final long MAX_PROMPT_TIMES = 3; // 每个新版本最多提示几次
	/**
	 * 比较版本号，先去掉"kwplayercar_ar_"前缀，再按"."分段比较
	 * @param strVersion1 : 版本号1
	 * @param strVersion2 ：版本号2
	 * @return : strVersion1 > strVersion2 -> 1; strVersion1 == strVersion2 -> 0;
	 *         strVersion1 < strVersion2 -> -1; 任一参数为空返回-1；段数不同时段数多的较大；无法解析的段按0处理。
	 */

	public static int compareVersion(String strVersion1, String strVersion2) {
		// Starts at -1, so every early break reports "older". Example: "kwplayercar_ar_1.2.10" vs
		// "1.2.9" loses its prefix, splits into [1,2,10] and [1,2,9], and returns 1 at the third
		// segment because 10 > 9.
		int nRet = -1;
		do {
			// An empty version on either side never counts as newer.
			if (TextUtils.isEmpty(strVersion2)||TextUtils.isEmpty(strVersion1)) {
				break;
			}

			String strVer1 = strVersion1.replace("kwplayercar_ar_", "");
			String strVer2 = strVersion2.replace("kwplayercar_ar_", "");

			String[] szArray1 = strVer1.split("\\.");
			String[] szArray2 = strVer2.split("\\.");

			int nLen1 = szArray1.length;
			int nLen2 = szArray2.length;
			
			// Segment count decides before any value is compared. "2.0" vs "1.0.0" returns -1 and
			// "1.0.0" vs "2.0" returns 1.
			if(nLen1 < nLen2){
				break;
			}else if(nLen1 > nLen2){
				nRet = 1;
				break;
			}else{ //nLen1 == nLen2
				for (int i = 0; i < nLen1; i++) {
					int nVer1 = 0;
					int nVer2 = 0;
					// A segment that is not an integer, such as "x" in "1.x", compares as 0.
					try {
						nVer1 = Integer.parseInt(szArray1[i]);
					} catch (NumberFormatException e) {
					}

					try {
						nVer2 = Integer.parseInt(szArray2[i]);
					} catch (NumberFormatException e) {
					}

					if (nVer1 < nVer2) {
						nRet = -1;
						return nRet;
					}
					if (nVer1 > nVer2) {
						nRet = 1;
						return nRet;
					}
				}
				nRet = 0; // equals
			}
		} while (false);
		
		return nRet;
	}

	/**
	 * 判断当前版本是否应该提示用户安装
	 */
	private boolean isShouldPromptInstall() {
		boolean bRet = false;
		do {
			if (!mUpInfoPrompt.isValid()) {
				LogMgr.d(TAG, "[isShouldPrompt] invalid");
				break;
			}

			// Zero or below means the recorded version is equal to or older than the running one,
			// so nothing is offered.
			if (compareVersion(mUpInfoPrompt.mVersion, DeviceUtils.VERSION_CODE) <= 0) {
				LogMgr.d(TAG, "[isShouldPrompt] version is less than current version");
				break;
			}

			// The count grows only when the user declines an automatic prompt, so each recorded
			// version is offered at most three times.
			if (mUpInfoPrompt.mPromptedTimes >= MAX_PROMPT_TIMES) {
				LogMgr.d(TAG, "[isShouldPrompt] prompted times >= " + MAX_PROMPT_TIMES);
				break;
			}
			
			if (!NetworkStateUtil.isAvaliable()) {
				LogMgr.d(TAG, "[isShouldPrompt] network is not avaliable");
				break;
			}

			bRet = true;
		} while (false);

		return bRet;
	}

	// 当前配置解析出来的信息
	private AppUpgradeInfo mUpInfoNewest = new AppUpgradeInfo();

	// 提示用户的新版本信息
	private AppUpgradeInfo mUpInfoPrompt = new AppUpgradeInfo();

	/**
	 * Makes asynCheckUpdate register and request the server config only once per instance.
	 */
	private volatile boolean mIsChecked = false;

	/**
	 * Ensures only the first config-finished callback is handled.
	 */
	private volatile boolean mIsNotified = false; // 是否有通知

	private boolean mShouldPrompt = false; // 从服务器获取数据后通过对比版本号判断是否应该提示用户安装

	DownloadReceiver mBrdcstRcv = new DownloadReceiver();

	@Override
	public void IConfigMgrObserver_ItemChanged(String section, String key) {

	}

	@Override
	public void IConfigMgrObserver_UpdateFinish(boolean bSuccess) {
		LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] bSuccess = " + bSuccess);

		do {
			if (mIsNotified) {
				LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] already notified. ingore.");
				break;
			}

			// Set before any loading, so repeated callbacks are ignored even if the later steps
			// fail.
			mIsNotified = true;

			// A load failure is only logged. The following check then decides from whatever state
			// the record holds.
			if (!mUpInfoPrompt.load("NewestSoft-prompt")) {
				LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] loadMv local conf failed");
			}
			LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] local conf: " + mUpInfoPrompt.toString());
			// Computed from the local record before parseNewestInfo may replace it. checkPrompt
			// goes on only if this is true.
			mShouldPrompt = isShouldPromptInstall();

			parseNewestInfo();

			LogMgr.d(TAG, "[IConfigMgrObserver_UpdateFinish] server conf: " + mUpInfoNewest.toString());
			checkPrompt();
		} while (false);
	}

	@Override
	public void IConfigMgrObserver_RealTimeSave() {

	}

	public synchronized void asynCheckUpdate() {
		if (!mIsChecked) {
			mIsChecked = true;
		} else {
			return;
		}
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, this);
		ConfMgr.updateServerConfig();
	}
	

	/**
	 * 满足提示条件时弹出下载提示对话框
	 * @return 是否弹出了下载提示对话框
	 */
	protected boolean checkPrompt() {
		boolean bRet = false;
		do {
			if (!mShouldPrompt) {
				LogMgr.d(TAG, "[checkPrompt] no prompt 0");
				break;
			}

			// Re-evaluated because parseNewestInfo may have swapped in a newer server record whose
			// count was reset to 0.
			mShouldPrompt = isShouldPromptInstall();
			if (!mShouldPrompt) {
				LogMgr.d(TAG, "[checkPrompt] no prompt 1");
				break;
			}
			popupPromptInstall(mUpInfoPrompt.createInstallerName(), true);
			bRet = true;
		} while (false);

		return bRet;
	}

	/**
	 * Returns true once the server record loads and is valid, whether or not it replaced the
	 * prompt record.
	 */
	protected boolean parseNewestInfo() {
		boolean bRet = false;
		do {
			if (!mUpInfoNewest.load("NewestSoft")) {
				LogMgr.d(TAG, "[parseNewestInfo] loadMv server conf failed");
				break;
			}

			if (!mUpInfoNewest.isValid()) {
				LogMgr.d(TAG, "[parseNewestInfo] server conf is invalid");
				break;
			}

			do {
				if (!mUpInfoNewest.isValid()) {
					break;
				}

				if (compareVersion(mUpInfoNewest.mVersion, DeviceUtils.VERSION_CODE) <= 0) {
					break;
				}

				// Replaces the record only with a version strictly newer than both the installed
				// one and the stored one. Example: installed 1.0, stored 1.1 prompted three times,
				// server 1.2: the record becomes 1.2 with count 0. If the server sends 1.1 again,
				// the count stays at three.
				if (mUpInfoPrompt.isValid()) {
					// 版本号不高于已有提示的版本
					if (compareVersion(mUpInfoNewest.mVersion, mUpInfoPrompt.mVersion) <= 0) {
						break;
					}
				}
				// Both fields now refer to the same object, so later count changes are visible
				// through either one.
				mUpInfoPrompt = mUpInfoNewest;
				mUpInfoPrompt.mPromptedTimes = 0;
				if (!mUpInfoPrompt.save("NewestSoft-prompt")) {
					LogMgr.d(TAG, "[parseNewestInfo] save new upgrade conf failed");
				}
			} while (false);
			bRet = true;
		} while (false);
		return bRet;

	}

	/**
	 * True from the moment a dialog is scheduled until it closes. Both popup methods return
	 * without showing anything while it is set.
	 */
	private Boolean mIsPrompting = false;;

	DialogInterface.OnCancelListener mOnDlgCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dilial) {
			onPromptingDialogClosed();
		}
	};

	private void onPromptingDialogClosed() {
		synchronized (mIsPrompting) {
			mIsPrompting = false;
		}
	}

	private void popupPromptInstall(final String saveName, final boolean bCalcAbortTimes) {

		do {
			synchronized (mIsPrompting) {
				if (mIsPrompting) {
					break;
				}
				mIsPrompting = true;
			}

			// The flag is already set, so a second call during this 1000 ms delay is rejected
			// rather than queuing another dialog.
			MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner() {
				@Override
				public void call() {
					DialogUtils.showSimpleWhiteDialog(MainActivity.getInstance(), "更新",
							mUpInfoPrompt.mHint, "确定", "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

									if (which == DialogInterface.BUTTON_POSITIVE) {
										// The file is saved under the name from
										// createInstallerName, and the dialog counts as closed as
										// soon as the download is requested.
										mBrdcstRcv.download(mUpInfoPrompt.mUrl, saveName);
										onPromptingDialogClosed();
									} else {
										// Only automatic prompts pass true. The incremented count
										// is saved so the cap holds across restarts, and manual
										// checks never use it up.
										if (bCalcAbortTimes) {
											mUpInfoPrompt.mPromptedTimes++;
											mUpInfoPrompt.save("NewestSoft-prompt");
										}
										mIsPrompting = false;
									}
								}
							}).setCancelable(false);
				}
			});
		} while (false);
	}

	private void popupPromptNoUpgrade() {
		do {
			synchronized (mIsPrompting) {
				if (mIsPrompting) {
					break;
				}
				mIsPrompting = true;
			}

			DialogUtils.showSimpleWhiteDialog(MainActivity.getInstance(), "检查更新", "您当前使用的是最新版本", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onPromptingDialogClosed();
						}
					}).setCancelable(false);
		} while (false);
	}

	/**
	 * Uses the same validity and version test as manualCheckUpdate, without the network check, the
	 * prompt count or any UI.
	 */
	public synchronized boolean isHasUpdate() {
		boolean bRet = false;
		do {
			if (!mUpInfoPrompt.isValid()) {
				LogMgr.d(TAG, "[manualCheckUpdate] invalid");
				break;
			}

			if (compareVersion(mUpInfoPrompt.mVersion, DeviceUtils.VERSION_CODE) <= 0) {
				LogMgr.d(TAG, "[manualCheckUpdate] version is less than current version");
				break;
			}
			bRet = true;
		} while (false);

		return bRet;
	}
	
	/**
	 * Ignores the prompt count. It shows a toast when there is no network, the install prompt when
	 * a newer version is recorded, and otherwise the "latest version" dialog. The return value
	 * reports a newer version even when offline.
	 */
	public synchronized boolean manualCheckUpdate() {
		boolean bRet = false;
		do {
			if (!mUpInfoPrompt.isValid()) {
				LogMgr.d(TAG, "[manualCheckUpdate] invalid");
				break;
			}

			if (compareVersion(mUpInfoPrompt.mVersion, DeviceUtils.VERSION_CODE) <= 0) {
				LogMgr.d(TAG, "[manualCheckUpdate] version is less than current version");
				break;
			}

			bRet = true;
		} while (false);
		
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showNormal("目前没有网络可用", Toast.LENGTH_LONG);
		} else if (bRet) {
			popupPromptInstall(mUpInfoPrompt.createInstallerName(), false);
		} else {
			popupPromptNoUpgrade();
		}
		return bRet;
	}

	/**
	 * 下载器
	 */
	static class DownloadReceiver extends BroadcastReceiver {
		/**
		 * Holds the id returned by enqueue. onReceive ignores completion broadcasts whose id
		 * differs.
		 */
		protected long lRqstId = 0;

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				if (id != lRqstId) {
					return;
				}
				// Unregisters after the matching completion, so each registration made in download
				// handles one completion.
				App.getInstance().unregisterReceiver(this);
				LogMgr.d(TAG, "[DownloadReceiver.onReceive] download complete");

				// get download URI.
				String url = null;
				DownloadManager downloadManager = (DownloadManager) App.getInstance().getSystemService(
						Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(id);
				Cursor c = downloadManager.query(query);
				// Only a successful status launches the installer. Failed and other statuses just
				// end, and the cursor is closed on the failed path and when no row matches.
				if (c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

					LogMgr.d(TAG, "download state:" + status);
					switch (status) {
					case DownloadManager.STATUS_SUCCESSFUL:
						url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						c.close();
						installApk(url);
						break;
					case DownloadManager.STATUS_FAILED:
					{
						LogMgr.d(TAG, "download apk faild");
						c.close();
					}
					    break;
					default:
						break;
					}
				}else{
					c.close();
				}
			}

		}

		/**
		 * Registers this receiver and then enqueues the request. On an empty url or file name it
		 * returns false before registering anything.
		 */
		public boolean download(String url, String toFolder) {
			boolean bRet = true;
			try {
				do {
					if (TextUtils.isEmpty(url) || TextUtils.isEmpty(toFolder)) {
						LogMgr.w(TAG, "[DownloadReceiver.download] bad params");

						return false;
					}

					// init downloader
					DownloadManager downloadManager = (DownloadManager) App.getInstance().getSystemService(
							Context.DOWNLOAD_SERVICE);
					final Uri uriDl = Uri.parse(url);
					final DownloadManager.Request requestObj = new DownloadManager.Request(uriDl);
					DownloadManager.Request requestDownload = requestObj;
					final String title="酷我新版";
					requestDownload.setTitle(title);
					// Both Wi-Fi and mobile data are allowed, including while roaming.
					requestDownload.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
					requestDownload.setAllowedOverRoaming(true);
					final String ext = ".apk";
					String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
					requestDownload.setMimeType(mimeString);
					requestDownload.setVisibleInDownloadsUi(true);
					requestDownload.setShowRunningNotification(true);
					// toFolder is used as the sub-path, effectively the file name, inside the
					// public Downloads directory.
					requestDownload.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFolder);

					final IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					App.getInstance().registerReceiver(DownloadReceiver.this, intentFilter);

					lRqstId = downloadManager.enqueue(requestDownload);
				} while (false);
			} catch (Exception e) {
				LogMgr.e(TAG, e);
				bRet = false;
				// Undoes the registration after a failure. IllegalArgumentException is ignored
				// because it is raised when the exception came before registerReceiver ran.
				try {
					App.getInstance().unregisterReceiver(DownloadReceiver.this);
				} catch (IllegalArgumentException ignored) {
				}
			}

			LogMgr.w(TAG, "[DownloadReceiver.download] request id = " + lRqstId);

			return bRet;
		}

		/**
		 * Returns false only for an empty URI. Otherwise it returns true once the install activity
		 * has been started.
		 */
		private boolean installApk(String url) {
			boolean bRet = true;
			do {
				if (TextUtils.isEmpty(url)) {
					bRet = false;
					LogMgr.w(TAG, "[DownloadReceiver.installApk] bad params");
					break;
				}

				LogMgr.d(TAG, "[DownloadReceiver.installApk] url = " + url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// application context, not from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A "file:" URI is parsed as it is. Any other string is treated as a plain path
				// and wrapped with Uri.fromFile.
				if (url.startsWith("file:")) {
					intent.setDataAndType(Uri.parse(url.toString()), "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
				}
				App.getInstance().startActivity(intent);
				LogMgr.w(TAG, "[DownloadReceiver.installApk] run apk finished");
			} while (false);

			return bRet;
		}
	}

}
