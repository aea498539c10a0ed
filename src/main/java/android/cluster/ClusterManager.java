/*
 * Sends cluster commands from the client side and defines the command ids, bundle keys and state
 * values that both ends of the cluster Binder service use. Static checks decide whether this
 * vehicle has a cluster at all; they read a platform value from SettingBackup once and cache it,
 * and sendCommand consults that check before it calls the service. A send stamps the app's package
 * name as sender and calls IClusterManager.sendCommand. On any exception it falls back to starting
 * the cluster service with an explicit Intent that carries the same id and bundle. Key, Cmd and
 * State hold the values both sides agree on.
 */
package android.cluster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import gaei.thundersoft.backup.SettingBackup;

public class ClusterManager {
    private static final String TAG = "ClusterManager";
    /**
     * This field is static, so every ClusterManager instance shares one service handle and each
     * constructor call replaces it. getService looks the service up only while the handle is still
     * null.
     */
    private static IClusterManager mService;
    public static boolean DEBUG = false;
    /**
     * Boxed so that null means "not computed yet". isEnabled fills it from isCluster on first use,
     * and because the field is public, a value assigned beforehand overrides that check.
     */
    public static Boolean sIsEnable = null;
    public static Boolean sIsCluster = null;
    /**
     * Holds one of the State.CLUSTER_TYPE_* values once setClusterType is called. The default 0
     * matches none of them, so isLvds stays false until then.
     */
    public static int sClusterType = 0;
    /**
     * Cached package name used as sender. It is filled from the first instance that has a Context
     * and then shared by all instances.
     */
    private static String sPkg = null;
    private Context mContext;
    /**
     * Explicit component used by the fallback path in sendCommand; the command goes under
     * CLUSTER_EXTRA_CMD and the bundle under CLUSTER_EXTRA_DATA.
     */
    public static final String CLUSTER_SERVICE_CLASS = "gaei.cluster.service.ClusterStartService";
    public static final String CLUSTER_SERVICE_PKG = "gaei.cluster.service";
    public static final String CLUSTER_EXTRA_CMD = "cluster.extra.cmd";
    public static final String CLUSTER_EXTRA_DATA = "cluster.extra.data";
    public ClusterManager(Context context, IClusterManager service) {
        mService = service;
        mContext = context;
    }

    private IClusterManager getService() {
        if (null == mService) {
            // Looks the service up by the name "cluster". asInterface returns null for a null
            // binder, so this method can still return null when the lookup finds nothing.
            mService = IClusterManager.Stub.asInterface(android.os.ServiceManager.getService("cluster"));
        }
        return mService;
    }

    public static boolean isCluster() {
        if (null == sIsCluster) {
            // Computed once per process. The first call reads the platform setting; platform
            // values 6, 7 and 8 make the result true and any other value makes it false. Later
            // calls return the cached answer without reading the setting again.
            int platform = SettingBackup.getInstance().readInt(SettingBackup.BackupIndex.VEHICLE_PLATFORM);
            Log.d(TAG,"platform:"+platform);
            switch (platform) {
                case 6:
                case 7:
                case 8:
                  sIsCluster = true;
                  break;
                default:
                  sIsCluster = false;
                  break;
            }
        }
        return sIsCluster;
    }

    public static boolean isEnabled() {
        if (null == sIsEnable) {
            sIsEnable = isCluster();
        }

        return sIsEnable;
    }

    public static boolean isLvds() {
        Log.d(TAG,"isLvds:"+sClusterType);
        // For example, after setClusterType(3) this returns true; after setClusterType(1), or with
        // no call at all, it returns false.
        return sClusterType == State.CLUSTER_TYPE_12_3_INCH;
    }

    public static boolean isUserBuild() {
        Log.d(TAG,"Build.TYPE:"+Build.TYPE);
        // Compares Build.TYPE with the exact string "user", so "userdebug" and "eng" builds return
        // false.
        return "user".equals(Build.TYPE);
    }

    public static void setClusterType(int type) {
        sClusterType = type;
    }

    /**
     * Wraps a single int under Key.CLUSTER_STATE and sends it through the Bundle overload.
     */
    public final void sendCommand(int commandId,int state) {
        Bundle data = new Bundle();
        data.putInt(Key.CLUSTER_STATE, state);
        sendCommand(commandId,data);
    }

