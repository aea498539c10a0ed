/*
 * Gathers shared configuration constants into one class with no methods and no mutable state. SEC_
 * strings name groups, KEY_ strings name single entries, and VAL_ fields give either a default or
 * one of a set of allowed values for the entry with the same stem. Each field is public static
 * final and set from a literal or another constant, so Java inlines these values into every class
 * that reads them at compile time, and changing a value means recompiling those readers. A KEY_
 * constant's string, not its Java name, is what identifies an entry: renaming the field is
 * harmless, but editing the text changes which entry is meant.
 */
package cn.zenrevik.base.config;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance carries
 * no state and adds nothing over the static fields.
 */
public class ConfDef {
    public static final String SEC_PREF = "";
    public static final String SEC_UPGRADE = "NewestSoft";
    public static final String SEC_UPGRADE_PROMPT = "NewestSoft-prompt";
    public static final String SEC_DOWNLOAD = "download";
    public static final String SEC_LIST = "list";
    public static final String SEC_NOWPLAY = "nowplay";
    public static final String SEC_SKIN = "skin";
    public static final String SEC_LOCAL = "local";
    public static final String SEC_LOCATION = "secLocation";
    public static final String SEC_APP = "appconfig";
    public static final String SEC_AUDIOEFFECT = "audioeffect";
    public static final String SEC_SL = "ServiceLevel";
    public static final String SEC_LOG = "Log";
    public static final String SEC_VIP = "vip";
    public static final String SEC_VIP_NEW = "vipnew";
    public static final String SEC_VIP_CONFIG = "vipconfig";
    public static final String SEC_QUKU_CLASS_ID = "sec_quku_class_id";
    public static final String SEC_PLAYCTRL = "PlayControl";
    public static final String SEC_AD = "ad";
    public static final String SEC_QUKU = "quku";
    //device id
    public static final String KEY_APP_DEVICE_ID = "device_id";
    //appuid
    public static final String KEY_APP_U_ID = "appuid";
    //appuid_last get time
    public static final String KEY_APP_U_ID_LAST_GET = "appuid_lastget";
    //kwUdpDnsServerIp
    public static final String KEY_APP_KWUDPDNS_SERVER = "kwudpdnsserver";
    
    /**
     * The default of 0 has the same value as VAL_DEFAULT_LISTEN_MUSIC_QUALITY and
     * VAL_DOWN_QUALITY_USERCHOOSE further down, but the three are separate literals, so changing
     * one leaves the others at 0.
     */
    public static final String KEY_PREF_LISTEN_MUSIC_QUALITY = "music_quality_when_play";
    public static final int VAL_PREF_LISTEN_MUSIC_QUALITY = 0;
    //default sound effect
    public static final String KEY_SOUND_EFFECT = "key_sound_effect";
    /**
     * Declared int, so code reading the KEY_SOUND_EFFECT entry with this default should use an
     * integer type.
     */
    public static final int VAL_DEFUALT_SOUND_EFFECT = 0;
    
    public static final String KEY_PREF_BACKGOUND = "key_pref_background";
    public static final String KEY_PREF_BACKGOUND_CHANGE = "backgroundChange";
    public static final String KEY_PREF_DESK_IRC = "desk_lrc_enable";
    /**
     * Boolean default for the desk lyric switch; the lock-status key further down has no default
     * declared in this class.
     */
    public static final boolean VAL_PREF_DESK_IRC = false;

