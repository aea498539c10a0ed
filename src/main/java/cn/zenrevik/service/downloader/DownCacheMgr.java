package cn.zenrevik.service.downloader;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.DownloadProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The song download cache, the files beside unfinished downloads, and the record of downloaded
 * songs.
 *
 * <p>Cache files, in DirUtils.getDirectory(7):
 * <pre>
 *   rid.bitrate.sig.format.dat   a song being downloaded (MusicStrategyBase.createTempPath_s)
 *   rid.bitrate.format.song      a finished cached song (MusicStrategyBase.createSavePath)
 * </pre>
 * Any temp file X (a cached song, an MV, or a plain file such as "a.mp3.dat") may have an info
 * file "X.info", a properties text with: type, the DownloadProxy.DownType name of the task that
 * wrote X; pos, the bytes already in X, where a resumed download continues; total, the full size
 * in bytes, 0 when unknown. Finished cache songs downloaded by PREFETCH, the automatic download,
 * are remembered for the running process (isAutoDownCacheType); DownloadProxy.prepareExit
 * deletes all finished cache songs when the process ends.
 *
 * <p>Downloaded songs are recorded in DirUtils.getDirectory(3) + "downloaded_songs.properties",
 * one line per rid: rid=bitrate|path.
 *
 * <p>kwm, the encrypted song format, written by encryptMusicFile and read by decryptMusicFile
 * here and by the native FileServerJNI. A header, then the audio file; integers are big-endian:
 * <pre>
 *   offset 0   4 bytes   magic "KWM1"
 *          4   int32     header length H in bytes, magic included (28 + N)
 *          8   int64     rid
 *         16   int64     key
 *         24   int32     format length N
 *         28   N bytes   format in ASCII, bitrate then file type, e.g. "320mp3"
 *          H   to end    the audio file, its byte i (from 0) XORed with byte (i % 8) of the
 *                        key, the key's bytes taken most significant first
 * </pre>
 * The key is (s1 &lt;&lt; 32) | (s2 &amp; 0xFFFFFFFF) of the download's Sign, or the rid when
 * that is 0.
 */
