/*
 * Wraps one SharedPreferences file and one shared Editor, both kept in static fields, so init must
 * run before any load or save. init names the file after the current process, giving each process
 * of the app its own preferences. A loader reads the asked type; if the stored value has another
 * type, it tries other getters in a fixed order and converts the first that works. Savers put and
 * apply each change at once. release commits and drops both fields, and init must run again after
 * it.
 */
package cn.zenrevik.base.config.basic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

@SuppressLint("UseValueOf")
public class PrefsUtils {
	/**
	 * Read only by init, so a new value affects only the next init.
	 */
	public static int MODE = Context.MODE_PRIVATE;

	private static SharedPreferences pref = null;
	private static SharedPreferences.Editor editor = null;

	public static void commit() {
		if (editor != null) {
			editor.commit();
		}
	}

	/**
	 * Returns the name of the running process whose pid matches, or null when the list is
	 * unavailable or has no match.
	 */
	private static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public static void init(Context context) {
		int pid = android.os.Process.myPid();
		String processName = getProcessName(context, pid);
		if (processName != null) {
			// A secondary process name such as "app.x:remote" becomes the file
			// "app.x_remote_preferences". When no name is found, the concatenation yields
			// "null_preferences".
			processName = processName.replace(":", "_");
		}
		pref = context.getSharedPreferences(processName + "_preferences", MODE);
		editor = pref.edit();
	}

	/**
	 * A missing key returns defaultValue directly. When the key holds another type, the getter
	 * throws ClassCastException, and String, long, int and float are tried in that order; the
	 * first that does not throw decides. Strings "true" or "1" (any case) mean true, long or int
	 * only exactly 1, and float anything not below 1e-14, so 0.5 is true. If no probe succeeds,
	 * defaultValue is kept.
	 */
	public static boolean loadPrefBoolean(Context context, String key,
			boolean defaultValue) {
		boolean valueString = true;
		boolean valueLong = true;
		boolean valueInt = true;
		boolean valueFloat = true;

		String valueStringOut = "";
		long valueLongOut = 0L;
		int valueIntOut = 0;
		float valueFloatOut = 0.0F;

		boolean valueOut = defaultValue;
		try {
			valueOut = pref.getBoolean(key, defaultValue);
		} catch (ClassCastException e) {
			try {
				valueStringOut = pref.getString(key, "");
			} catch (ClassCastException e2) {
				valueString = false;
				try {
					valueLongOut = pref.getLong(key, 0L);
				} catch (ClassCastException e3) {
					valueLong = false;
					try {
						valueIntOut = pref.getInt(key, 0);
					} catch (ClassCastException e4) {
						valueInt = false;
						try {
							valueFloatOut = pref.getFloat(key, 0.0F);
						} catch (ClassCastException e5) {
							valueFloat = false;
						}
					}
				}
			}
			if (valueString) {
				String valueStringLower = valueStringOut.toLowerCase();
				valueOut = "true".equals(valueStringLower)
						|| "1".equals(valueStringLower);
			} else if (valueLong) {
				valueOut = valueLongOut == 1L;
			} else if (valueInt) {
				valueOut = valueIntOut == 1;
			} else if (valueFloat) {
				valueOut = !(valueFloatOut < 1e-14);
			}
		}

		return valueOut;
	}

	/**
	 * Fallback order is String, long, int, then boolean; the last flag tracks the boolean probe,
	 * which maps to 1.0 or 0.0. A string that does not parse keeps defaultValue.
	 */
	public static float loadPrefFloat(Context context, String key,
			float defaultValue) {
		boolean valueString = true;
		boolean valueLong = true;
		boolean valueInt = true;
		boolean valueFloat = true;

		String valueStringOut = "";
		long valueLongOut = 0L;
		int valueIntOut = 0;
		boolean valueFloatOut = false;

		float valueOut = defaultValue;
		try {
			valueOut = pref.getFloat(key, defaultValue);
		} catch (ClassCastException e) {
			try {
				valueStringOut = pref.getString(key, "");
			} catch (ClassCastException e2) {
				valueString = false;
				try {
					valueLongOut = pref.getLong(key, 0L);
				} catch (ClassCastException e3) {
					valueLong = false;
					try {
						valueIntOut = pref.getInt(key, 0);
					} catch (ClassCastException e4) {
						valueInt = false;
						try {
							valueFloatOut = pref.getBoolean(key, false);
						} catch (ClassCastException e5) {
							valueFloat = false;
						}
					}
				}
			}
			if (valueString) {
				try {
					valueOut = Float.parseFloat(valueStringOut);
				} catch (NumberFormatException e2) {
				}
			} else if (valueLong) {
				valueOut = (float) valueLongOut;
			} else if (valueInt) {
				valueOut = valueIntOut;
			} else if (valueFloat) {
				valueOut = valueFloatOut ? 1.0F : 0.0F;
			}
		}
		return valueOut;
	}

