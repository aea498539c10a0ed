package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.service.DownloadProxy;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;

/**
 * 歌曲数据结构
 *
 * A song is online when rid > 0 and local (a scanned file) otherwise. equals and hashCode are
 * left as identity, because lists store clones; use equalsEx and hashCodeEx to find the same song.
 */
public class Music implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public enum LocalFileState {
        NOT_CHECK, EXIST, NOT_EXIST
    }

    private static final Collator CH_COLLATOR = Collator.getInstance(Locale.CHINA);

    /** 按歌名排序（中文排序规则） */
    public static final Comparator<Music> nameComparator = new Comparator<Music>() {
        @Override
        public int compare(Music lhs, Music rhs) {
            return CH_COLLATOR.compare(StringUtils.getNotNullString(lhs.name),
                    StringUtils.getNotNullString(rhs.name));
        }
    };

    /** 按歌手排序，同一歌手再按歌名 */
    public static final Comparator<Music> artistComparator = new Comparator<Music>() {
        @Override
        public int compare(Music lhs, Music rhs) {
            int ret = CH_COLLATOR.compare(StringUtils.getNotNullString(lhs.artist),
                    StringUtils.getNotNullString(rhs.artist));
            return ret != 0 ? ret : nameComparator.compare(lhs, rhs);
        }
    };

    /** 按添加时间排序，最新的在前；没有时间的排在最后 */
    public static final Comparator<Music> dateComparator = new Comparator<Music>() {
        @Override
        public int compare(Music lhs, Music rhs) {
            if (lhs.createDate == null || rhs.createDate == null) {
                return lhs.createDate == rhs.createDate ? 0 : (lhs.createDate == null ? 1 : -1);
            }
            if (rhs.createDate.before(lhs.createDate)) {
                return -1;
            }
            return lhs.createDate.before(rhs.createDate) ? 1 : 0;
        }
    };

    /** 在线歌曲id，本地歌曲不大于0 */
    public long rid;
    public String name = "";
    public String artist = "";
    public long artistId;
    public String album = "";
    /** 时长，单位秒 */
    public int duration;
    public int hot;
    public String source = "";
    public boolean hasMv;
    /** MV画质，以";"分隔，如"MP4;MP4L" */
    public String mvQuality = "";
    public String mvIconUrl;
    public int hasKalaok;
    public int trend;

    public String filePath;
    public String fileFormat = "";
    public long fileSize;
    public long downSize;
    public DownloadProxy.Quality downQuality = DownloadProxy.Quality.Q_AUTO;
    public LocalFileState localFileState = LocalFileState.NOT_CHECK;
    public KwDate createDate = new KwDate();

    /** 服务端的pay标记，见isPlayFree/isDownloadFree */
    public int chargeType;
    public boolean isNewPay;
    /** 0为普通文件，非0为加密下载的文件 */
    public int encryptType;
    public boolean disable;
    public MusicPayInfo payInfo;
    public MusicAuthInfo musicAuthInfo;

    /** 来源（SourceType的名字）及来源歌单信息，用于日志 */
    public String psrc;
    public String songListName;
    public long songListId;
    public int songListPosition;

    public String audioId;
    public String floatAdId;
    public boolean checked;
    /** 附加信息，MV下载时存放请求的画质 */
    public String tag;

    /** 单曲试听音质，MusicQuality下标+1，0为自动 */
    public int mCurQuality;
    public boolean isChangeQuality;
    public boolean playFail;

    private long storageId;
    private int carType;
    private boolean usbMusic;
    private String policy;
    private ArrayList<NetResource> resources = new ArrayList<NetResource>();

    /**
     * The resource list is copied, so changing the clone's resources leaves this song alone. The
     * other objects are shared.
     */
    @Override
    public Music clone() {
        try {
            Music m = (Music) super.clone();
            m.resources = new ArrayList<NetResource>(resources);
            return m;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Online songs match by rid; two local songs match by their exact file path.
     */
    public boolean equalsEx(Music m) {
        if (m == null) {
            return false;
        }
        if (rid > 0 || m.rid > 0) {
            return rid == m.rid;
        }
        return filePath != null && filePath.equals(m.filePath);
    }

    /**
     * Consistent with equalsEx: songs that are equalsEx have the same value.
     */
    public int hashCodeEx() {
        if (rid > 0) {
            return (int) (rid ^ (rid >>> 32));
        }
        return filePath == null ? 0 : filePath.hashCode();
    }

    /**
     * Matches the file path ignoring case; songs without a path never match.
     */
    public boolean equalsPath(Music m) {
        return m != null && !TextUtils.isEmpty(filePath) && filePath.equalsIgnoreCase(m.filePath);
    }

    /**
     * A song needs an online id or a file path.
     */
    public boolean vaild() {
        return rid > 0 || !TextUtils.isEmpty(filePath);
    }

    public boolean isLocalFile() {
        return rid <= 0;
    }

    public long getStorageId() {
        return storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    /** 只有车联网VIP可以播放 */
    public boolean isPlayOnlyByCar() {
        return carType == 1;
    }

    public boolean isUsbMusic() {
        return usbMusic;
    }

    public void setUsbMusic(boolean usbMusic) {
        this.usbMusic = usbMusic;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setLocalFileExist(boolean exist) {
        localFileState = exist ? LocalFileState.EXIST : LocalFileState.NOT_EXIST;
    }

    /** 来自付费专区 */
    public boolean isFormPayMusicLib() {
        return SourceType.YUEKU_PAY.getTypeName().equals(psrc);
    }

    /**
     * The pay flag holds one bit per quality, by MusicQuality ordinal: bits 0-3 mark listening at
     * that quality as charged, bits 4-7 downloading. A flag of 0 is a free song.
     */
    public boolean isPlayFree(MusicQuality quality) {
        return (chargeType >> quality.ordinal() & 1) == 0;
    }

    /** 至少有一种音质可以免费试听 */
    public boolean isPlayFree() {
        return (chargeType & 0xF) != 0xF;
    }

    /** 所有音质都可以免费下载 */
    public boolean isDownloadFree() {
        return (chargeType >> 4 & 0xF) == 0;
    }

    public boolean hasHighMv() {
        return hasMvQuality("MP4");
    }

    public boolean hasLowMv() {
        return hasMvQuality("MP4L");
    }

    private boolean hasMvQuality(String quality) {
        if (TextUtils.isEmpty(mvQuality)) {
            return false;
        }
        for (String q : mvQuality.split(";")) {
            if (quality.equalsIgnoreCase(q.trim())) {
                return true;
            }
        }
        return false;
    }

    public Collection<NetResource> getResourceCollection() {
        return resources;
    }

    /**
     * The resource of exactly this quality, the highest bitrate if there are several; null if
     * none.
     */
    public NetResource getResource(MusicQuality quality) {
        NetResource ret = null;
        for (NetResource res : resources) {
            if (res.quality == quality && (ret == null || res.bitrate > ret.bitrate)) {
                ret = res;
            }
        }
        return ret;
    }

    /** 最高音质的资源，没有资源时为null */
    public NetResource getBestResource() {
        return getBestResource(null);
    }

    /**
     * The highest resource not above the given quality (null means no limit); null if none.
     */
    public NetResource getBestResource(MusicQuality maxQuality) {
        NetResource ret = null;
        for (NetResource res : resources) {
            if (maxQuality != null && res.quality.ordinal() > maxQuality.ordinal()) {
                continue;
            }
            if (ret == null || res.quality.ordinal() > ret.quality.ordinal()
                    || (res.quality == ret.quality && res.bitrate > ret.bitrate)) {
                ret = res;
            }
        }
        return ret;
    }

    /**
     * Parses a resource list such as "bitrate:128,format:mp3,size:3.52Mb;bitrate:320,..."
     * (entries split by ';' or line breaks, fields by ',', key and value by ':' or '='). The
     * quality follows the bitrate as in DownloadProxy.Quality.bitrate2Quality, and a size may be
     * plain bytes or carry a Kb/Mb suffix. Entries without a bitrate are skipped. The parsed list
     * replaces the current one only if it is not empty. Returns the number of resources parsed.
     */
    public int parseResourceStringFromQuku(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        ArrayList<NetResource> list = new ArrayList<NetResource>();
        for (String entry : str.split("[;\\r\\n]")) {
            int bitrate = 0;
            int size = 0;
            MusicFormat format = MusicFormat.NONE;
            for (String field : entry.split(",")) {
                int pos = field.indexOf(':');
                if (pos < 0) {
                    pos = field.indexOf('=');
                }
                if (pos <= 0) {
                    continue;
                }
                String key = field.substring(0, pos).trim().toLowerCase(Locale.US);
                String value = field.substring(pos + 1).trim();
                try {
                    if ("bitrate".equals(key)) {
                        bitrate = Integer.parseInt(value.replaceAll("(?i)k.*$", ""));
                    } else if ("format".equals(key)) {
                        format = MusicFormat.valueOf(value.toUpperCase(Locale.US));
                    } else if ("size".equals(key)) {
                        size = parseSize(value);
                    }
                } catch (IllegalArgumentException e) {
                    // 无法识别的值保持默认
                }
            }
            if (bitrate > 0) {
                DownloadProxy.Quality q = DownloadProxy.Quality.bitrate2Quality(bitrate);
                MusicQuality quality = MusicQuality.values()[q.ordinal() - DownloadProxy.Quality.Q_LOW.ordinal()];
                list.add(new NetResource(quality, bitrate, format, size));
            }
        }
        if (!list.isEmpty()) {
            resources = list;
        }
        return list.size();
    }

    private static int parseSize(String value) {
        String v = value.toLowerCase(Locale.US);
        double unit = 1;
        if (v.endsWith("mb") || v.endsWith("m")) {
            unit = 1024 * 1024;
        } else if (v.endsWith("kb") || v.endsWith("k")) {
            unit = 1024;
        }
        v = v.replaceAll("[^0-9.]", "");
        return (int) (Double.parseDouble(v) * unit);
    }

    /** The resource list in the form parseResourceStringFromQuku reads, sizes in bytes. */
    private String getResourceString() {
        StringBuilder sb = new StringBuilder();
        for (NetResource res : resources) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append("bitrate:").append(res.bitrate)
                    .append(",format:").append(res.format.name().toLowerCase(Locale.US))
                    .append(",size:").append(res.size);
        }
        return sb.toString();
    }

    /**
     * Builds a song from the Base64 text another app sends for an MV download: a JSON object
     * with id, name, artist, album, duration, mvquality and the requested quality, which goes to
     * tag. Returns null for bad input or an id that is not positive.
     */
    public static Music encryptedToMusic(String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(new String(Base64Coder.decode(info), "utf-8"));
            Music m = new Music();
            m.rid = obj.optLong("id");
            if (m.rid <= 0) {
                return null;
            }
            m.name = obj.optString("name");
            m.artist = obj.optString("artist");
            m.album = obj.optString("album");
            m.duration = obj.optInt("duration");
            m.mvQuality = obj.optString("mvquality");
            m.tag = obj.optString("quality");
            m.hasMv = true;
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    /** Values for a kwhd_music row of the given list. */
    public ContentValues getMusicContentValues(long listId) {
        ContentValues v = getMVMusicContentValues(listId);
        v.put("payflag", chargeType);
        v.put("songlistname", songListName);
        v.put("songlistid", String.valueOf(songListId));
        v.put("songlistposition", songListPosition);
        v.put("isUsbMusic", usbMusic ? 1 : 0);
        v.put("psrc", psrc);
        v.put("extra_field1", String.valueOf(encryptType));
        v.put("extra_field2", policy);
        v.put("cartype", carType);
        return v;
    }

    /** Values for the columns that kwhd_music and mvdown share (mviconurl is left to the caller). */
    public ContentValues getMVMusicContentValues(long listId) {
        ContentValues v = new ContentValues();
        v.put("listid", listId);
        v.put("rid", rid);
        v.put("name", StringUtils.getNotNullString(name));
        v.put("artist", StringUtils.getNotNullString(artist));
        v.put("artistid", artistId);
        v.put("album", StringUtils.getNotNullString(album));
        v.put("duration", duration);
        v.put("hot", hot);
        v.put("source", StringUtils.getNotNullString(source));
        v.put("resource", getResourceString());
        v.put("hasmv", hasMv ? 1 : 0);
        v.put("mvquality", StringUtils.getNotNullString(mvQuality));
        v.put("haskalaok", hasKalaok);
        v.put("downsize", downSize);
        v.put("downquality", downQuality == null ? "" : downQuality.name());
        v.put("filepath", StringUtils.getNotNullString(filePath));
        v.put("fileformat", StringUtils.getNotNullString(fileFormat));
        v.put("filesize", fileSize);
        v.put("createtime", createDate == null ? "" : createDate.toDateTimeString());
        return v;
    }

    /**
     * Reads a kwhd_music row. Returns false, and the row should be skipped, if it cannot be read,
     * has no row id or is neither an online nor a local song.
     */
    public boolean getInfoFromDatabase(Cursor c) {
        try {
            if (!getMVInfoFromDatabase(c)) {
                return false;
            }
            chargeType = c.getInt(c.getColumnIndex("payflag"));
            songListName = c.getString(c.getColumnIndex("songlistname"));
            songListId = parseLong(c.getString(c.getColumnIndex("songlistid")));
            songListPosition = c.getInt(c.getColumnIndex("songlistposition"));
            usbMusic = c.getInt(c.getColumnIndex("isUsbMusic")) != 0;
            psrc = c.getString(c.getColumnIndex("psrc"));
            encryptType = (int) parseLong(c.getString(c.getColumnIndex("extra_field1")));
            policy = c.getString(c.getColumnIndex("extra_field2"));
            carType = c.getInt(c.getColumnIndex("cartype"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the columns that kwhd_music and mvdown share, plus the row id. Same result rules as
     * getInfoFromDatabase.
     */
    public boolean getMVInfoFromDatabase(Cursor c) {
        try {
            storageId = c.getLong(c.getColumnIndex("id"));
            rid = c.getLong(c.getColumnIndex("rid"));
            name = StringUtils.getNotNullString(c.getString(c.getColumnIndex("name")));
            artist = StringUtils.getNotNullString(c.getString(c.getColumnIndex("artist")));
            artistId = c.getLong(c.getColumnIndex("artistid"));
            album = StringUtils.getNotNullString(c.getString(c.getColumnIndex("album")));
            duration = c.getInt(c.getColumnIndex("duration"));
            hot = c.getInt(c.getColumnIndex("hot"));
            source = StringUtils.getNotNullString(c.getString(c.getColumnIndex("source")));
            parseResourceStringFromQuku(c.getString(c.getColumnIndex("resource")));
            hasMv = c.getInt(c.getColumnIndex("hasmv")) != 0;
            mvQuality = StringUtils.getNotNullString(c.getString(c.getColumnIndex("mvquality")));
            hasKalaok = c.getInt(c.getColumnIndex("haskalaok"));
            downSize = c.getLong(c.getColumnIndex("downsize"));
            downQuality = DownloadProxy.Quality.Q_AUTO;
            String quality = c.getString(c.getColumnIndex("downquality"));
            if (!TextUtils.isEmpty(quality)) {
                try {
                    downQuality = DownloadProxy.Quality.valueOf(quality);
                } catch (IllegalArgumentException e) {
                    // 无法识别时按自动处理
                }
            }
            filePath = StringUtils.getNotNullString(c.getString(c.getColumnIndex("filepath")));
            fileFormat = StringUtils.getNotNullString(c.getString(c.getColumnIndex("fileformat")));
            fileSize = c.getLong(c.getColumnIndex("filesize"));
            String time = c.getString(c.getColumnIndex("createtime"));
            if (!TextUtils.isEmpty(time)) {
                createDate = new KwDate(time);
            }
            return storageId > 0 && vaild();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static long parseLong(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