    public static final String KEY_PREF_SENSOR_ENABLE = "manual_sensor_enable";
    public static final String KEY_PREF_NEED_PUSH_MSG = "need_push_msg";
    //kwTcpProxyDnsServerIp
    public static final String VAL_APP_KWTCPPROXYDNS_SERVER = "203.0.113.13";
    /**
     * The two server defaults are independent literals that happen to hold the same text, so
     * editing one does not change the other.
     */
    public static final String VAL_APP_KWUDPDNS_SERVER = "203.0.113.13";
    //app在线升级，下载包地址
    public static final String KEY_UPGRADE_SOURCE = "url";
    //当前升级包版本号
    public static final String KEY_UPGRADE_VERSION = "version";
    //最新安装包已经提示过的次数
    public static final String KEY_UPGRADE_PROMPED_TIMES ="prompedtimes";
    //最新安装包版本
    public static final String KEY_APP_LATEST_INST_VER = "latest_inst_ver";
    //升级提示
    public static final String KEY_UPGRADE_HINT = "intro";
    //客户端日志发送时间
    public static final String KEY_LOG_LAST_SEND_CLIENTLOG_TIME = "last_send_clientlog_time";
    public static final String KEY_LOG_LAST_SEND_CL_SUCC_TIME = "last_send_clientlog_suc_time";
    //error log
    public static final String KEY_APP_ERROR_LOG_NUM = "error_log_num";
    public static final String KEY_APP_ERROR_LOG_LAST_TIME = "error_log_last_time";
    public static final String KEY_APP_ERROR_LOG_LIMIT = "ERROR_LOG_COUNT";
    /**
     * Declared long rather than int, so a read paired with KEY_APP_ERROR_LOG_LIMIT must use a long
     * type to take this default of 30 without a cast.
     */
    public static final long VAL_APP_ERROR_LOG_LIMIT = 30;
    public static final String KEY_KUWO_SHOW_TIME = "key_kuwo_show_time";
    public static final String KEY_KUWO_NORMAL_EXIT = "key_kuwo_normal_exit";
    public static final String KEY_CURRENT_PAGE = "key_current_page";
    //下载次数
    public static final String KEY_DOWNLOAD_ADD_COUNT = "download_add_count";
    //MV下载次数
    public static final String KEY_MVDOWNLOAD_ADD_COUNT = "mvdownload_add_count";
    //2G/3G下歌手大图加载设置
    public static final String KEY_PREF_2G3G_FECTH_ARTIST_PICTURE = "2g3g_fecth_artist_big_picture_enable";
    public static final boolean VAL_PREF_2G3G_FECTH_ARTIST_PICTURE = false;
    //wifi only
    public static final String KEY_PREF_WIFI_ONLY = "audition_use_only_wifi_enable";
    public static final boolean VAL_PREF_WIFI_ONLY = false;
    //logininfor
    public static final String KEY_LOGIN_TYPE = "login_type";
    /**
     * Only VAL_LOGIN_TYPE and VAL_LOGIN_UID among the login defaults hold text; the uid default is
     * the string "0", not an int, so the uid entry is read and written as a string.
     */
    public static final String VAL_LOGIN_TYPE = "kong";
    public static final String KEY_LOGIN_USERNAME = "login_username";
    public static final String VAL_LOGIN_USERNAME = "";
    public static final String KEY_LOGIN_PASSWORD = "login_password";
    public static final String VAL_LOGIN_PASSWORD = "";
    public static final String KEY_LOGIN_ACCESS_TOKEN = "login_access_token";
    public static final String VAL_LOGIN_ACCESS_TOKEN = "";
    public static final String KEY_LOGIN_SID = "login_sid";
    public static final String VAL_LOGIN_SID = "";
    public static final String KEY_LOGIN_UID = "login_uid";
    public static final String VAL_LOGIN_UID = "0";
    public static final String KEY_LOGIN_HEADPIC = "login_headpic";
    public static final String VAL_LOGIN_HEADPIC = "";
    public static final String KEY_LOGIN_NICKNAME = "login_nickname";
    public static final String VAL_LOGIN_NICKNAME = "";
    /**
     * The level key has no VAL_ default here, so each reader has to choose its own fallback.
     */
    public static final String KEY_LOGIN_LEVEL = "login_level";
    public static final String KEY_LOGIN_AUTOLOGIN = "login_auto_login";
    public static final boolean VAL_LOGIN_AUTOLOGIN = false;
    /**
     * Two defaults for one key: VAL_LOGIN_AUTOLOGIN is the false starting value and
     * VAL_LOGIN_AUTOLOGIN_YES gives a name to the true state, so comparisons can read by name.
     */
    public static final boolean VAL_LOGIN_AUTOLOGIN_YES = true;

    public static final String KEY_VIP_CARD_ID = "key_vip_card_id";
    public static final String KEY_VIP_ICCID = "key_vip_iccid";
    public static final String KEY_FIRST_RECORD_DATE = "first_record_date";

    //debug log
    public static final String KEY_SL_DEBUG_VERSION = "LOG_DBG";
    /**
     * The debug switch defaults to false; the key text is upper case, unlike most keys, and must
     * be matched exactly.
     */
    public static final boolean VAL_SL_DEBUG_VERSION = false;
    
    public static final String KEY_LOGIN_NAME = "key_login_name";

    //上一次进入播放界面的时间
    public static final String KEY_KUWO_PAGE_SHOW_TIME = "key_kuwo_page_show_time";
    
    public static final String KEY_KUWO_SHOW_TIME_SEND = "key_kuwo_show_time_send";
    
    //本次运行的时间
    public static final String KEY_KUWO_RUNNING_TIME = "key_kuwo_running_time";
    
    //记录本次酷我启动的时间
    public static final String KEY_KUWO_START_TIME = "key_kuwo_start_time";
    
    public static final String KEY_DOSOY_LAST_TIME = "dosoy_last_time";
    
    public static final String KEY_DOSOY_LAST_COUNT = "dosoy_last_count";
    
    public static final String KEY_NOWPLAY_LYRICBK_SHOW = "lyricbk_show";
    