public final class DownCacheMgr {
	private static final String TAG = "DownCacheMgr";
	private static final String INFO_SUFFIX = ".info";
	private static final byte[] KWM_MAGIC = {'K', 'W', 'M', '1'};
	private static final int KWM_FIXED_HEADER = 28;
	private static final Pattern TEMP_SONG = Pattern.compile("(\\d+)\\.(\\d+)\\.(.*)\\.(\\w+)\\.dat");
	private static final Pattern FINISHED_SONG = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\w+)\\.song");

	private static Properties downloadedSongs;
	private static final Set<String> autoDownCaches = Collections.synchronizedSet(new HashSet<String>());

	private DownCacheMgr() {
	}

	public static final class DownloadSongInfo {
		public String path;
		public int bitrate;
	}

	/**
	 * Queues, on the download thread, the removal of info files whose temp file is gone.
	 */
	public static void init(ThreadMessageHandler handler) {
		MessageManager.getInstance().asyncRunTargetHandler(handler.getHandler(), new MessageManager.Runner() {
			@Override
			public void call() {
				for (File info : KwFileUtils.getFiles(DirUtils.getDirectory(7), new String[] {INFO_SUFFIX})) {
					String path = info.getAbsolutePath();
					if (!new File(path.substring(0, path.length() - INFO_SUFFIX.length())).exists()) {
						info.delete();
					}
				}
			}
		});
	}

	// ---- downloaded songs ----

	private static String recordFile() {
		return DirUtils.getDirectory(3) + "downloaded_songs.properties";
	}

	private static Properties records() {
		if (downloadedSongs == null) {
			downloadedSongs = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(recordFile());
				downloadedSongs.load(in);
			} catch (IOException e) {
				// no record yet
			} finally {
				IOUtils.closeIoStream(in);
			}
		}
		return downloadedSongs;
	}

	private static void saveRecords() {
		OutputStream out = null;
		try {
			out = new FileOutputStream(recordFile());
			records().store(out, null);
		} catch (IOException e) {
			LogMgr.e(TAG, e);
		} finally {
			IOUtils.closeIoStream(out);
		}
	}

	/**
	 * The downloaded file of rid if it still exists and was recorded with at least the given
	 * bitrate; null otherwise.
	 */
	public static synchronized DownloadSongInfo getDownloadSong(long rid, int bitrate) {
		String value = records().getProperty(String.valueOf(rid));
		int bar = value == null ? -1 : value.indexOf('|');
		if (bar < 0) {
			return null;
		}
		DownloadSongInfo info = new DownloadSongInfo();
		info.bitrate = StringUtils.String2Int(value.substring(0, bar), 0);
		info.path = value.substring(bar + 1);
		return info.bitrate >= bitrate && KwFileUtils.isExist(info.path) ? info : null;
	}

	/**
	 * The recorded bitrate of rid's downloaded file when it is at least wantBitrate and the file
	 * exists, otherwise 0.
	 */
	public static int checkDownloadSongBitrate(long rid, int wantBitrate) {
		DownloadSongInfo info = getDownloadSong(rid, wantBitrate);
		return info == null ? 0 : info.bitrate;
	}

	public static synchronized void saveDownloadSongBitrate(long rid, int bitrate, String path) {
		records().setProperty(String.valueOf(rid), bitrate + "|" + path);
		saveRecords();
	}

	public static synchronized void removeDownloadSongBitrateInfo(long rid) {
		if (records().remove(String.valueOf(rid)) != null) {
			saveRecords();
		}
	}

	// ---- cache songs ----

	/**
	 * The name's match when path lies in the song cache, otherwise null.
	 */
	private static Matcher cacheName(Pattern pattern, String path) {
		if (path == null || !path.startsWith(DirUtils.getDirectory(7))) {
			return null;
		}
		Matcher m = pattern.matcher(KwFileUtils.getFullFileNameByPath(path));
		return m.matches() ? m : null;
	}

	public static boolean isCacheSong(String path) {
		return isUnFinishedCacheSong(path) || isFinishedCacheSong(path);
	}

	public static boolean isUnFinishedCacheSong(String path) {
		return cacheName(TEMP_SONG, path) != null;
	}

	public static boolean isFinishedCacheSong(String path) {
		return cacheName(FINISHED_SONG, path) != null;
	}

	/**
	 * Whether path is a finished cache song downloaded by PREFETCH in this process.
	 */
	public static boolean isAutoDownCacheType(String path) {
		return autoDownCaches.contains(path);
	}

	/**
	 * The unfinished cache song of rid at the bitrate BitrateInfo gives for quality and type, or
	 * null.
	 */
	public static String getUnFinishedSong(DownloadProxy.DownType type, DownloadProxy.Quality quality, long rid) {
		int bitrate = BitrateInfo.getBitrateNum(quality, type);
		for (File f : KwFileUtils.getFiles(DirUtils.getDirectory(7), new String[] {".dat"})) {
			Matcher m = TEMP_SONG.matcher(f.getName());
			if (m.matches() && m.group(1).equals(String.valueOf(rid))
					&& StringUtils.String2Int(m.group(2), -1) == bitrate) {
				return f.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * The finished cache song of rid with the highest bitrate not below minBitrate, or null.
	 */
	static String getFinishedCacheSong(long rid, int minBitrate) {
		String best = null;
		int bestBitrate = -1;
		for (File f : KwFileUtils.getFiles(DirUtils.getDirectory(7), new String[] {".song"})) {
			Matcher m = FINISHED_SONG.matcher(f.getName());
			if (m.matches() && m.group(1).equals(String.valueOf(rid))) {
				int bitrate = StringUtils.String2Int(m.group(2), -1);
				if (bitrate >= minBitrate && bitrate > bestBitrate) {
					best = f.getAbsolutePath();
					bestBitrate = bitrate;
				}
			}
		}
		return best;
	}

	/**
	 * The bitrate in a cache song's name, e.g. 320 for "123.320.mp3.song"; 0 for other paths.
	 */
	static int getCacheSongBitrate(String path) {
		Matcher m = cacheName(FINISHED_SONG, path);
		if (m == null) {
			m = cacheName(TEMP_SONG, path);
		}
		return m == null ? 0 : StringUtils.String2Int(m.group(2), 0);
	}

	/**
	 * The sig in an unfinished cache song's name, e.g. "s" for "123.320.s.mp3.dat"; null for other
	 * paths.
	 */
	static String getTempSongSig(String path) {
		Matcher m = cacheName(TEMP_SONG, path);
		return m == null ? null : m.group(3);
	}

	/**
	 * The audio format of a song file, lower case: from the name of a cache song, from the header
	 * of a kwm file (e.g. "mp3" for "320mp3"), otherwise the file extension.
	 */
	public static String getSongFormat(String path) {
		String name = KwFileUtils.getFullFileNameByPath(path);
		Matcher m = FINISHED_SONG.matcher(name);
		if (m.matches()) {
			return m.group(3).toLowerCase();
		}
		m = TEMP_SONG.matcher(name);
		if (m.matches()) {
			return m.group(4).toLowerCase();
		}
		String kwmFormat = readKwmFormat(path);
		if (kwmFormat != null) {
			return kwmFormat.replaceFirst("^\\d+", "").toLowerCase();
		}
		return KwFileUtils.getFileExtension(path).toLowerCase();
	}

	// ---- temp and info files ----

	/**
	 * The info file of the temp file path, or null when there is none.
	 */
	public static File findInfoFile(String path) {
		File info = new File(path + INFO_SUFFIX);
		return info.exists() ? info : null;
	}

	private static Properties readInfo(File info) {
		Properties p = new Properties();
		if (info != null) {
			InputStream in = null;
			try {
				in = new FileInputStream(info);
				p.load(in);
			} catch (IOException e) {
				// an unreadable info file counts as empty
			} finally {
				IOUtils.closeIoStream(in);
			}
		}
		return p;
	}

	/**
	 * Bytes already downloaded, from an info file; 0 for null.
	 */
	public static int getContinuePos(File info) {
		return StringUtils.String2Int(readInfo(info).getProperty("pos"), 0);
	}

	/**
	 * The full size recorded for the temp file path, 0 when unknown.
	 */
	public static int getSavedTotalSize(String path) {
		return StringUtils.String2Int(readInfo(findInfoFile(path)).getProperty("total"), 0);
	}

	/**
	 * The type of the task that wrote the temp file path, or null when it has no info file.
	 */
	public static DownloadProxy.DownType getUnfinishTaskType(String path) {
		String type = readInfo(findInfoFile(path)).getProperty("type");
		try {
			return type == null ? null : DownloadProxy.DownType.valueOf(type);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Rewrites an info file with a new type and position, keeping the total. Does nothing for null.
	 */
	public static void saveContinuePos(File info, DownloadProxy.DownType type, int pos) {
		if (info != null) {
			writeInfo(info, type, pos, StringUtils.String2Int(readInfo(info).getProperty("total"), 0));
		}
	}

	/**
	 * Creates or rewrites the info file of the temp file tempPath.
	 */
	static void saveTempInfo(String tempPath, DownloadProxy.DownType type, int pos, int total) {
		writeInfo(new File(tempPath + INFO_SUFFIX), type, pos, total);
	}

	private static void writeInfo(File info, DownloadProxy.DownType type, int pos, int total) {
		Properties p = new Properties();
		p.setProperty("type", type.name());
		p.setProperty("pos", String.valueOf(pos));
		p.setProperty("total", String.valueOf(total));
		OutputStream out = null;
		try {
			out = new FileOutputStream(info);
			p.store(out, null);
		} catch (IOException e) {
			LogMgr.e(TAG, e);
		} finally {
			IOUtils.closeIoStream(out);
		}
	}

	public static void deleteInfoFile(String path) {
		new File(path + INFO_SUFFIX).delete();
	}

	/**
	 * Deletes a temp file with its info file.
	 */
	public static void deleteTempFile(String path) {
		KwFileUtils.deleteFile(path);
		deleteInfoFile(path);
		autoDownCaches.remove(path);
	}

	/**
	 * Deletes a cache song, finished or not, with its info file.
	 */
	public static void deleteCacheFile(String path) {
		deleteTempFile(path);
	}

	/**
	 * Moves a finished temp file to its save path, replacing any file there, and drops its info
	 * file. The same path for both only drops the info file.
	 */
	public static boolean moveTempFile2SavePath(String tempPath, String savePath) {
		if (!tempPath.equals(savePath)) {
			if (!KwFileUtils.fileMove(tempPath, savePath, true)) {
				return false;
			}
			autoDownCaches.remove(tempPath);
		}
		if (getUnfinishTaskType(tempPath) == DownloadProxy.DownType.PREFETCH && isFinishedCacheSong(savePath)) {
			autoDownCaches.add(savePath);
		}
		deleteInfoFile(tempPath);
		return true;
	}

	/**
	 * Copies a finished temp file to its save path; the temp file and its info file stay.
	 */
	public static boolean copyTempFile2SavePath(String tempPath, String savePath) {
		return tempPath.equals(savePath) || KwFileUtils.fileCopy(tempPath, savePath);
	}

	// ---- kwm ----

	/**
	 * Writes src as a kwm file at dst (see the class comment) and deletes src. format is the
	 * bitrate and file type, e.g. "320mp3".
	 */
	public static boolean encryptMusicFile(String src, String dst, Sign sign, String format, Music music) {
		long key = (sign.s1 << 32) | (sign.s2 & 0xFFFFFFFFL);
		if (key == 0) {
			key = music.rid;
		}
		byte[] fmt = format.getBytes();
		InputStream in = null;
		DataOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dst)));
			out.write(KWM_MAGIC);
			out.writeInt(KWM_FIXED_HEADER + fmt.length);
			out.writeLong(music.rid);
			out.writeLong(key);
			out.writeInt(fmt.length);
			out.write(fmt);
			xorCopy(in, out, key);
		} catch (IOException e) {
			LogMgr.e(TAG, e);
			IOUtils.closeIoStream(out);
			new File(dst).delete();
			return false;
		} finally {
			IOUtils.closeIoStream(in);
			IOUtils.closeIoStream(out);
		}
		new File(src).delete();
		return true;
	}

	public static boolean isKwmFile(String path) {
		return readKwmFormat(path) != null;
	}

	/**
	 * Writes the audio file held in the kwm file src to dst.
	 */
	public static boolean decryptMusicFile(String src, String dst) {
		DataInputStream in = null;
		OutputStream out = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(src)));
			byte[] magic = new byte[KWM_MAGIC.length];
			in.readFully(magic);
			int headerLength = in.readInt();
			in.readLong();
			long key = in.readLong();
			if (!Arrays.equals(magic, KWM_MAGIC) || headerLength < KWM_FIXED_HEADER) {
				return false;
			}
			in.skipBytes(headerLength - KWM_FIXED_HEADER + 4);
			out = new BufferedOutputStream(new FileOutputStream(dst));
			xorCopy(in, out, key);
			return true;
		} catch (IOException e) {
			LogMgr.e(TAG, e);
			return false;
		} finally {
			IOUtils.closeIoStream(in);
			IOUtils.closeIoStream(out);
		}
	}

	/**
	 * The format in a kwm header, or null when path is not a readable kwm file.
	 */
	private static String readKwmFormat(String path) {
		if (!KwFileUtils.isExist(path)) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(path));
			byte[] magic = new byte[KWM_MAGIC.length];
			in.readFully(magic);
			if (!Arrays.equals(magic, KWM_MAGIC)) {
				return null;
			}
			in.readInt();
			in.readLong();
			in.readLong();
			int length = in.readInt();
			if (length < 0 || length > 64) {
				return null;
			}
			byte[] fmt = new byte[length];
			in.readFully(fmt);
			return new String(fmt);
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeIoStream(in);
		}
	}

	private static void xorCopy(InputStream in, OutputStream out, long key) throws IOException {
		byte[] k = new byte[8];
		for (int j = 0; j < 8; j++) {
			k[j] = (byte) (key >>> (56 - 8 * j));
		}
		byte[] buf = new byte[16 * 1024];
		long offset = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			for (int i = 0; i < n; i++) {
				buf[i] ^= k[(int) ((offset + i) % 8)];
			}
			out.write(buf, 0, n);
			offset += n;
		}
		out.flush();
	}
}
