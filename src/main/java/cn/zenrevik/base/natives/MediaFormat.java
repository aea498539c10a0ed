/*
 * Reads and edits a media file's title, artist and album tags, and queries its bitrate and length,
 * through the kwbase native library, which the class loads once when it is initialised. An
 * instance holds one native handle: open obtains it, the getters and setters pass it to native
 * code, save writes changes, and close releases it. Callers should check isLoad first, since
 * calling a native method whose library did not load throws UnsatisfiedLinkError, and should call
 * open before the other instance methods.
 */
package cn.zenrevik.base.natives;

import cn.zenrevik.base.log.LogMgr;

public class MediaFormat {
	private static final String logtag = "MediaFormat";
	private static final String libname = "kwbase";
	/**
	 * Set only by the static block, so it reflects the one load attempt made at class
	 * initialisation.
	 */
	private static boolean isLoad = false;

	private static native String nativeAlbum(long handle);

	private static native String nativeArtist(long handle);

	private static native int nativeBitrate(long handle);

	private static native void nativeClose(long handle);

	private static native int nativeLength(long handle);

	private static native long nativeOpen(String path);

	private static native boolean nativeSave(long handle);

	private static native void nativeSetAlbum(long handle, String album);

	private static native void nativeSetArtist(long handle, String artist);

	private static native void nativeSetTitle(long handle, String title);

	private static native String nativeTitle(long handle);

	static {
		LogMgr.d(logtag, "begin load " + logtag);
		isLoad = NativeLibLoadHelper.simpleLoad(libname);
		LogMgr.d(logtag, String.format("is load "+logtag+": %b", isLoad));
	}

	public static boolean isLoad() {
		return isLoad;
	}

	/**
	 * Native handle; 0 means no file is open, whether before open, after a failed open, or after
	 * close.
	 */
	private long mNativeContext;

	public String album() {
		return nativeAlbum(mNativeContext);
	}

	public String artist() {
		return nativeArtist(mNativeContext);
	}

	public int bitrate() {
		return nativeBitrate(mNativeContext);
	}

	public void close() {
		// The zero check means a second close does nothing instead of passing a released handle to
		// native code.
		if (mNativeContext != 0) {
			nativeClose(mNativeContext);
			mNativeContext = 0;
		}
	}

	public int length() {
		return nativeLength(mNativeContext);
	}

	public boolean open(String path) {
		// A zero return from native open signals failure, which open reports as false.
		mNativeContext = nativeOpen(path);
		return (mNativeContext != 0);
	}

	public boolean save() {
		return nativeSave(mNativeContext);
	}

	public void setAlbum(String album) {
		nativeSetAlbum(mNativeContext, album);
	}

	public void setArtist(String artist) {
		nativeSetArtist(mNativeContext, artist);
	}

	public void setTitle(String title) {
		nativeSetTitle(mNativeContext, title);
	}

	public String title() {
		return nativeTitle(mNativeContext);
	}
}