    public final void sendCommand(int commandId,Bundle data){
        if (null == sPkg && null != mContext) {
            sPkg = mContext.getPackageName();
        }
        // Writes into the caller's own bundle. The sender stays null as long as no instance has
        // had a Context.
        data.putString(Key.CLUSTER_SENDER, sPkg);
        try {
            Log.d(TAG, "sendCommand data" + data);
            // When the cluster is not enabled, the command is skipped without any log of the skip
            // and the fallback below never runs.
            if (isEnabled()) {
              getService().sendCommand(commandId, data);
            }
        } catch (Exception e) {
            Log.e(TAG,"sendCommand failed:",e);
            if (null != mContext) {
                Intent intent = new Intent();
                // Fallback: starts the cluster service directly, passing the command id and the
                // bundle that already has the sender stamped in, so the command goes by Intent
                // instead of Binder.
                intent.setComponent(new ComponentName(CLUSTER_SERVICE_PKG, CLUSTER_SERVICE_CLASS));
                intent.putExtra(CLUSTER_EXTRA_CMD, commandId);
                intent.putExtra(CLUSTER_EXTRA_DATA, data);
                mContext.startService(intent);
                Log.i(TAG,"sendCommand another way.");
            }
        }
    }

    /**
     * Bundle key names shared by senders and receivers. Both ends must use the same strings, so
     * renaming a key on one side breaks the other side.
     */
    public final static class Key {

        // common key
        public static final String CLUSTER_COMMADN_ID = "commandId";
        /**
         * BaseStateManager compares the value under this key with its own simple class name to
         * drop its own echoes, while ClusterManager writes its package name here.
         */
        public static final String CLUSTER_SENDER = "sender";
        /**
         * Both sendCommand(int, int) overloads put their state value under this key.
         */
        public static final String CLUSTER_STATE = "state";
        public static final String CLUSTER_TIME_MODE= "timeMode";
        public static final String CLUSTER_CUR_HOUR = "curHour";
        public static final String CLUSTER_CUR_MINUTE = "curMinute";
        public static final String CLUSTER_CUR_SECOND = "curSecond";
        public static final String CLUSTER_TOTAL_HOUR = "totalHour";
        public static final String CLUSTER_TOTAL_MINUTE = "totalMinute";
        public static final String CLUSTER_TOTAL_SECOND = "totalSecond";
        public static final String CLUSTER_INTEGER = "integer";
        public static final String CLUSTER_HOUR = "hour";
        public static final String CLUSTER_MINUTE = "minute";
        public static final String CLUSTER_SECOND = "second";

        // bt key
        public static final String BT_CALL_LOG = "callLog";
        public static final String BT_CALL_STATE = "callState";
        public static final String BT_CALL_NAME = "callName";
        public static final String BT_CALL_NUM = "callNum";

        // navi key
        public static final String NAVI_LONGITUDE = "longitude";
        public static final String NAVI_LATITUDE = "latitude";
        public static final String NAVI_DISTANCE = "distance";
        public static final String NAVI_ALTITUDE = "altitude";
        public static final String NAVI_AZIMUTH = "azimuth";
        public static final String NAVI_ROAD_NAME = "roadName";

        // media key
        public static final String MEDIA_NAME = "mediaName";
        public static final String MEDIA_ALBUM_URI = "albumUri";
        public static final String MEDIA_CUR_TIME = "curTime";
        public static final String MEDIA_TOTAL_TIME = "totalTime";
        public static final String MEDIA_APP_NAME = "mediaAppName";
        public static final String MEDIA_ALBUM_PATH = "albumPath";

        // radio key
        public static final String RADIO_TYPE = "radioType";
        public static final String RADIO_FREQ = "radioFreq";

        // ebcall key
        public static final String EBCALL_TYPE = "ebcallType";
    }

