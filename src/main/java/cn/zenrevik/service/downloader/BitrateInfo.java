package cn.zenrevik.service.downloader;

import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.service.DownloadProxy;

/**
 * The bitrate (kbps) and file format asked of the server for each song quality. The bitrates fall
 * into the ranges of DownloadProxy.Quality.bitrate2Quality, so a bitrate maps back to its quality.
 */
public final class BitrateInfo {
	/** Indexed by Quality ordinal, Q_AUTO to Q_LOSSLESS; Q_AUTO is resolved by autoQuality. */
	private static final int[] BITRATES = {0, 48, 128, 320, 2000};
	private static final String[] FORMATS = {"", "aac", "mp3", "mp3", "flac"};

	private BitrateInfo() {
	}

	public static int getBitrateNum(DownloadProxy.Quality quality, DownloadProxy.DownType type) {
		return BITRATES[index(quality, type)];
	}

	/**
	 * Bitrate and format as the song URL takes them, e.g. "320kmp3" for Q_PERFECT.
	 */
	public static String getBitrateString(DownloadProxy.Quality quality, DownloadProxy.DownType type) {
		int i = index(quality, type);
		return BITRATES[i] + "k" + FORMATS[i];
	}

	/**
	 * Q_AUTO (and any MV quality) becomes Q_HIGH for a download, and for listening Q_HIGH on wifi
	 * and Q_LOW on a mobile network.
	 */
	private static int index(DownloadProxy.Quality quality, DownloadProxy.DownType type) {
		int i = quality == null ? 0 : quality.ordinal();
		if (i == 0 || i >= BITRATES.length) {
			boolean high = type == DownloadProxy.DownType.SONG || NetworkStateUtil.isWifi();
			i = (high ? DownloadProxy.Quality.Q_HIGH : DownloadProxy.Quality.Q_LOW).ordinal();
		}
		return i;
	}
}
