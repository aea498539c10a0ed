/*
 * Provides a shared scanner through lazy double-checked getInstance, with startScan and stopScan
 * as thin wrappers over the native start and stop; stopScan discards stop's result.
 */
package cn.zenrevik.base.scanner;

import java.util.List;

public class ScannerManager extends NativeScanner {
	private static volatile ScannerManager _instance = null;
	private static Object obj = new Object();

	public ScannerManager() {
	}

	public static ScannerManager getInstance() {
		// The volatile field lets this unlocked check see a fully built instance; the second check
		// under the lock stops two threads from each creating one.
		if (_instance == null) {
			synchronized (obj) {
				if (_instance == null)
					_instance = new ScannerManager();
			}
		}
		return _instance;
	}

	public boolean startScan(List<String> scanPathList, ScanFilter scanParams) {
		return start(scanPathList, scanParams);
	}

	public void stopScan() {
		stop();
	}
}