    /**
     * Command ids are grouped in blocks: general ACU ids start at 1, media at 101, radio at 201,
     * Bluetooth at 301, navigation at 401, settings at 501 and ICM ids at 1001. A new id must stay
     * unique across all blocks, because receivers switch on the bare int.
     */
    public final static class Cmd {
        private static final int ACU = 0;
        private static final int ACU_MEDIA = 100;
        private static final int ACU_RADIO = ACU_MEDIA + 100;
        private static final int ACU_BT = ACU_RADIO + 100;
        private static final int ACU_NAVI = ACU_BT + 100;
        private static final int ACU_SET = ACU_NAVI + 100;
        private static final int ICM = 1000;
        public static final int ACU_STATE_RECOVERY_RESPONSE = ACU + 1;
        public static final int ACU_CARLIFE_STATE = ACU + 2;
        public static final int ACU_USB_STATE = ACU + 3;
        public static final int ACU_AUDIO_SOURCE = ACU + 4;
        public static final int ACU_DISPLAY_REQUEST = ACU + 5;
        public static final int ACU_CLUSTER_VIEW_READY = ACU + 6;
        public static final int ACU_SYSTEM_READY = ACU + 7;
        public static final int ACU_APP_MEDIA_READY = ACU + 8;
        public static final int ACU_APP_NAVI_READY = ACU + 9;
        public static final int ACU_APP_PHONE_READY = ACU + 10;
        public static final int ACU_ICM_SYNC_DISPLAY = ACU + 11;
        public static final int ACU_ICM_SYNC_DRIVE_MODE = ACU + 12;
        public static final int ACU_MEDIA_NAME = ACU_MEDIA + 1;
        public static final int ACU_MEDIA_TIME = ACU_MEDIA + 2;
        public static final int ACU_MEDIA_STATE = ACU_MEDIA + 3;
        public static final int ACU_MEDIA_ALBUM = ACU_MEDIA + 4;
        public static final int ACU_MEDIA_APP_NAME = ACU_MEDIA + 5;
        public static final int ACU_RADIO_TYPE = ACU_RADIO + 1;
        public static final int ACU_RADIO_FREQUENCY = ACU_RADIO + 2;
        public static final int ACU_RADIO_SCAN_MODE = ACU_RADIO + 3;
        public static final int ACU_BT_CONNECT_STATE = ACU_BT + 1;
        public static final int ACU_BT_CALL_STATE = ACU_BT + 2;
        public static final int ACU_BT_CALL_LOG = ACU_BT + 3;
        public static final int ACU_BT_CALL_NAME = ACU_BT + 4;
        /**
         * These offsets are declared out of order: CALL_NUMBER is 306, CALL_TIME 307 and CALL_INFO
         * 308.
         */
        public static final int ACU_BT_CALL_TIME = ACU_BT + 7;
        public static final int ACU_BT_CALL_NUMBER = ACU_BT + 6;
        public static final int ACU_BT_CALL_INFO = ACU_BT + 8;
        public static final int ACU_NAVI_ALTITUDE = ACU_NAVI + 1;
        public static final int ACU_NAVI_SEA_LEVEL = ACU_NAVI + 2;
        public static final int ACU_NAVI_GPS_SIGNAL = ACU_NAVI + 3;
        public static final int ACU_NAVI_AZIMUTH = ACU_NAVI + 4;
        public static final int ACU_NAVI_TOTAL_DISTANCE = ACU_NAVI + 5;
        public static final int ACU_NAVI_UNIT = ACU_NAVI + 6;
        public static final int ACU_NAVI_POSITION = ACU_NAVI + 7;
        public static final int ACU_NAVI_STATE = ACU_NAVI + 8;
        public static final int ACU_NAVI_TBT = ACU_NAVI + 9;
        public static final int ACU_NAVI_RC = ACU_NAVI + 10;
        public static final int ACU_NAVI_WS = ACU_NAVI + 11;
        /**
         * The navigation offsets are also declared out of order. Sorted by value, TOTAL_TIME is
         * 412, ROUTE_DISTANCE_REMAIN 413, ROUTE_PROGRESS 414, ROUTE_DISTANCE 415 and ROUTE_REMAIN
         * 416.
         */
        public static final int ACU_NAVI_ROUTE_DISTANCE_REMAIN = ACU_NAVI + 13;
        public static final int ACU_NAVI_ROUTE_PROGRESS = ACU_NAVI + 14;
        public static final int ACU_NAVI_TOTAL_TIME = ACU_NAVI + 12;
        public static final int ACU_NAVI_ROUTE_REMAIN = ACU_NAVI + 16;
        public static final int ACU_NAVI_ROUTE_DISTANCE = ACU_NAVI + 15;
        public static final int ACU_NAVI_ROUTE_UNIT = ACU_NAVI + 17;
        public static final int ACU_NAVI_CUR_ROAD = ACU_NAVI + 18;
        public static final int ACU_NAVI_NEXT_ROAD = ACU_NAVI + 19;
        public static final int ACU_NAVI_SPEED_LIMIT = ACU_NAVI + 20;
        public static final int ACU_SET_LANGUAGE = ACU_SET + 1;
        public static final int ACU_SET_TIME = ACU_SET + 2;
        public static final int ACU_SET_TIME_MODE = ACU_SET + 3;
        public static final int ACU_SET_SPEED_WARNING = ACU_SET + 4;

        /**
         * These offsets go past 100 and land beyond the Bluetooth block: 300 + 301 gives 601 and
         * PHONE_TYPE gives 602, both above the settings block that starts at 501.
         */
        public static final int ACU_EBCALL = ACU_BT + 301;
        public static final int ACU_PHONE_TYPE = ACU_BT + 302;