    //桌面歌词锁定状态
    public static final String KEY_PREF_LOCK_DESK_IRC = "desk_lrc_lock_status";

    public static final String KEY_REQUEST_IPDOMAIN_LAST_IP = "ipdomain_last_ip";
    public static final String KEY_REQUEST_IPDOMAIN_HAS_COPYRIGHT = "ipdomian_has_copyright";
    public static final String KEY_REQUEST_IPDOMAIN_CLIENT_AREA = "ipdomian_client_area";
    public static final String KEY_REQUEST_IPDOMAIN_CLIENT_IP = "ipdomian_client_ip";
    public static final String KEY_AUDIOAD_LAST_POP_TIME = "audioad_last_pop_time";
    /**
     * Declared as a long literal, so a time entry read with this default must use a long type.
     */
    public static final long VAL_AUDIOAD_LAST_POP_TIME = 0L;

    public static final String KEY_FLOW_VIP_EXPIRE_TIME = "key_flow_is_expire_time";
    public static final String KEY_IS_CAR_PLAY_VIP = "isCarPlayVip";
    public static final String KEY_VIP_EXPIRE_TIME = "key_is_expire_time";

    public static final String KEY_AUDIOAD_LAST_POP_DATE = "audioad_last_pop_date";
    /**
     * This default and VAL_AUDIOAD_SHOW_OPEN_VIP below hold the same text as separate literals, so
     * a change to one must be repeated in the other if they are to stay equal.
     */
    public static final String VAL_AUDIOAD_LAST_POP_DATE = "0000-00-00";

    public static final String KEY_AUDIOAD_DAY_TIMES = "audioad_day_times";
    public static final int VAL_AUDIOAD_DAY_TIMES = 0;

    public static final String KEY_AUDIOAD_SHOW_OPEN_VIP = "audioad_show_open_vip";
    public static final String VAL_AUDIOAD_SHOW_OPEN_VIP = "0000-00-00";

    public static final String KEY_PREF_PUSH_MSG_START_TIME = "push_msg_start_time";
    /**
     * The key text ends with a space, so any lookup must use this constant rather than retyping
     * the text, or it will name a different entry.
     */
    public static final String KEY_PREF_PUSH_MSG_END_TIME = "push_msg_end_time ";

    /**
     * The default skin value is a fixed token string declared before its key, so comparing a
     * stored path with it needs text equality (equals), not identity.
     */
    public static final String VAL_SKIN_PATH = "DEFULAT_SKIN_PATH";
    public static final String KEY_SKIN_PATH = "key_skin_path";

    public static final String KEY_AUDIOAD_HEARD_TIME = "audioad_heard_time";
    public static final int VAL_AUDIOAD_HEARD_TIME = 0;

    public static final String KEY_PREF_TIME_PLAY_MUSIC = "time_play_music";

    public static final String KEY_COPYRIGHT_ON = "KEY_COPYRIGHT_ON";

    public static final String KEY_SET_FULL_SCREEN = "key_set_full_screen";

    //vip开关
    public static final boolean VAL_VIP_ON = false;
    /**
     * The two VIP switches have opposite defaults: the older one starts false and the new one
     * starts true.
     */
    public static final boolean VAL_VIP_NEW_ON = true;
    public static final String KEY_VIP_ON = "vip_on";
    public static final String KEY_VIP_NEW_ON = "vip_new_on";

    public static final String KEY_VIP_FEE_OPEN = "VipFeeOpen";
    /**
     * The fee switch defaults to true, so it counts as open unless something stores otherwise.
     */
    public static final boolean VAL_VIP_FEE_OPEN = true;

    //临时支付的sid和uid
    public static final String KEY_TEMPORARY_PAY_SID = "temporary_pay_sid";
    public static final String KEY_TEMPORARY_PAY_UID = "temporary_pay_uid";

    public static final String KEY_PREF_TOAST_SHOW = "key_pref_toast_show";

    //旧数据库升级标记
    public static final String KEY_PREF_OLDDB_UPDATE = "olddb_update";
    /**
     * The old-database marker defaults to true.
     */
    public static final boolean VAL_OLDDB_UPDATE = true;

    public static final String KEY_PREF_LOCAL_VIP_ON = "local_vip_on";

    //本地歌曲排序方式
    public static final String KEY_LOCAL_SORT_TYPE = "local_sort_type";
    /**
     * Sort values start at 1, so a stored 0 or any value above 3 matches none of the three sort
     * types and needs its own handling.
     */
    public static final int VAL_LOCAL_SORT_NAME = 1;
    public static final int VAL_LOCAL_SORT_ARTIST = 2;
    public static final int VAL_LOCAL_SORT_TIME = 3;

