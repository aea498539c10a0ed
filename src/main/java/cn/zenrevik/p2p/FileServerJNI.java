/*
 * Exposes functions of the native "p2p" library as static Java methods that take local file paths:
 * server start-up on a port, per-file registration and lookup, encryption settings, and whole-file
 * encrypt and decrypt.
 */
package cn.zenrevik.p2p;

public class FileServerJNI {

	static {
		// Loading in the static initializer puts the library in place before any native method of
		// this class can run; if it is missing, class initialization fails.
		System.loadLibrary("p2p");
	}

	public static native int init(int httpport);

	public static native String getUrl(String localFile);

	public static native boolean isKwmPocoFile(String localFile);

	public static native void updateFile(String localFile, int pos);

	public static native void setFile(String localfile, String key,
			int startPos, int ran, int size, String version);

	public static native void delFile(String localfile);

	public static native void setEncrypt(String localfile, int encryptType);

	public static native void linkFile(String localfile, String link);
	
	/**
	 * 获取文件对应的rid
	 */
	public static native long getRid(String localfile);
	
	public static native String getFormat(String localfile);
	
	public static native boolean Encrypt(String srcFile,String targetFile, long start,long seed, long fileLength, String key);
	
	public static native boolean Decrypt(String srcFile,String targetFile);
}
