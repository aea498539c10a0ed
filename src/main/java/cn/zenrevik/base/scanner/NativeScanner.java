/*
 * Bridges to a native file scanner: the static block loads the frame library once, and the native
 * methods start and stop scans over given paths with a ScanFilter, register or remove a
 * ScanListener, report whether a scan is running, and measure directory sizes.
 */
package cn.zenrevik.base.scanner;

import android.os.Build;
import android.util.Log;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

import java.util.List;

public class NativeScanner {
	private static volatile boolean loaded = false;
	static {
		// On armeabi-v7a devices the V7 build is tried first; if that throws or the device
		// differs, the generic library is loaded, falling back to NativeLibLoadHelper when
		// System.loadLibrary throws.
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			try {
				System.loadLibrary("kwframeV7");
				loaded = true;
			} catch (Throwable e) {
				Log.e("NativeScanner", "e:" + e);
			}
		}
		if (!loaded) {
			try {
                System.loadLibrary("kwframe");
                loaded = true;
			} catch (Throwable e) {
				Log.e("NativeScanner", "e:" + e);
				NativeLibLoadHelper.load("kwframe");
			}
		}
	}

	public native void addObserver(ScanListener listener);

	public native long getDirSize(String path, boolean bRecursive);

	public native boolean isScanning();

	public native void removeObserver();

	public native boolean start(List<String> paths, ScanFilter filter);

	public native boolean stop();
}