    //音效设置
    public static final String KEY_AUDIOEFFECT_EFFECTTYPE = "effecttype";
    public static final String KEY_AUDIOEFFECT_USINGEQINDEX = "usingindex";
    public static final String KEY_AUDIOEFFECT_BASSSTRENGTH = "bassstrength";
    public static final String KEY_AUDIOEFFECT_BASSRESET = "bassreset";
    public static final String KEY_AUDIOEFFECT_VIRTUALSTRENGTH = "virtualstrength";
    public static final String KEY_AUDIOEFFECT_SURROUNDTYPE = "sourroundtype";
    public static final String KEY_AUDIOEFFECT_VOICEBALANCE = "voicebalance";

    //播放控制状态
    public static final String KEY_PLAYCTRL_CURLIST = "CurListName";
    /**
     * Playback state keys have no VAL_ defaults here; each reader supplies its own fallback.
     */
    public static final String KEY_PLAYCTRL_CURPOS = "CurMusicPos";
    public static final String KEY_PLAYCTRL_CURPROGRESS = "CurProgress";
    public static final String KEY_PLAYCTRL_CURDURATION = "CurDuration";
    public static final String KEY_PLAYCTRL_CURMUSICQUALITY = "CurMusicQuality";
    public static final String KEY_PLAYCTRL_PLAYMODE = "PlayMode_v2";

    /**
     * Five consecutive quality values from 0 to 4. The listen-quality defaults of 0 coincide with
     * VAL_DOWN_QUALITY_USERCHOOSE, and VAL_PREF_DOWNLOAD_MUSIC_QUALITY is defined through it.
     */
    public static final int VAL_DOWN_QUALITY_USERCHOOSE = 0;
    public static final int VAL_DOWN_QUALITY_LOW = 1;
    public static final int VAL_DOWN_QUALITY_HIGH = 2;
    public static final int VAL_DOWN_QUALITY_PERFECT = 3;
    public static final int VAL_DOWN_QUALITY_LOSSLESS = 4;

    public static final int VAL_DEFAULT_LISTEN_MUSIC_QUALITY = 0;

    /**
     * The car sound effect keys have no defaults in this class.
     */
    public static final String KEY_CAR_SOUND_EFFECT_MODULE_DEFAULT = "key_car_sound_effect_module_default";
    public static final String KEY_CAR_SOUND_EFFECT_BRAND_DEFAULT = "key_car_sound_effect_brand_default";
    public static final String KEY_CAR_SOUND_EFFECT_INDEX_DEFAULT = "key_car_sound_effect_index_default";
    public static final String KEY_CAR_SOUND_EFFECT_FILE_DEFAULT = "key_car_sound_effect_file_default";

    /*
	 * 下载时，播放的选择
	 */
    public static final String KEY_PREF_DOWNLOAD_WHEN_PLAY = "download_when_play_setting_enable";
    /**
     * Downloading while playing defaults to true.
     */
    public static final boolean VAL_PREF_DOWNLOAD_WHEN_PLAY = true;
    public static final String KEY_PREF_PLAY_LIST_FROM = "key_pre_play_list_from";
    /** 下载音质 */
    public static final String KEY_PREF_DOWNLOAD_MUSIC_QUALITY = "new_music_quality_when_download";
    /**
     * Defined through VAL_DOWN_QUALITY_USERCHOOSE rather than a literal, so it evaluates to 0 and
     * follows that constant when both are recompiled.
     */
    public static final int VAL_PREF_DOWNLOAD_MUSIC_QUALITY = VAL_DOWN_QUALITY_USERCHOOSE;

    /** Setting->下载->存储路径 */
    public static final String KEY_PREF_DOWNLOAD_SAVE_PATH = "save_path";
    /** 下载管理页默认显示 0表示下载中 1表示下载完成 */
    public static final String KEY_PREF_DOWNLOAD_MANAGE_DEFUALT_PAGE = "download_manage_defualt_page";
    /**
     * The page values run from 0 to 3: 0 and 1 are music downloading and downloaded, and 2 and 3
     * are the MV lists. For example, a stored 3 selects VAL_DOWNLOAD_MANAGE_PAGE_MV_DOWNLOADED.
     */
    public static final int VAL_DOWNLOAD_MANAGE_PAGE_MUSIC_DOWNLOADING = 0;
    public static final int VAL_DOWNLOAD_MANAGE_PAGE_MUSIC_DOWNLOADED = 1;
    public static final int VAL_DOWNLOAD_MANAGE_PAGE_MV_DOWNLOADING = 2;
    public static final int VAL_DOWNLOAD_MANAGE_PAGE_MV_DOWNLOADED = 3;

    /**
     * This key has no paired VAL_ default in this class.
     */
    public static final String KEY_OPEN_LOGIN_QUALITY = "key_open_login_quality";
}
