/*
 * Shared settings for the welcome-picture code: the config file name, the separators and patterns
 * for record fields, and static fields that WelcomeMgrImpl partly overwrites when it parses
 * today's record or picks today's picture file.
 */
package cn.zenrevik.mod.welcome;

import java.io.File;

public class WelComeConstants {
	public static final String FILE_NAME = "welcome.cfg";
	public static final String TAG = "WelcomeConfig";
	public static final String PIC_TYPE_AD = "MOBILEAD";
	public static final String PIC_TYPE_OT = "OT";
	public static final String EXPRESSION_DATE = "[0-9]*";
	public static final String EXPRESSION_URL = "http://.*";
	public static final String INFO_SPLIT_LINE = "\r\n";
	public static final String INFO_SPLIT_ATTR = "\t";
	public static final long FETCH_CONFIG_DELAY = 10 * 60 * 1000;// 10min
	/**
	 * Tab-separated records with fewer fields are dropped; a fifth field, when present, is read as
	 * the song.
	 */
	public final static int MIN_INFO_COUNT = 4;
	public static final int DATE_LOAD_DURATION = 7;
	public static String CURPIC_URL = "http://www.musicapp.example/pa_mbox/shouji/android/logo/kj.jpg";
	public static long CURPIC_MUSIC_ID = 0;
	public static long DEFAULT_MUSIC_ID = 647098;
	public static File CUR_PIC_FILE = null;
	public static boolean isDefaultPic = false;

}
