/*
 * Finds music in chosen directories in two stages. ScannerManager walks the directories with the
 * filter and reports each file through onScanFileFound, which puts the path on a queue. A
 * ThreadRecognize worker takes the paths, reads their tags, skips ignored and too-short files and
 * collects the rest. startScan resets all state, raises mScanId, starts the native scan and then
 * the worker. notifyFinish reports the totals once per scan and clears the state, from the worker
 * or from startScan when the native start fails.
 */
package cn.zenrevik.mod.localmgr;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.scanner.ScanListener;
import cn.zenrevik.base.scanner.ScannerManager;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.ScanMusicTag;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DirectoryScanner implements ScanListener {
	private static final String TAG = "DirectoryScanner";
	
	/**
	 * Reused by every scan; startScan resets it and notifyFinish releases it.
	 */
	private DirectoryScanFilter mFilter = new DirectoryScanFilter();

	/**
	 * Handed to the listener in notifyFinish and cleared right after the callback returns, so a
	 * listener that keeps the songs must copy them.
	 */
	private ArrayList<Music> mMusicList = new ArrayList<Music>();
	private volatile boolean mIsCanceled = false;
	private ArrayList<String> mWaitingToNotifyList = new ArrayList<String>();
	/**
	 * Holds lower-cased paths of files to skip during one scan; it is null once a scan has
	 * finished.
	 */
	private Set<String> mIgnoreFiles = null;
	/**
	 * Written by the native callback and drained by the worker; the capacity is Integer.MAX_VALUE,
	 * so in practice it never fills.
	 */
	private BlockingQueue<String> mRecognizeTasks = new LinkedBlockingQueue<String>(Integer.MAX_VALUE);

	private long mNatvStart = 0;
	private long mScanStart = 0;
	private volatile boolean mIsNatvScanFinish = false;
	private volatile boolean mIsRecgnizeFinish = false;
	/** Raised by each startScan, so a recognizer thread left from an earlier scan stops and reports nothing. */
	private volatile int mScanId = 0;

	/**
	 * Counts files queued, files processed and files rejected because tags could not be read or
	 * the duration was too short.
	 */
	private int mTotalMusicCount;
	private int mScanedCount;
	private int mScanIgnored;
	private DirectoryScanListener mListener = null;
	
	public interface DirectoryScanListener {
		void ScanListener_onScanStarted();

		void ScanListener_onScanProgress(int totalCount, int currentCount, int matchedCount, String dir);

		void ScanListener_onScanFinished(boolean isCanceled, int total, int ignored, ArrayList<Music> musicList);
	}

	/**
	 * Static synchronized locks on the class, not on the instance used by startScan; returns null
	 * for a null or empty path.
	 */
	public static synchronized Music scanMusic(String file) {
		if (TextUtils.isEmpty(file)) {
			return null;
		}
		File f = new File(file);

		return ScanMusicTag.scanMusicTag(f.getAbsolutePath());
	}

	private boolean addDir(String dir, Collection<String> dirs) {
		if (TextUtils.isEmpty(dir))
			return false;

		File f = new File(dir);
		if (f != null && f.exists()) {
			return dirs.add(f.getAbsolutePath());
		}
		return false;
	}

	public void cancelScan() {
		// The cancel flag is set while the native scanner reports scanning or tags are still
		// being read. A stop is requested on a background thread either way.
		if (isScaning() || !mIsRecgnizeFinish) {
			// The worker sees this at the top of its loop and exits; notifyFinish then reports it
			// as canceled and clears it.
			mIsCanceled = true;
		}

		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
			@Override
			public void run() {
				ScannerManager.getInstance().stopScan();
			}
		});
	}

	public boolean isScaning() {
		return ScannerManager.getInstance().isScanning();
	}

	@Override
	public void onScanComplete() {
		mIsNatvScanFinish = true;
	}

	@Override
	public void onScanFileFound(String file) {
		// After cancel, newly found files are neither queued nor counted.
		if (mIsCanceled) {
			return;
		}

		try {
			mRecognizeTasks.add(file);
			// Counted only after the path is enqueued, so a failed add does not change the total.
			mTotalMusicCount++;
		} catch (IllegalStateException e) {
			LogMgr.e(TAG, e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScanProgress(float progress, String path) {
	}

	@Override
	public void onScanStart() {
		LogMgr.d(TAG, "[OnScanStart] ");
		mNatvStart = System.currentTimeMillis();
	}

	private class ThreadRecognize implements Runnable {
		/**
		 * Fixed when the worker is built in startScan, after the increment. Example: the first
		 * worker has id 1; a second startScan sets mScanId to 2, so the old worker stops and skips
		 * notifyFinish.
		 */
		private final int mId = mScanId;

		@Override
		public void run() {
			while (true) {
				if (mIsCanceled || mId != mScanId) {
					break;
				}

				// Polls every 200 ms while the queue is empty. The loop ends only on cancel or a
				// new scan, or once the native scan has finished and the queue is drained.
				if (!mRecognizeTasks.isEmpty()) {
					try {
						File file = new File(mRecognizeTasks.take());
						// Both sides are lower-cased, so the ignore check is case-insensitive.
						if (mIgnoreFiles != null && mIgnoreFiles.contains(file.getAbsolutePath().toLowerCase())) {
							LogMgr.d(TAG, "[recognizeMusic] file is in ignore set");
						} else {
							Music music = ScanMusicTag.scanMusicTag(file.getAbsolutePath());
							if (music == null) {
								LogMgr.w(TAG, "[recognizeMusic] scanMusicTag failed" + file.getAbsolutePath());
								mScanIgnored++;
							} else if (!mFilter.checkDuration(music)) {
								LogMgr.d(TAG, "[recognizeMusic] checkDuration failed." + "  name = " +  (music.name == null ? "null" : music.name)
										+ ", filepath = " + (music.filePath == null ? "null" : music.filePath)
										+ ", filesize = " + music.fileSize
										+ ", dureation = " + music.duration
										);
								mScanIgnored++;
							} else {						
								mMusicList.add(music);
							}
						}
						
						// Ignore-set hits, rejected files and accepted songs are all counted here.
						// Ignore-set hits do not add to mScanIgnored.
						mScanedCount++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (mIsNatvScanFinish) {
					break;
				} else {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (mId == mScanId) {
				notifyFinish();
			}
		}
	}

	private void notifyFinish() {
		// Makes the finish report happen once per scan; startScan clears the flag again.
		if (mIsRecgnizeFinish) {
			return;
		}
		mIsRecgnizeFinish = true;
		LogMgr.d(TAG, "[notifyFinish] total time = " + (System.currentTimeMillis() - mScanStart));
		mFilter.release();
		// The cancel state is read before the reset so the listener still gets it.
		boolean isCanceled = mIsCanceled;
		mIsCanceled = false;
		mRecognizeTasks.clear();
		if (mListener != null) {
			mListener.ScanListener_onScanFinished(isCanceled, mTotalMusicCount, mScanIgnored, mMusicList);
		}
		// Dropping the listener after the callback stops later reports from reaching it.
		mListener = null;
		mIgnoreFiles = null;
		mMusicList.clear();
	}

	private void notifyStart() {
		mScanStart = System.currentTimeMillis();
		if (mListener != null) {
			mListener.ScanListener_onScanStarted();
		}
	}

	/**
	 * Buffers the path. Once the native scan has finished, it sends one progress report per
	 * buffered path, with the current counts and that path's parent folder.
	 */
	private void notiryProgress(String path) {
		synchronized (mWaitingToNotifyList) {
			if (path != null) {
				mWaitingToNotifyList.add(path);
			}

			if (mIsNatvScanFinish == false) {
				LogMgr.d(TAG, "[notiryProgress] scan not finish");
				return;
			}

			if (mListener != null) {
				for (int i = 0; i < mWaitingToNotifyList.size(); i++) {
					if (mWaitingToNotifyList.get(i) == null) {
						continue;
					}
					if (mListener != null) {
						File file = new File(mWaitingToNotifyList.get(i));
						mListener.ScanListener_onScanProgress(mTotalMusicCount, mScanedCount, mMusicList.size(), file.getParent());
					}
				}
			}
			mWaitingToNotifyList.clear();
		}
	}

	/**
	 * A null or empty dirs list scans "/storage" if it is a directory, otherwise "/". Missing
	 * directories are left out.
	 */
	public void startScan(List<String> dirs, boolean isCheckDuration, DirectoryScanListener listener, List<String> ignoreFileList) {

		ArrayList<String> natvDirs = new ArrayList<String>();
		synchronized (this) {
			// Incremented first so any worker from an earlier scan stops at its next check.
			mScanId++;
			mIsCanceled = false;
			mMusicList.clear();
			mWaitingToNotifyList.clear();
			mRecognizeTasks.clear();
			mScanedCount = 0;
			mScanIgnored = 0;
			mTotalMusicCount = 0;
			mIsNatvScanFinish = false;
			mIsRecgnizeFinish = false;
			mListener = listener;
			mIgnoreFiles = new HashSet<String>();
			if (dirs == null || dirs.isEmpty()) {
				File twoStorage = new File("/storage");
				if (twoStorage != null && twoStorage.exists() && twoStorage.isDirectory()) {
					addDir("/storage", natvDirs);
				} else {
					addDir("/", natvDirs);
				}
			} else {
				for (String dir : dirs) {
					addDir(dir, natvDirs);
				}
			}

			mFilter.reset(isCheckDuration, true);
		}

		if (ignoreFileList != null && ignoreFileList.isEmpty() == false) {
			for (String path : ignoreFileList) {
				if (TextUtils.isEmpty(path) == false) {
					// Stored lower-cased to match the lower-cased comparison in the worker.
					mIgnoreFiles.add(path.toLowerCase());
				}
			}
		}

		notifyStart();
		ScannerManager.getInstance().addObserver(this);

		// If startScan throws, the start is treated as failed.
		boolean ret = true;
		try {
			ret = ScannerManager.getInstance().startScan(natvDirs, mFilter.mNatvFilter);
		} catch (Exception e) {
			// 增加崩溃日志
			LogMgr.d("yjsf", "Exception=" + e.toString());
			e.printStackTrace();
			ret = false;
		} catch (Error e) {
			// 增加崩溃日志
			LogMgr.d("yjsf", "Error=" + e.toString());
			e.printStackTrace();
			ret = false;
		}

		if (ret == false) {
			LogMgr.e(TAG, "[DirectoryScanner] call NativeScannerManager::startScan failed!");
			// Here the finish report runs on the caller's thread with the counts still at zero,
			// and no worker is started.
			notifyFinish();
		} else {
			// The worker starts only after the native scan has started; files found before then
			// wait in the queue.
			KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new ThreadRecognize());
		}
	}
}
