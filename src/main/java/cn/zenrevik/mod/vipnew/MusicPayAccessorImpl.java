/*
 * Fetches pay status for a batch of songs and albums and writes it back onto the Music and
 * AlbumInfo objects the caller passed in. accessPayInfo picks the account on the calling thread.
 * On a network pool thread, syncRequestMusicPay then either reads a cached response or posts a
 * request built by buildPara, trying up to three times. analysis parses the JSON and returns the
 * song entries. As a side effect it refills the instance lists albumpayInfos and vipUserInfos,
 * which the callback later reads. Results are matched to inputs by id and reported through the
 * listener, and cancle stops further network tries and callbacks.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.AccessMusicPayListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPayAccessorImpl {
    private static final String TAG = "MusicPayAccessorImpl";
    private AccessMusicPayListener listener;
    /**
     * Set by cancle and never cleared, so once set, every later network request from this instance
     * returns null before sending.
     */
    private boolean isCancle = false;
    /**
     * Session of the latest post, kept so that a new request or cancle can cancel the one still
     * running.
     */
    private HttpSession session;
    /**
     * Rebuilt by analysis from the response's user array and handed to onSuccess as this same list
     * object; each parse clears it, so it holds only the latest response.
     */
    private List<VipUserInfo> vipUserInfos = new ArrayList();
    /**
     * Rebuilt by analysis from the response's albums array; accessPayInfo reads it to fill album
     * pay info.
     */
    private List<MusicPayInfo> albumpayInfos = new ArrayList();

    public MusicPayAccessorImpl(AccessMusicPayListener listener) {
        this.listener = listener;
    }

    /**
     * The cache key is myId with the uid appended as text, so myId "a" and uid 12 give "a12".
     * Returns null without touching the cache when myId is empty or the uid is negative, which
     * also covers the -1 used when nobody is signed in.
     */
    public static byte[] readMusicPayAccessFromCache(String myId, int loginuserid) {
        if (TextUtils.isEmpty(myId) || loginuserid < 0) {
            return null;
        }
        return CacheMgr.getInstance().readBytes(CacheCategoryNames.CATEGORY_MUSIC_ACCESS, myId + loginuserid);
    }

    /**
     * Stores raw response bytes under the same key that readMusicPayAccessFromCache uses, passing
     * 3600 and 12 through to CacheMgr. Skipped for an empty id, a negative uid or null data.
     */
    public static void cacheMusicPayAccessFromCache(String myId, int loginuserid, byte[] data) {
        if (!TextUtils.isEmpty(myId) && loginuserid >= 0 && data != null) {
            CacheMgr.getInstance().cache(CacheCategoryNames.CATEGORY_MUSIC_ACCESS, 3600, 12, myId + loginuserid, data);
        }
    }

    /**
     * Takes the uid from the logged-in user only, not from the local pay user that accessPayInfo
     * may use, so an entry cached for a local pay user is not reached here. With no user info the
     * uid stays -1 and nothing is deleted.
     */
    public static void deleteMusicPayAccessFromCache(String myId) {
        int loginuserid = -1;
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        if (userInfo != null) {
            loginuserid = userInfo.getUid();
        }
        if (!TextUtils.isEmpty(myId) && loginuserid >= 0) {
            CacheMgr.getInstance().delete(CacheCategoryNames.CATEGORY_MUSIC_ACCESS, myId + loginuserid);
        }
    }

    /**
     * CacheMgr decides staleness for the key myId + uid; syncRequestMusicPay goes to the network
     * when this returns true.
     */
    public static boolean isMusicPayAccessFailure(String myId, int loginuserid) {
        return CacheMgr.getInstance().isOutOfTime(CacheCategoryNames.CATEGORY_MUSIC_ACCESS, myId + loginuserid);
    }

    /**
     * An empty myId makes syncRequestMusicPay skip the cache lookup and the cache write, so this
     * overload always uses the network and sends no albums.
     */
    public void accessPayInfo(List<Music> musics) {
        accessPayInfo("", musics, null);
    }

    public void accessPayInfo(String myId, List<Music> musics) {
        accessPayInfo(myId, musics, null);
    }

    /**
     * The identity is chosen before the thread starts: a logged-in user's uid and session id;
     * otherwise the local pay user's, flagged so buildPara adds accttype=1; otherwise uid -1 and
     * no sid. resultCode is a one-element array so the worker and syncRequestMusicPay can share a
     * mutable flag, where 1 means every network try failed. Callbacks run on the pool thread.
     */
    public void accessPayInfo(final String myId, final List<Music> musics, final List<AlbumInfo> albums) {
        int loginuserid;
        String sid;
        final int[] resultCode = new int[]{0};
        final boolean finalIsLocalPayUser;
        if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            finalIsLocalPayUser = false;
            loginuserid = -1;
            sid = null;
            UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
            if (userInfo != null) {
                loginuserid = userInfo.getUid();
                sid = userInfo.getSessionId();
            }
        } else {
            loginuserid = -1;
            sid = null;
            UserInfo localPayUserInfo = MusicChargeUtils.getLocalPayUserInfo();
            if (localPayUserInfo != null) {
                loginuserid = localPayUserInfo.getUid();
                sid = localPayUserInfo.getSessionId();
                finalIsLocalPayUser = true;
            } else {
                finalIsLocalPayUser = false;
            }
        }
        final int finalLoginuserid = loginuserid;
        final String finalSid = sid;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            public void run() {
                // Clears old pay info first, so songs that get no match end up with a null
                // payInfo.
                MusicPayAccessorImpl.this.resetMusicPayInfo(musics);
                List<MusicPayInfo> rspInfos = MusicPayAccessorImpl.this.syncRequestMusicPay(myId, finalLoginuserid, finalSid, musics, albums, resultCode, finalIsLocalPayUser);
                // Only a network failure after all tries reaches onFail. A cache entry that reads
                // as null or a song list that parses empty leaves the code at 0 and falls through
                // toward onSuccess; after cancle the listener is null, so nothing fires.
                if (resultCode[0] == 1) {
                    if (MusicPayAccessorImpl.this.listener != null) {
                        MusicPayAccessorImpl.this.listener.onFail();
                    }
                    return;
                }
                // Matching first tries the same index, which works when the response lists songs
                // in request order, and then falls back to scanning for an equal rid. Songs with
                // rid 0 or below never match.
                if (!(rspInfos == null || rspInfos.size() <= 0 || musics == null || musics.size() <= 0)) {
                    int j;
                    int size = musics.size();
                    for (int i = 0; i < size; i++) {
                        Music music = (Music) musics.get(i);
                        music.payInfo = null;
                        boolean find = false;
                        MusicPayInfo info;
                        if (i < rspInfos.size()) {
                            info = (MusicPayInfo) rspInfos.get(i);
                            if (music.rid > 0 && music.rid == info.rid) {
                                find = true;
                                music.payInfo = info;
                                music.chargeType = (int) info.payTag;
                                music.isNewPay = info.isNewPay;
                                // When rpid is positive and isshowtype is nonzero, the song's rid,
                                // name, album and artist are replaced by the rp fields and the
                                // song stays enabled. Otherwise it is disabled exactly when
                                // isshowtype is nonzero. For example, isshowtype 1 with rpid 0
                                // disables the song, while isshowtype 1 with rpid 55 turns it into
                                // song 55.
                                if (info.rpid <= 0 || info.isshowtype == 0) {
                                    if (info.isshowtype != 0) {
                                        music.disable = true;
                                    } else {
                                        music.disable = false;
                                    }
                                } else {
                                    music.rid = info.rpid;
                                    music.name = info.rpname;
                                    music.album = info.rpalbum;
                                    music.artist = info.rpartist;
                                    music.disable = false;
                                }
                            } else {
                                find = false;
                            }
                        }
                        // Same rules as the index match above. The break stops at the first entry
                        // with a matching rid, so later duplicates in the response are ignored.
                        if (!find) {
                            for (j = 0; j < rspInfos.size(); j++) {
                                info = (MusicPayInfo) rspInfos.get(j);
                                if (info.rid > 0 && info.rid == music.rid) {
                                    music.payInfo = info;
                                    music.chargeType = (int) info.payTag;
                                    music.isNewPay = info.isNewPay;
                                    if (info.rpid <= 0 || info.isshowtype == 0) {
                                        if (info.isshowtype != 0) {
                                            music.disable = true;
                                            break;
                                        }
                                        music.disable = false;
                                        break;
                                    }
                                    music.rid = info.rpid;
                                    music.name = info.rpname;
                                    music.album = info.rpalbum;
                                    music.artist = info.rpartist;
                                    music.disable = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Albums are matched against the list analysis left in albumpayInfos. It is filled
                // even when the song list came back empty, and it still holds an earlier
                // response's albums when this request parsed nothing.
                if (!(albums == null || albums.size() <= 0 || MusicPayAccessorImpl.this.albumpayInfos == null || MusicPayAccessorImpl.this.albumpayInfos.size() <= 0)) {
                    int size = albums.size();
                    for (int i = 0; i < size; i++) {
                        AlbumInfo album = (AlbumInfo) albums.get(i);
                        album.payInfo = null;
                        boolean find = false;
                        MusicPayInfo info;
                        if (i < MusicPayAccessorImpl.this.albumpayInfos.size()) {
                            info = (MusicPayInfo) MusicPayAccessorImpl.this.albumpayInfos.get(i);
                            // An album with id 0 or below, at an index inside the response list,
                            // is skipped outright without the fallback scan, leaving its payInfo
                            // null.
                            if (album.getId() <= 0) {
                                continue;
                            }
                            if (album.getId() == info.rid) {
                                find = true;
                                album.payInfo = info;
                                album.chargeType = (int) info.payTag;
                            }
                        }
                        if (!find) {
                            for (int j = 0; j < MusicPayAccessorImpl.this.albumpayInfos.size(); j++) {
                                info = (MusicPayInfo) MusicPayAccessorImpl.this.albumpayInfos.get(j);
                                if (info.rid > 0 && info.rid == album.getId()) {
                                    album.payInfo = info;
                                    album.chargeType = (int) info.payTag;
                                    break;
                                }
                            }
                        }
                    }
                }
                // vipUserInfos is the instance list itself, which the next parse on this object
                // clears and refills.
                if (MusicPayAccessorImpl.this.listener != null) {
                    MusicPayAccessorImpl.this.listener.onSuccess(MusicPayAccessorImpl.this.vipUserInfos, musics, albums);
                }
            }
        });
    }

    /**
     * Null elements are skipped.
     */
    private void resetMusicPayInfo(List<Music> musics) {
        if (musics != null) {
            for (int i = 0; i < musics.size(); i++) {
                if (musics.get(i) != null) {
                    ((Music) musics.get(i)).payInfo = null;
                }
            }
        }
    }

    /**
     * Uses the cache only when myId is non-empty and the entry for myId + uid is not stale; a
     * cached entry that reads as null yields null with no network try. Otherwise it posts up to
     * three times, resetting resultCode before each try so only the last outcome counts. It
     * returns null when cancelled or when all three tries fail.
     */
    private List<MusicPayInfo> syncRequestMusicPay(String myId, int loginuserid, String sid, List<Music> musics, List<AlbumInfo> albums, int[] resultCode, boolean isLocalPayUser) {
        if (!TextUtils.isEmpty(myId) && !isMusicPayAccessFailure(myId, loginuserid)) {
            LogMgr.i(TAG, "check music pay info use cache :" + myId);
            byte[] data = readMusicPayAccessFromCache(myId, loginuserid);
            if (data == null) {
                return null;
            }
            return analysis(data);
        } else {
            LogMgr.i(TAG, "check music pay info use network-->" + myId);
            String para = buildPara(loginuserid, sid, musics, albums, isLocalPayUser);
            for (int i = 0; i < 3; i++) {
                if (this.isCancle) {
                    return null;
                }
                resultCode[0] = 0;
                List<MusicPayInfo> payInfos = accessMusicPayInfo(myId, loginuserid, para, resultCode);
                if (resultCode[0] != 1) {
                    return payInfos;
                }
                LogMgr.i(TAG, "synRequestMusicPay [run] synRequestMusicPay failed");
            }
        }
        return null;
    }

    private List<MusicPayInfo> accessMusicPayInfo(String myId, int loginuserid, String para, int[] resultCode) {
        // Cancels any earlier session on this instance before replacing it, so only one post is in
        // flight per accessor.
        if (this.session != null) {
            this.session.cancel();
        }
        LogMgr.d(TAG, "[requestAccessMusicPayInfo] para = " + para);
        this.session = new HttpSession();
        HttpResult result = this.session.post("http://musicpay.zenrevik.cn/music.pay", para.getBytes());
        List<MusicPayInfo> infos = null;
        // A null, failed or empty-bodied result sets resultCode to 1, which drives the retry loop.
        // A good body is cached before parsing, so a body that parses to nothing is still cached
        // and served until it goes stale.
        if (result == null || !result.isOk() || result.data == null) {
            if (resultCode != null && resultCode.length > 0) {
                resultCode[0] = 1;
            }
        } else {
            cacheMusicPayAccessFromCache(myId, loginuserid, result.data);
            infos = analysis(result.data);
        }
        return infos;
    }

    /**
     * Returns the song entries, or null when data is null, cannot become a String for lack of
     * memory, is empty, or yields no songs. The album and user lists are replaced as a side effect
     * even when the song list is empty.
     */
    private List<MusicPayInfo> analysis(byte[] data) {
        if (data == null) {
            return null;
        }
        String msg;
        try {
            // Decodes with the platform default charset.
            msg = new String(data);
        } catch (OutOfMemoryError e2) {
            return null;
        }
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        List<MusicPayInfo> infos = new ArrayList();
        try {
            JSONObject root = new JSONObject(msg);
            JSONArray array = getJSONArray(root, "songs");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    MusicPayInfo info = parseMusicPayInfo(array.getJSONObject(i));
                    if (info != null) {
                        infos.add(info);
                    }
                }
            }
            // The server sends seconds, and multiplying by 1000 gives milliseconds, so 1700000000
            // becomes 1700000000000. A missing key reads as 0 and leaves the global VIP_TIMESTAMP
            // unchanged.
            long timestamp = getLong(root, "timestamp") * 1000;
            if (timestamp != 0) {
                MusicChargeConstant.VIP_TIMESTAMP = timestamp;
            }
            array = getJSONArray(root, "albums");
            // Cleared only after the songs are parsed. A JSONException before this line leaves the
            // previous albums and users in place, and one partway through keeps whatever was added
            // so far.
            this.albumpayInfos.clear();
            if (array != null) {
                for (int i2 = 0; i2 < array.length(); i2++) {
                    MusicPayInfo albuminfo = parseMusicPayInfo(array.getJSONObject(i2));
                    if (albuminfo != null) {
                        this.albumpayInfos.add(albuminfo);
                    }
                }
            }
            array = getJSONArray(root, "user");
            this.vipUserInfos.clear();
            if (array != null) {
                for (int i3 = 0; i3 < array.length(); i3++) {
                    VipUserInfo userinfo = parseVipUserInfo(array.getJSONObject(i3));
                    if (userinfo != null) {
                        this.vipUserInfos.add(userinfo);
                    }
                }
            }
        } catch (JSONException e) {
            LogMgr.e(TAG, "analysis JSONException");
        }
        if (infos.isEmpty()) {
            return null;
        }
        return infos;
    }

    /**
     * Drops the listener so a worker that is still running finishes without callbacks, and cancels
     * the current post. The flag is not reset, so this instance makes no further network requests.
     */
    public void cancle() {
        this.isCancle = true;
        this.listener = null;
        if (this.session != null) {
            this.session.cancel();
        }
        this.session = null;
    }

    /**
     * Builds a form-style body with values appended as they are. For example, uid 42, sid "s",
     * songs with rid 7 and 9 and no albums give
     * uid=42&sid=s&ver=…&src=…&op=bought&ptype=all&signver=new&ids=7,9&albumids=. A uid of -1 or
     * an empty sid still emits the key with an empty value.
     */
    private String buildPara(int loginuserid, String sid, List<Music> musics, List<AlbumInfo> albums, boolean isLocalPayUser) {
        StringBuilder sb = new StringBuilder();
        if (loginuserid != -1) {
            sb.append("uid=").append(loginuserid);
        } else {
            sb.append("uid=");
        }
        if (TextUtils.isEmpty(sid)) {
            sb.append("&sid=");
        } else {
            sb.append("&sid=").append(sid);
        }
        if (isLocalPayUser) {
            sb.append("&accttype=1");
        }
        sb.append("&ver=").append(DeviceUtils.VERSION_CODE);
        sb.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
        sb.append("&op=bought&ptype=all&signver=new");
        sb.append("&ids=");
        if (!(musics == null || musics.size() <= 0)) {
            for (int i = 0; i < musics.size(); i++) {
                sb.append(((Music) musics.get(i)).rid);
                if (i != musics.size() - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("&albumids=");
        if (!(albums == null || albums.size() <= 0)) {
            for (int i2 = 0; i2 < albums.size(); i2++) {
                sb.append(((AlbumInfo) albums.get(i2)).getId());
                if (i2 != albums.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Missing keys read as 0 or null through the get helpers, so an entry without an id gets rid 0
     * and is kept; only an explicit id of -1 drops it. A JSONException while reading rec or rules
     * returns the info with whatever was filled in before the error.
     */
    private MusicPayInfo parseMusicPayInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        MusicPayInfo info = new MusicPayInfo();
        try {
            info.rid = getLong(object, "id");
            info.payTag = getLong(object, "pay");
            info.isshowtype = getInt(object, "isshowtype");
            // Only fpay equal to 1 marks the song as new pay; a missing key reads as 0.
            if (getInt(object, "fpay") == 1) {
                info.isNewPay = true;
            } else {
                info.isNewPay = false;
            }
            info.rpid = getLong(object, "rpid");
            info.rpname = object.optString("rpname");
            info.rpalbum = object.optString("rpalbum");
            info.rpartist = object.optString("rpartist");
            if (info.rid == -1) {
                return null;
            }
            if (object.has("rec")) {
                JSONArray array = object.getJSONArray("rec");
                if (array != null) {
                    List<MusicPayInfo.Rec> recs = new ArrayList();
                    for (int k = 0; k < array.length(); k++) {
                        MusicPayInfo.Rec rec = new MusicPayInfo.Rec();
                        JSONObject jo = array.getJSONObject(k);
                        rec.action = getString(jo, "action");
                        rec.pid = getString(jo, "pid");
                        rec.price = getDouble(jo, "price");
                        rec.rtime = getLong(jo, "rtime");
                        recs.add(rec);
                    }
                    info.recs = recs;
                }
            }
            if (object.has("rules")) {
                JSONArray json = object.getJSONArray("rules");
                if (json != null) {
                    List<MusicPayInfo.Rule> rules = new ArrayList();
                    for (int j = 0; j < json.length(); j++) {
                        MusicPayInfo.Rule rule = new MusicPayInfo.Rule();
                        JSONObject jo2 = json.getJSONObject(j);
                        rule.price = getDouble(jo2, "price");
                        rule.pid = getString(jo2, "pid");
                        rules.add(rule);
                    }
                    info.rules = rules;
                }
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return info;
        }
    }

    /**
     * Any isNewUser other than 1, including a missing key, marks the user as an old VIP user. The
     * final field has its square brackets removed, so "[a,b]" becomes "a,b", while an empty or
     * null value is stored as is. begin and end arrive in seconds and are stored in milliseconds,
     * and order defaults to -1 when absent.
     */
    private VipUserInfo parseVipUserInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        VipUserInfo info = new VipUserInfo();
        info.mPid = getString(object, "pid");
        info.mType = getString(object, "type");
        info.mId = getInt(object, "id");
        info.mCategray = getString(object, "categray");
        if (getInt(object, "isNewUser") != 1) {
            info.mIsOldVipUser = true;
        } else {
            info.mIsOldVipUser = false;
        }
        String str = getString(object, "final");
        if (TextUtils.isEmpty(str)) {
            info.mFinal = str;
        } else {
            info.mFinal = str.replace("[", "").replace("]", "");
        }
        info.mBeginDate = getLong(object, "begin") * 1000;
        info.mEndDate = getLong(object, "end") * 1000;
        info.mPlayCnt = getInt(object, "playCnt");
        info.mPlayUpper = getInt(object, "playUpper");
        info.mDownCnt = getInt(object, "downCnt");
        info.mDownUpper = getInt(object, "downUpper");
        info.mOrder = object.optInt("order", -1);
        return info;
    }

    /**
     * This getter and the ones below return a default (0, null or 0.0) when the key is absent or
     * cannot be read as the requested type, printing the exception instead of throwing.
     */
    private int getInt(JSONObject object, String key) {
        int n = 0;
        if (object.has(key)) {
            try {
                n = object.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    private String getString(JSONObject object, String key) {
        String str = null;
        if (object.has(key)) {
            try {
                str = object.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    private double getDouble(JSONObject object, String key) {
        double d = 0.0d;
        if (object.has(key)) {
            try {
                d = object.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    private long getLong(JSONObject object, String key) {
        long l = 0;
        if (object.has(key)) {
            try {
                l = object.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return l;
    }

    /**
     * Returns null when the key is missing or is not an array, which callers treat as having no
     * entries.
     */
    private JSONArray getJSONArray(JSONObject object, String key) {
        JSONArray array = null;
        if (object.has(key)) {
            try {
                array = object.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
