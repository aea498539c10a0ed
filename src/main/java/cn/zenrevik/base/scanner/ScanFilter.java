/*
 * Holds the rules a scan applies: directories and files to ignore, accepted formats, and whether
 * hidden files, small files and short songs are skipped. It is plain configuration passed to
 * NativeScanner.start. The getters hand back the stored collections themselves, so changes made
 * through them alter this filter, and the setters keep the caller's collection rather than copying
 * it.
 */
package cn.zenrevik.base.scanner;

import java.util.ArrayList;
import java.util.Collection;

public class ScanFilter {
	protected Collection<String> mIgnoreDirs;
	protected Collection<String> mIgnoreFiles;
	protected Collection<String> mFormats;
	protected boolean mIsIgnoreHiddenFiles;
	protected boolean mIsSkipMinFile;
	protected int mMinFileSize;
	protected boolean mIsCheckDuration;
	protected int mMinSongDuration;

	public ScanFilter() {
		mIgnoreDirs = new ArrayList<String>();
		mIgnoreFiles = new ArrayList<String>();
		mFormats = new ArrayList<String>();
		mIsIgnoreHiddenFiles = true;
		mIsSkipMinFile = true;
		// Defaults: hidden files are skipped, and so are files below 100 * 1024 = 102400; duration
		// checking is off, though its threshold starts at 60.
		mMinFileSize = 100 * 1024;
		mIsCheckDuration = false;
		mMinSongDuration = 60;
	}

	public Collection<String> getIgnoreDirs() {
		return mIgnoreDirs;
	}

	public Collection<String> getIgnoreFiles() {
		return mIgnoreFiles;
	}

	public int getMinFileSize() {
		return mMinFileSize;
	}

	public int getMinSongDuration() {
		return mMinSongDuration;
	}

	public Collection<String> getmFormats() {
		return mFormats;
	}

	public boolean isCheckDuration() {
		return mIsCheckDuration;
	}

	public boolean isIgnoreHiddenFiles() {
		return mIsIgnoreHiddenFiles;
	}

	public boolean isSkipMinFile() {
		return mIsSkipMinFile;
	}

	/**
	 * Passing null replaces the default empty list with null, which getIgnoreDirs then returns.
	 */
	public void setIgnoreDirs(Collection<String> ignoreDirs) {
		this.mIgnoreDirs = ignoreDirs;
	}

	public void setIgnoreFiles(Collection<String> ignoreFiles) {
		this.mIgnoreFiles = ignoreFiles;
	}

	public void setIsCheckDuration(boolean isCheckDuration) {
		this.mIsCheckDuration = isCheckDuration;
	}

	public void setIsIgnoreHiddenFiles(boolean isIgnoreHiddenFiles) {
		this.mIsIgnoreHiddenFiles = isIgnoreHiddenFiles;
	}

	public void setIsSkipMinFile(boolean isSkipMinFile) {
		this.mIsSkipMinFile = isSkipMinFile;
	}

	public void setMinFileSize(int minFileSize) {
		this.mMinFileSize = minFileSize;
	}

	public void setMinSongDuration(int minSongDuration) {
		this.mMinSongDuration = minSongDuration;
	}

	public void setmFormats(Collection<String> formats) {
		this.mFormats = formats;
	}
}
