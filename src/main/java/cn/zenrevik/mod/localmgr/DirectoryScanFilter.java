/*
 * Builds the ScanFilter handed to the native scanner: ignored folders, accepted file extensions
 * and the duration and small-file flags. reset is the entry point. It clears everything through
 * release, optionally adds the ignore folders again, sets the flags, then rebuilds the extension
 * list. checkDuration is applied separately to each song after its tags are read, using the same
 * filter's settings.
 */
package cn.zenrevik.mod.localmgr;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.scanner.ScanFilter;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwMediaInfo;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DirectoryScanFilter {

	/**
	 * Public so the scanner can pass it to ScannerManager; its contents are only valid between
	 * reset and release.
	 */
	public ScanFilter mNatvFilter = new ScanFilter();

	@SuppressLint("DefaultLocale")
	private void addIgnoreFolder(String folder) {
		// Entries are stored without a trailing slash and in lower case, e.g. "/sdcard/DCIM/"
		// becomes "/sdcard/dcim".
		if (folder.endsWith("/")) {
			folder = folder.substring(0, folder.length() - 1);
		}
		mNatvFilter.getIgnoreDirs().add(folder.toLowerCase());
	}

	private void initSupportMediaFormats() {
		ArrayList<String> supportCodex = DecoderManager.getSupportFormats();
		// "ogg" is added to the decoder formats on top of what DecoderManager reports.
		supportCodex.add("ogg");
		List<String> audioTypes = KwMediaInfo.getAudioTypes();
		// Merging through a HashSet drops formats reported by both sources; the list then takes
		// the set's iteration order. When no audio types are given, the decoder list is used as
		// is.
		if (audioTypes != null && !audioTypes.isEmpty()) {
			Set<String> temp = new HashSet<String>();
			for (String type : audioTypes) {
				temp.add(type);
			}
			for (String type : supportCodex) {
				temp.add(type);
			}
			supportCodex.clear();
			for (String type : temp) {
				supportCodex.add(type);
			}
		}

		// 将supportCodec转换为以.开头的字符串格式。
		for (String type : supportCodex) {
			if (!type.startsWith(".")) {
				mNatvFilter.getmFormats().add("." + type);
			} else {
				mNatvFilter.getmFormats().add(type);
			}
		}
	}

	/**
	 * Returns false for null. Returns true when the check is off or the duration is 0 or unknown,
	 * so only a known duration below the minimum is rejected.
	 */
	public boolean checkDuration(Music music) {
		// 开启时长检查时，过滤时长已知且小于最小时长的歌曲
		if (music == null) {
			return false;
		}

		if (mNatvFilter.isCheckDuration() && music.duration > 0
				&& (music.duration < mNatvFilter.getMinSongDuration())) {
			return false;
		}
		return true;
	}

	public void initIgnoreFolders() {
		// Only "/mnt/shell" is added unconditionally. Every other entry, including the system
		// roots below, is added only when the primary storage path is non-empty. Folder names are
		// appended to that path directly, so it must end with a separator.
		addIgnoreFolder("/mnt/shell");
		String extStorage1 = DirUtils.getDirectory(0);
		if (TextUtils.isEmpty(extStorage1) == false) {
			addIgnoreFolder(extStorage1 + "DCIM");
			addIgnoreFolder(extStorage1 + "LOST.DIR");
			addIgnoreFolder(extStorage1 + "mediaringtone");
			addIgnoreFolder(extStorage1 + "91PandaReader");
			addIgnoreFolder(extStorage1 + "CamScanner");
			addIgnoreFolder(extStorage1 + "NengApps");
			addIgnoreFolder(extStorage1 + "RMS");
			addIgnoreFolder(extStorage1 + "YYFarm");
			addIgnoreFolder(extStorage1 + "bugtogo");
			addIgnoreFolder(extStorage1 + "byread");
			addIgnoreFolder(extStorage1 + "cardiotrainer");
			addIgnoreFolder(extStorage1 + "gameloft");
			addIgnoreFolder(extStorage1 + "goweatherlog");
			addIgnoreFolder(extStorage1 + "tencehnt");
			addIgnoreFolder(extStorage1 + "tigermap");
			addIgnoreFolder(extStorage1 + "viva2");

			addIgnoreFolder(extStorage1 + "droidhen");
			addIgnoreFolder(extStorage1 + "iReader");
			addIgnoreFolder(extStorage1 + "openfeint");

			addIgnoreFolder(extStorage1 + "Tencent/MicroMsg");
			addIgnoreFolder(extStorage1 + "Tencent/com/tencent");

			addIgnoreFolder(extStorage1 + "netease/vopen");
			addIgnoreFolder(extStorage1 + "Mstore/TempImage");
			addIgnoreFolder(extStorage1 + "DUOMIcache");

			addIgnoreFolder(extStorage1 + "Mstore/TempImage");
			addIgnoreFolder(extStorage1 + "Recorder");
			addIgnoreFolder(extStorage1 + "Ringtones");
			addIgnoreFolder(extStorage1 + "MIUI/ringtone");

			addIgnoreFolder("/storage_int");
			addIgnoreFolder("/cache");
			addIgnoreFolder("/config");
			addIgnoreFolder("/data");
			addIgnoreFolder("/dev");
			addIgnoreFolder("/etc");
			addIgnoreFolder("/init");
			addIgnoreFolder("/proc");
			addIgnoreFolder("/sys");
			addIgnoreFolder("/system");
			addIgnoreFolder("/tmp");
			addIgnoreFolder("/root");
			addIgnoreFolder("/sbin");

			File file = new File("/storage/emulated/legacy");
			// "/storage/emulated/0" is ignored only when "/storage/emulated/legacy" exists on the
			// device.
			if (file.exists())
				addIgnoreFolder("/storage/emulated/0");

			addIgnoreFolder(DirUtils.getDirectory(7));
			addIgnoreFolder(DirUtils.getDirectory(3));
			addIgnoreFolder(DirUtils.getDirectory(4));
			addIgnoreFolder(DirUtils.getDirectory(6));
			addIgnoreFolder(DirUtils.getDirectory(8));
			addIgnoreFolder(DirUtils.getDirectory(14));
			addIgnoreFolder(DirUtils.getDirectory(11));
			addIgnoreFolder(DirUtils.getDirectory(13));
			addIgnoreFolder(DirUtils.getDirectory(5));
		}
	}

	/**
	 * Clears the three collections but leaves the duration and small-file flags as they are; the
	 * scanner calls this when a scan finishes.
	 */
	public void release() {
		mNatvFilter.getIgnoreDirs().clear();
		mNatvFilter.getIgnoreFiles().clear();
		mNatvFilter.getmFormats().clear();
	}

	public void reset(boolean isCheckDuration, boolean useIgnoreFolder) {
		// Clearing first stops repeated resets from piling up duplicate folders and formats.
		release();

		if (useIgnoreFolder) {
			initIgnoreFolders();
		}

		mNatvFilter.setIsCheckDuration(isCheckDuration);

		// 不检查时长时，不跳过小文件。
		mNatvFilter.setIsSkipMinFile(isCheckDuration);

		// Formats are rebuilt on every reset, whether or not ignore folders are used.
		initSupportMediaFormats();
	}
}