        public static final int ICM_STATE_RECOVERY_REQUEST = ICM + 1;
        public static final int ICM_DISPLAY = ICM + 2;
        public static final int ICM_DRIVE_MODE = ICM + 3;
        public static final int ICM_CLUSTER_TYPE = ICM + 4;
        public static final int ICM_KEY_EVENT = ICM + 5;
        public static final int ICM_THEME = ICM + 6;

        /**
         * Returns true for a fixed set of twelve command ids and false for every other value,
         * including all ICM ids. For example, ACU_NAVI_TBT (409) returns true and
         * ACU_NAVI_ROUTE_DISTANCE (415) returns false. Adding a command to the set means adding a
         * case label here.
         */
        public static boolean isLvdsCmd(int command) {
            switch (command) {
                case ACU_SYSTEM_READY:
                case ACU_APP_MEDIA_READY:
                case ACU_APP_NAVI_READY:
                case ACU_APP_PHONE_READY:
                case ACU_ICM_SYNC_DISPLAY:
                case ACU_ICM_SYNC_DRIVE_MODE:
                case ACU_SET_LANGUAGE:
                case ACU_NAVI_TBT:
                case ACU_NAVI_RC:
                case ACU_NAVI_WS:
                case ACU_NAVI_ROUTE_REMAIN:
                case ACU_SET_TIME_MODE:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Integer values carried in bundles, mostly under Key.CLUSTER_STATE. Several groups reuse the
     * same numbers, so a value has meaning only together with the command id it arrived with.
     */
    public final static class State {

        // cluster type
        public static final int CLUSTER_TYPE_7_INCH = 1;
        public static final int CLUSTER_TYPE_10_INCH = 2;
        /**
         * isLvds tests for this value, 3.
         */
        public static final int CLUSTER_TYPE_12_3_INCH = 3;

        // display state
        public static final int DISPLAY_NAVI = 1;
        /**
         * DISPLAY_NAVI is 1 and the rest start at 1 + 4, giving MEDIA 5, PHONE 6, PHONE_LINK 7 and
         * NAVI_WARNING 8.
         */
        public static final int DISPLAY_MEDIA = DISPLAY_NAVI + 4;
        public static final int DISPLAY_PHONE = DISPLAY_MEDIA + 1;
        public static final int DISPLAY_PHONE_LINK = DISPLAY_MEDIA + 2;
        public static final int DISPLAY_NAVI_WARNING = DISPLAY_MEDIA + 3;

        // audio source state
        public static final int AUDIO_SOURCE_OFF = 0;
        public static final int AUDIO_SOURCE_CD = 1;
        public static final int AUDIO_SOURCE_USB = 2;
        public static final int AUDIO_SOURCE_IPod = 3;
        public static final int AUDIO_SOURCE_AUX = 4;
        public static final int AUDIO_SOURCE_SD = 5;
        public static final int AUDIO_SOURCE_BT_MUSIC = 6;
        public static final int AUDIO_SOURCE_PHONE = 7;
        public static final int AUDIO_SOURCE_G_LINK = 10;
        public static final int AUDIO_SOURCE_FM = 11;
        public static final int AUDIO_SOURCE_AM = 15;
        public static final int AUDIO_SOURCE_OIRT = 18;
        public static final int AUDIO_SOURCE_MW = 19;
        public static final int AUDIO_SOURCE_LW = 20;
        public static final int AUDIO_SOURCE_CARPLAY = 21;
        public static final int AUDIO_SOURCE_CARLIFE = 22;
        public static final int AUDIO_SOURCE_OL_MUSIC = 23;
        public static final int AUDIO_SOURCE_OL_RADIO = 24;

        // bt connect state
        public static final int BT_DISCONNECT = 1;
        public static final int BT_CONNECTING = 2;
        public static final int BT_CONNECTED = 3;

        // usb connect state
        public static final int USB_DISCONNECT = 1;
        public static final int USB_CONNECTING = 2;
        public static final int USB_CONNECTED = 3;

        // carlife state
        public static final int CARLIFE_DISCONNECT = 1;
        public static final int CARLIFE_CONNECTING = 2;
        public static final int CARLIFE_CONNECTED = 3;

        // media state
        public static final int MEDAI_STATE_STOP = 1;
        public static final int MEDAI_STATE_PAUSE = 2;
        public static final int MEDAI_STATE_START = 3;

        // radio type
        public static final int RADIO_TYPE_FM = State.AUDIO_SOURCE_FM;
        /**
         * Radio types reuse the audio source numbers, so FM is 11 and AM is 15, equal to
         * AUDIO_SOURCE_FM and AUDIO_SOURCE_AM.
         */
        public static final int RADIO_TYPE_AM = State.AUDIO_SOURCE_AM;

        // radio scan mode state
        public static final int RADIO_SCAN_MODE_NORMAL = 0;
        public static final int RADIO_SCAN_MODE_AST = 2;
        public static final int RADIO_SCAN_MODE_SCAN = 3;

        // navi state
        public static final int NAVI_STATE_NOT = RADIO_SCAN_MODE_NORMAL;
        /**
         * Navigation states are built from RADIO_SCAN_MODE_NORMAL (0) rather than a base of their
         * own, so they run from 0 to 4, and changing that scan-mode constant would shift all of
         * them.
         */
        public static final int NAVI_STATE_PLANNING = RADIO_SCAN_MODE_NORMAL + 1;
        public static final int NAVI_STATE_START = RADIO_SCAN_MODE_NORMAL + 2;
        public static final int NAVI_STATE_NAVIGATING = RADIO_SCAN_MODE_NORMAL + 3;
        public static final int NAVI_STATE_OVER = RADIO_SCAN_MODE_NORMAL + 4;

        // navi unit
        public static final int NAVI_METER = 1;
        public static final int NAVI_KILOMETER = 2;
        public static final int NAVI_MILE = 3;

        // Language
        public static final int LANGUAGE_NOT_USED = 0;
        public static final int LANGUAGE_CHN = 1;
        public static final int LANGUAGE_ENG = 2;
        public static final int LANGUAGE_RUSS = 3;
        public static final int LANGUAGE_ARABIC = 4;

        // navi sealevel state
        public static final int NAVI_BELOW_SEA_LEVEL = 0;
        public static final int NAVI_ABOVE_SEA_LEVEL = 1;

        // navi signal state
        public static final int NAVI_NO_SIGNAL = 0;
        public static final int NAVI_HAVE_SIGNAL = 1;

        // navi unit state
        public static final int NAVI_UNIT_METER = 1;
        public static final int NAVI_UNIT_KILO = 2;
        public static final int NAVI_UNIT_MILE = 3;

        // bt phone dialing state
        public static final int BT_PHONE_NOT_ACTIVE = 0;
        public static final int BT_PHONE_INCOMING = 1;
        public static final int BT_PHONE_DIALING = 2;
        public static final int BT_PHONE_CALL = 3;
        public static final int BT_PHONE_END = 4;
        public static final int BT_PHONE_MISS_CALL = 5;

        // drive mode state
        public static final int DRIVE_MODE_NORMAL = 1;
        public static final int DRIVE_MODE_ECO = 2;
        public static final int DRIVE_MODE_SPORT = 3;

        // cluster rc key
        public static final int KEY_EVENT_UP = 1;
        public static final int KEY_EVENT_DOWN = 2;
        public static final int KEY_EVENT_LEFT = 3;
        public static final int KEY_EVENT_RIGHT = 4;
        public static final int KEY_EVENT_OK = 5;

        // common state
        public static final int STATE_NOT_READY = 0;
        public static final int STATE_READY = 1;

        // ebcall state
        public static final int EBCALL_NOT_ACTIVE = BT_PHONE_NOT_ACTIVE;
        /**
         * E-call states alias the Bluetooth phone states, so NOT_ACTIVE is 0, CALL 2, TALKING 3
         * and END 4; no e-call value uses 1 or 5.
         */
        public static final int EBCALL_CALL = BT_PHONE_DIALING;
        public static final int EBCALL_TALKING = BT_PHONE_CALL;
        public static final int EBCALL_END = BT_PHONE_END;

        // phone type
        public static final int PHONE_TYPE_NONE = 0;
        /**
         * Phone types also count up from RADIO_SCAN_MODE_NORMAL, giving NONE 0, BT 1, ECALL 2 and
         * BCALL 3.
         */
        public static final int PHONE_TYPE_BT = RADIO_SCAN_MODE_NORMAL + 1;
        public static final int PHONE_TYPE_ECALL = RADIO_SCAN_MODE_NORMAL + 2;
        public static final int PHONE_TYPE_BCALL = RADIO_SCAN_MODE_NORMAL + 3;

        // time mode
        public static final int TIME_MODE_24 = 1;
        public static final int TIME_MODE_12 = TIME_MODE_24 + 1;

        // theme
        public static final int THEME_CLASSIC = 1;
        public static final int THEME_TECHNOLOGY = 2;
    }
}
