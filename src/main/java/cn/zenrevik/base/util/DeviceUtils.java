/*
 * Gathers device, install and screen facts into public static fields and answers feature-switch
 * questions from remote shield values and local settings. init runs once per process: it resolves
 * a persistent device id, reads package version and metadata, records whether this is a first or
 * changed install, probes /proc for CPU features and memory, and then classifies the device as
 * low-end. initUIPart fills the screen fields from an Activity and should run before init, because
 * the low-end check reads WIDTH and HEIGHT. The device id is cached in memory, in the appconfig
 * store and in a file, and each layer backs up the others.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.settings.KwSettingMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;

public class DeviceUtils {
    /**
     * Key under which writeDeviceId stores an id through SettingsUtils; it is separate from the
     * appconfig and file copies that readDeviceId consults.
     */
    private static final String DEVICE_ID_FILENAME = "ThisDeviceID";
    private static final String TAG = "DeviceUtils";
    public static final int VERSION_4000 = 4000;
    /**
     * Holds the package versionName string, despite the name; the numeric versionCode goes to
     * VERSION_CODE_INT.
     */
    public static String VERSION_CODE = "";
    public static String VERSION_NAME = "";
    public static String VERSION_NAME_CAR = "";
    /**
     * Lazily filled by initKsingSecretKey with eight characters taken from the clock; empty means
     * not yet generated.
     */
    private static String ksingSecretKey = "";

    public static String CLIENT_NET_IP = null;
    public static String IMEI = null;
    public static String ICCID = null;
    /**
     * After initUIPart, WIDTH is always the longer screen side and HEIGHT the shorter, whatever
     * the orientation; both stay 0 until then.
     */
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    public static float DENSITY = 0.0f;
    public static float SCALED_DENSITY = 0.0f;
    public static int DENSITY_DPI = 0;
    public static String INSTALL_SOURCE = null;
    public static String INSTALL_SOURCE_CAR = null;
    public static String UMENG_CHANNEL = "";
    public static boolean COVER_INSTALL = false;
    public static boolean FIRST_INSTALL = false;
    public static boolean START_LOG_SENDED = false;
    /**
     * Total memory in kB, as read from the first line of /proc/meminfo; 0 means unknown or not yet
     * read.
     */
    public static long TOTAL_MEM = 0L;
    public static int DEVICE_SIZE = 0;
    public static boolean LOWER_DEVICE = false;
    public static final int LAYOUT_AUTO = 0;
    public static final int LAYOUT_MIRROR = 1;
    public static final int LAYOUT_CAR = 2;
    public static String PACKAGE_NAME = "";
    public static String SIGN = "";
    public static String MAC_ADDR = null;
    public static String VIPID = null;
    /**
     * In-memory cache of the resolved id; getDeviceId fills it once, and regetDeviceInfo may
     * overwrite it.
     */
    private static String DEVICE_ID = null;

    /**
     * Guards init so that its body runs once per process even when called repeatedly.
     */
    private static boolean inited = false;
    public static boolean BUILD_IN = false;
    public static StringBuilder SCREEN_INFO = new StringBuilder();
    public static String source = "unknown";
    /**
     * Starts true and is only overwritten when /proc/cpuinfo has a Features line.
     */
    public static boolean IS_NEON_SUPPORT = true;
    private static String CPU_NAME;
    public static int VERSION_CODE_INT;

    /**
     * Replaces the id with a random one when it is empty or matches one of a fixed list of
     * placeholder values, compared exactly except for "Unknown", which ignores case. The all-zero
     * MAC that getMacAdress falls back to is on this list, so an unreadable MAC also yields a
     * random id.
     */
    private static String checkExceptionDeviceId(String s) {
        return TextUtils.isEmpty(s) || "012345678912345".equals(s) || "111111111111111".equals(s) || "00000000".equals(s) || "000000000000000".equals(s) || "0000000000000000".equals(s) || "00:00:00:00:00:00".equals(s) || "02:00:00:00:00:00".equals(s) || "Unknown".equalsIgnoreCase(s) ? randDeviceId() : s;
    }

    /**
     * Rate-limits sendDosoy using the stored last send time and count. lasttime defaults to now
     * when nothing is stored. When compareToToday yields 1, it sends only while the stored count
     * is below 3: counts 0, 1 and 2 each send once more, and 3 stops. Any other result sends and
     * resets the count to 1.
     */
    public static void dosoy() {
        long currentTime = System.currentTimeMillis();
        long lasttime = ConfMgr.getLongValue("Log", "dosoy_last_time", currentTime);
        int count = ConfMgr.getIntValue("Log", "dosoy_last_count", 0);
        KwDate lastDate = new KwDate(lasttime);
        switch (lastDate.compareToToday(lastDate.toFormatString("yyyyMMdd"))) {
            case -1:
            default:
                sendDosoy(currentTime);
                ConfMgr.setIntValue("Log", "dosoy_last_count", 1, false);
                return;
            case 1:
                if (count < 3) {
                    sendDosoy(currentTime);
                    ConfMgr.setIntValue("Log", "dosoy_last_count", count + 1, false);
                    return;
                }
                return;
        }
    }

    /**
     * Scans every "key: value" line of /proc/cpuinfo. Lines with zero or several colons are
     * skipped. Each Features line overwrites IS_NEON_SUPPORT, so the last one wins, and the flag
     * is true when the list contains neon or asimd.
     */
    public static void getCpuArchitecture() {
        try {
            FileInputStream fis = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            try {
                while (true) {
                    String temp = br.readLine();
                    if (temp != null) {
                        String[] parts = temp.split(":");
                        if (parts.length != 2) {
                            continue;
                        }
                        String type = parts[0].trim();
                        String value = parts[1].trim();
                        if (type.compareToIgnoreCase("Features") != 0) {
                            continue;
                        }
                        IS_NEON_SUPPORT = value.contains("neon") || value.contains("asimd");
                    } else {
                        return;
                    }
                }
            } finally {
                // Closing in finally releases the reader chain even if readLine throws; the outer
                // catch then only logs.
                br.close();
                isr.close();
                fis.close();
            }
        } catch (Exception arccex) {
            arccex.printStackTrace();
        }
    }

    /**
     * Caches the text after the first colon and its following whitespace on the first line of
     * /proc/cpuinfo. A line such as "Processor\t: ARMv7" gives "ARMv7". If reading fails, CPU_NAME
     * stays empty and the next call tries again.
     */
    public static String getCpuName() {
        if (TextUtils.isEmpty(CPU_NAME)) {

            FileReader fr = null;
            BufferedReader localBufferedReader = null;
            try
            {
                fr = new FileReader("/proc/cpuinfo");
                localBufferedReader = new BufferedReader(fr);
                CPU_NAME = localBufferedReader.readLine().split(":\\s+", 2)[1];
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fr != null)
                {
                    try
                    {
                        fr.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (localBufferedReader != null)
                {
                    try
                    {
                        localBufferedReader.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }

        }
        return CPU_NAME;
    }


    /**
     * Makes sure MAC_ADDR is filled before resolving the id, because getOnlyDeviceId falls back to
     * the MAC when no stored or telephony id exists.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(MAC_ADDR)) {
            getMacAdress(App.getInstance().getApplicationContext());
        }
        if (!TextUtils.isEmpty(DEVICE_ID)) {
            return DEVICE_ID;
        }
        DEVICE_ID = getOnlyDeviceId(MAC_ADDR);
        return DEVICE_ID;
    }

    public static String getKsingSecretKey() {
        if (TextUtils.isEmpty(ksingSecretKey)) {
            initKsingSecretKey();
        }
        return ksingSecretKey;
    }

    /**
     * Classifies the device as low-end. An SDK below 11 or known memory under 700 * 1024 kB makes
     * it low-end. Unknown screen size makes it not low-end. Otherwise it is low-end unless the
     * longer side is at least 1024 or the shorter side at least 768, and DEVICE_SIZE is not 1. For
     * example, 800x480 gives true, while 1280x720 gives false unless DEVICE_SIZE is 1.
     */
    private static boolean getLowerDevice() {
        if (Build.VERSION.SDK_INT < 11) {
            return true;
        }

        if (TOTAL_MEM != 0 && TOTAL_MEM < 700 * 1024) {
            return true;
        }
        if (WIDTH > 0 && HEIGHT > 0) {
            int largerSide = Math.max(WIDTH, HEIGHT);
            int smallerSide = Math.min(WIDTH, HEIGHT);
            if ((largerSide >= 1024 || smallerSide >= 768) && DEVICE_SIZE != 1) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Reads the Wi-Fi MAC into MAC_ADDR. When the value is "02:00:00:00:00:00", it rescans network
     * interfaces instead. An empty result becomes an all-zero MAC string, so MAC_ADDR is never
     * left empty after this call.
     */
    public static void getMacAdress(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            MAC_ADDR = wifiInfo.getMacAddress();
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        if ("02:00:00:00:00:00".equals(MAC_ADDR)) {
            MAC_ADDR = getMacAdressOverAndroidM();
        }

        if (TextUtils.isEmpty(MAC_ADDR)) {
            MAC_ADDR = "00:00:00:00:00:00";
        }
    }

    /**
     * Returns the hardware address of the interface named wlan0, formatted as upper-case hex pairs
     * joined by colons, or "" when no such interface has a non-empty address.
     */
    public static String getMacAdressOverAndroidM() {
        String macAdress = "";
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration
                        .nextElement();
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                String s = networkInterface.getName();
                if (!"wlan0".equals(s)) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    // Drops the trailing colon left by the "%02X:" format, so six bytes give 17
                    // characters.
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAdress = buf.toString();
                LogMgr.d("mac","interfaceName=" + networkInterface.getName() + ", mac=" + macAdress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAdress;
    }

    /**
     * Resolves the persistent id in this order: a stored id, then the telephony device id, then
     * the given MAC. An empty or "0" telephony id, or any exception, falls through to the MAC. The
     * chosen value passes through checkExceptionDeviceId and is saved, so later calls return it
     * from storage.
     */
    public static String getOnlyDeviceId(String macAdress) {
        String id = readDeviceId();
        if (TextUtils.isEmpty(id)) {
            String deviceId = id;
            try {
                deviceId = ((TelephonyManager) App.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
                    deviceId = macAdress;
                }
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = macAdress;
            }

            id = checkExceptionDeviceId(deviceId);

            saveDeviceId(id);
        }

        return id;
    }

    public static String getReleaseTime () {
        return "2019-09-24";
    }

    /**
     * Returns the cached total when positive; otherwise it parses the second whitespace-separated
     * token of the first meminfo line. For example, "MemTotal:  2048000 kB" gives 2048000. Any
     * failure is swallowed, and the method returns 0.
     */
    public static long getTotalMemory() {
        if (TOTAL_MEM > 0) {
            return TOTAL_MEM;
        }
        long totalMemSize = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 1024);
            try {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return 0L;
                }
                totalMemSize = Integer.valueOf(readLine.split("\\s+")[1]);
                TOTAL_MEM = totalMemSize;
            } finally {
                bufferedReader.close();
            }
        } catch (Throwable th) {
        }
        LogMgr.i("内存", "总内存：" + totalMemSize);
        return totalMemSize;
    }

    /**
     * Call order inside matters: VERSION_CODE must be set before initInstallState compares it, and
     * TOTAL_MEM must be read before getLowerDevice uses it. An exception in the package block is
     * printed, and the later steps still run. The method always returns true.
     */
    public static synchronized boolean init(Context context) {
        if (!inited) {
            getDeviceId();
            PACKAGE_NAME = context.getPackageName();
            SIGN = AppInfoUtils.getSingInfo(context, PACKAGE_NAME,
                    "SHA1");

            PackageManager pm = null;
            PackageInfo pinfo = null;
            try {
                pm = context.getPackageManager();
                pinfo = pm.getPackageInfo(context.getPackageName(), 0);
                VERSION_CODE_INT = pinfo.versionCode;
                VERSION_CODE = pinfo.versionName;
                VERSION_NAME = "kwplayerhd_ar_" + VERSION_CODE;
                VERSION_NAME_CAR = "kwplayercar_ar_" + VERSION_CODE;
                ApplicationInfo apinfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                UMENG_CHANNEL = apinfo.metaData.get("UMENG_CHANNEL").toString();
                Object obj = apinfo.metaData.get("src");
                if (obj != null) {
                    DeviceUtils.source = obj.toString();
                    // With versionName "5.0.1" and src "abc", INSTALL_SOURCE becomes
                    // "kwplayerhd_ar_5.0.1_abc.apk" once the suffix below is added.
                    INSTALL_SOURCE = VERSION_NAME + "_" + source;
                    INSTALL_SOURCE_CAR = VERSION_NAME_CAR + "_" + source;
                } else {
                    INSTALL_SOURCE = VERSION_NAME;
                    INSTALL_SOURCE_CAR = VERSION_NAME_CAR;
                }
                INSTALL_SOURCE_CAR += ".apk";
                INSTALL_SOURCE += ".apk";

                LogMgr.v(TAG, "install source:" + INSTALL_SOURCE);

                // Marks the app as built in when it is a system app or an updated system app.
                if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                    BUILD_IN = true;
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            initInstallState();
            getCpuArchitecture();
            VIPID = ConfMgr.getStringValue("", "key_vip_card_id", "");
            TOTAL_MEM = getTotalMemory();
            LOWER_DEVICE = getLowerDevice();
            LogMgr.i("内存", "" + LOWER_DEVICE);
            LogMgr.d(TAG, "screen width:" + WIDTH + " height:" + HEIGHT + " density:" + DENSITY + " densitydpi:" + DENSITY_DPI);
            initKsingSecretKey();
            inited = true;
        }
        return true;
    }

    /**
     * Compares the stored last-installed version with VERSION_CODE. With no stored value, it saves
     * the current version and sets FIRST_INSTALL. With a different value, it saves the current
     * version and sets COVER_INSTALL. An equal value leaves both flags false.
     */
    private static void initInstallState() {
        String oldver = ConfMgr.getStringValue("appconfig",
                "latest_inst_ver", null);
        if (TextUtils.isEmpty(oldver)) {
            ConfMgr.setStringValue("appconfig",
                    "latest_inst_ver", VERSION_CODE, false);
            FIRST_INSTALL = true;
            return;
        }

        if (!oldver.equals(VERSION_CODE)) {
            ConfMgr.setStringValue("appconfig",
                    "latest_inst_ver", VERSION_CODE, false);
            COVER_INSTALL = true;
        }
    }

    private static synchronized void initKsingSecretKey() {
        if (TextUtils.isEmpty(ksingSecretKey)) {
            // Appending digits guarantees at least eight characters. A clock reading of
            // 1234567890123 gives "12345678".
            ksingSecretKey = (System.currentTimeMillis() + "12345678").substring(0, 8);
        }
    }

    /**
     * Fills the screen fields from the default display. getRealMetrics is invoked by reflection to
     * overwrite the metrics with the full display size; if that fails, the values from getMetrics
     * are used.
     */
    public static void initUIPart(Activity context) {
        try {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            Display display = context.getWindowManager().getDefaultDisplay();
            context.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            try {
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, localDisplayMetrics);
                WIDTH = Math.max(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
                HEIGHT = Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
            } catch (Exception e) {
                e.printStackTrace();
                WIDTH = Math.max(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
                HEIGHT = Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
            }
            DENSITY = localDisplayMetrics.density;
            SCALED_DENSITY = localDisplayMetrics.scaledDensity;
            LogMgr.d(TAG, "SCALED_DENSITY------------" + SCALED_DENSITY);
            DENSITY_DPI = localDisplayMetrics.densityDpi;
            // DEVICE_SIZE comes from a resource integer, so it varies with the resource qualifiers
            // that apply to the device; getLowerDevice treats the value 1 specially.
            DEVICE_SIZE = context.getResources().getInteger(R.integer.device_size);
            LogMgr.i("设备", "size：" + DEVICE_SIZE);
            SCREEN_INFO.append(localDisplayMetrics.widthPixels)
                    .append("x")
                    .append(localDisplayMetrics.heightPixels).append(",dDpi:")
                    .append(localDisplayMetrics.densityDpi).append(",sDensity:")
                    .append(localDisplayMetrics.scaledDensity)
                    .append(",density:").append(localDisplayMetrics.density)
                    .append(",buildTime:")
                    .append(getReleaseTime());
        } catch (Exception ex) {
            System.out.println(ex);
        }

    }

    /**
     * Returns the negation of the isHorizontal setting, which defaults to true, so the result is
     * false unless that setting is turned off.
     */
    public static boolean isVertical() {
        int code = -1;
        if (code < 0) {
            String key = "isHorizontal";
            boolean horizontal = KwSettingMgr.getInstance().getSettingBoolean(key, true);
            if (horizontal) {
                return false;
            } else {
                return true;
            }

        } else if (code == 0) {
            return false;
        }

        return true;
    }

    /**
     * The fullScreen setting, which defaults to true, only supplies the default; a stored
     * key_set_full_screen value in ConfMgr takes precedence.
     */
    public static boolean isFullScreen() {
        int code = -1;
        boolean ret;
        if (code < 0) {
            String key = "fullScreen";
            ret = KwSettingMgr.getInstance().getSettingBoolean(key, true);
        } else {
            ret = code != 0;
        }
        return ConfMgr.getBoolValue("", "key_set_full_screen", ret);
    }

    /**
     * A shield value of 1 or of 2 and above enables the feature; 0 and negative values disable it.
     * isPushUpdata, isShowPaySong and isShowWelcomeAd follow the same rule.
     */
    public static boolean isPushInfo() {
        int value = ModMgr.getShieldMgr().getShieldValue("CarMessage");
        if (1 == value) {
            return true;
        }
        if (value >= 2) {
            return true;
        }
        return false;
    }

    public static boolean isPushUpdata() {
        int number = ModMgr.getShieldMgr().getShieldValue("CarUpgrade");
        if (1 == number) {
            return true;
        }
        if (number >= 2) {
            return true;
        }
        return false;
    }

    /**
     * Percentage gate on the user id. With a CarLog gray value of 30, uids whose last two digits
     * are 00 to 29 send. A non-numeric uid throws inside the try, and the method returns false.
     */
    public static boolean isSend() {
        try {
            long uid = Long.valueOf(App.getAppUid());
            int gray = ModMgr.getShieldMgr().getShieldValue("CarLog", 0);
            if (uid % 100 < gray) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Unlike the other switches, a value of 1 hides the MV; only 2 and above show it.
     */
    public static boolean isShowMV() {
        int value = ModMgr.getShieldMgr().getShieldValue("CarShowMV");
        if (1 == value) {
            return false;
        }
        if (value >= 2) {
            return true;
        }
        return false;
    }

    public static boolean isShowPaySong() {
        int value = ModMgr.getShieldMgr().getShieldValue("CarPayMusic");
        if (1 == value) {
            return true;
        }
        if (value >= 2) {
            return true;
        }
        return false;
    }

    public static boolean isShowWelcomeAd() {
        // The default of -1 means that without a stored value the welcome ad is not shown.
        int value = ConfMgr.getIntValue("ad", "CarKaipingAd", -1);
        if (1 == value) {
            return true;
        }
        if (value >= 2) {
            return true;
        }
        return false;
    }

    public static boolean isUseAnrWatchDog() {
        return false;
    }

    public static boolean isUseLeakCanary() {
        return false;
    }

    /**
     * Builds an 11- or 12-digit numeric id from two random blocks. The first block picks a base of
     * 10000 to 40000, with a draw of 0 treated as 1, and adds less than the base, so it always has
     * five digits. The second block picks a base of 500000 to 900000 and adds less than the base.
     * With a base of 700000, it gives 700000 to 1399999, which is six or seven digits.
     */
    private static String randDeviceId() {
        Random rand = new Random(System.currentTimeMillis());
        StringBuilder deviceId = new StringBuilder();
        int first = rand.nextInt(5);
        int firstBase = (first == 0 ? 1 : first) * 10000;
        deviceId.append(firstBase + rand.nextInt(firstBase));
        int secondBase = (rand.nextInt(5) + 5) * 100000;
        deviceId.append(secondBase + rand.nextInt(secondBase));
        return deviceId.toString();
    }

    /**
     * Prefers the appconfig value. Otherwise it reads device_id.text from DirUtils directory 10
     * and copies a non-empty result back into appconfig, so the next read hits the faster store.
     */
    private static String readDeviceId() {
        String id = ConfMgr.getStringValue("appconfig",
                "device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = KwFileUtils.fileRead(DirUtils.getDirectory(10) + File.separator + "device_id.text");

            if (!TextUtils.isEmpty(id)) {
                ConfMgr.setStringValue("appconfig",
                        "device_id", id, false);
            }
        }

        return id;
    }

    /**
     * Re-reads the IMEI and SIM serial number when either one is missing.
     */
    public static boolean regetDeviceInfo(Context context) {
        // Only queries telephony when either value is missing. A non-empty IMEI replaces the
        // cached DEVICE_ID in memory only, without saveDeviceId, so the stored id is unchanged.
        // The method always returns true.
        if (TextUtils.isEmpty(IMEI) || TextUtils.isEmpty(ICCID)) {
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            IMEI = deviceId;
            if (!TextUtils.isEmpty(deviceId)) {
                DEVICE_ID = deviceId;
            }

            ICCID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        }
        return true;
    }

    /**
     * Writes the id to both appconfig and the file, so readDeviceId can still recover it if one
     * copy is lost.
     */
    private static void saveDeviceId(String id) {
        ConfMgr.setStringValue("appconfig", "device_id", id, false);
        KwFileUtils.fileWrite(DirUtils.getDirectory(10) + File.separator + "device_id.text", id);
    }

    private static void sendDosoy(long time) {
        if (isSend()) {
            HttpUtils.dosoyRequest("kw");
        }
        // The send time is recorded even when isSend blocks the request, so dosoy counts gated
        // attempts as well.
        ConfMgr.setLongValue("Log", "dosoy_last_time", time, false);
    }

    private static void writeDeviceId(String id) {
        SettingsUtils.setStringSettings(DEVICE_ID_FILENAME, id);
    }
}