	/**
	 * Fallback order is String, long, boolean, then float. A long is narrowed to its low 32 bits,
	 * e.g. 4294967297 becomes 1, and a float is truncated toward zero, e.g. 2.9 becomes 2.
	 */
	public static int loadPrefInt(Context context, String key, int defaultValue) {
		boolean valueString = true;
		boolean valueLong = true;
		boolean valueInt = true;
		boolean valueFloat = true;

		String valueStringOut = "";
		long valueLongOut = 0L;
		boolean valueIntOut = false;
		float valueFloatOut = 0.0F;

		int valueOut = defaultValue;
		try {
			valueOut = pref.getInt(key, defaultValue);
		} catch (ClassCastException e) {
			try {
				valueStringOut = pref.getString(key, "");
			} catch (ClassCastException e2) {
				valueString = false;
				try {
					valueLongOut = pref.getLong(key, 0L);
				} catch (ClassCastException e3) {
					valueLong = false;
					try {
						valueIntOut = pref.getBoolean(key, false);
					} catch (ClassCastException e4) {
						valueInt = false;
						try {
							valueFloatOut = pref.getFloat(key, 0.0F);
						} catch (ClassCastException e5) {
							valueFloat = false;
						}
					}
				}
			}
			if (valueString) {
				try {
					valueOut = Integer.parseInt(valueStringOut);
				} catch (NumberFormatException e2) {
				}
			} else if (valueLong) {
				valueOut = (int) valueLongOut;
			} else if (valueInt) {
				valueOut = valueIntOut ? 1 : 0;
			} else if (valueFloat) {
				valueOut = (int) valueFloatOut;
			}
		}
		return valueOut;
	}

	/**
	 * Fallback order is String, int, boolean, then float. A boolean maps to 1 or 0, and a float is
	 * truncated toward zero.
	 */
	public static long loadPrefLong(Context context, String key,
			long defaultValue) {
		boolean valueString = true;
		boolean valueLong = true;
		boolean valueInt = true;
		boolean valueFloat = true;

		String valueStringOut = "";
		int valueLongOut = 0;
		boolean valueIntOut = false;
		float valueFloatOut = 0.0F;

		long valueOut = defaultValue;
		try {
			valueOut = pref.getLong(key, defaultValue);
		} catch (ClassCastException e) {
			try {
				valueStringOut = pref.getString(key, "");
			} catch (ClassCastException e2) {
				valueString = false;
				try {
					valueLongOut = pref.getInt(key, 0);
				} catch (ClassCastException e3) {
					valueLong = false;
					try {
						valueIntOut = pref.getBoolean(key, false);
					} catch (ClassCastException e4) {
						valueInt = false;
						try {
							valueFloatOut = pref.getFloat(key, 0.0F);
						} catch (ClassCastException e5) {
							valueFloat = false;
						}
					}
				}
			}
			if (valueString) {
				try {
					valueOut = Long.parseLong(valueStringOut);
				} catch (NumberFormatException e2) {
				}
			} else if (valueLong) {
				valueOut = valueLongOut;
			} else if (valueInt) {
				valueOut = valueIntOut ? 1L : 0L;
			} else if (valueFloat) {
				valueOut = (long) valueFloatOut;
			}
		}
		return valueOut;
	}

	public static String loadPrefString(Context context, String key) {
		return loadPrefString(context, key, null);
	}

	/**
	 * Fallback order is long, int, boolean, then float; flag names do not match the probe they
	 * track. Numbers are rendered through toString, e.g. 1.5f gives "1.5", and a boolean gives "1"
	 * or "0".
	 */
	public static String loadPrefString(Context context, String key,
			String defaultValue) {
		boolean valueString = true;
		boolean valueLong = true;
		boolean valueInt = true;
		boolean valueFloat = true;

		long valueLongOut = 0L;
		int valueIntOut = 0;
		boolean valueFloatOut = false;
		float valueStringOut = 0.0F;

		String valueOut = defaultValue;
		try {
			valueOut = pref.getString(key, defaultValue);
		} catch (ClassCastException e) {
			try {
				valueLongOut = pref.getLong(key, 0L);
			} catch (ClassCastException e2) {
				valueLong = false;
				try {
					valueIntOut = pref.getInt(key, 0);
				} catch (ClassCastException e3) {
					valueInt = false;
					try {
						valueFloatOut = pref.getBoolean(key, false);
					} catch (ClassCastException e4) {
						valueFloat = false;
						try {
							valueStringOut = pref.getFloat(key, 0.0F);
						} catch (ClassCastException e5) {
							valueString = false;
						}
					}
				}
			}
			if (valueLong) {
				valueOut = new Long(valueLongOut).toString();
			} else if (valueInt) {
				valueOut = new Integer(valueIntOut).toString();
			} else if (valueFloat) {
				valueOut = valueFloatOut ? "1" : "0";
			} else if (valueString) {
				valueOut = new Float(valueStringOut).toString();
			}
		}

		return valueOut;
	}

	/**
	 * Commits pending edits synchronously before dropping the fields.
	 */
	public static void release() {
		commit();
		pref = null;
		editor = null;
	}

	public static void savePrefBoolean(Context context, String key, boolean value) {
		// Each save puts and applies at once on the shared editor, so the value is readable
		// immediately and reaches disk in the background.
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void savePrefFloat(Context context, String key, float value) {
		editor.putFloat(key, value);
		editor.apply();
	}

	public static void savePrefInt(Context context, String key, int value) {
		editor.putInt(key, value);
		editor.apply();
	}

	public static void savePrefLong(Context context, String key, long value) {
		editor.putLong(key, value);
		editor.apply();
	}

	public static void savePrefString(Context context, String key, String value) {
		editor.putString(key, value);
		editor.apply();
	}
}
