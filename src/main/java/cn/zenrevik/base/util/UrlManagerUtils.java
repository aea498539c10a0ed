/*
 * Builds the request URLs the app uses for its online services and returns them as strings without
 * sending anything. Most catalogue, lyric, song and log requests build a query of key=value pairs,
 * and createURL or createURL_N put the shared device and product fields from getCommonParams in
 * front. They then DES-encrypt the whole string, Base64-encode it and append it to Host or Host_N.
 * Search, image, advert, recommendation and pay URLs are returned as readable query strings. Phone
 * login requests add device fields through appendRequestOtherUrl and pass the bytes to
 * KSingUrlManagerUtils.createUrl. The only state is the static host strings and one lazily built
 * cache of image parameters.
 */
package cn.zenrevik.base.util;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.urlmanage.KSingUrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every member is static, so callers use the class directly. The methods share no mutable state
 * except the host fields and SONG_IMAGE_URL.
 */
public class UrlManagerUtils {

    private final static String TAG = "UrlManagerUtils";

	/**
	 * Used only as a readable prefix by getSimilarSongUrl. Because it ends with '?' and the first
	 * appended field starts with '&', the query begins "?&cmd=".
	 */
	private static final String RCM_BASE_URL = "http://rcm.zenrevik.cn/rec.s?";

	/**
     * 请求参数经DES加密并Base64编码后拼接在此地址之后
     */
    public static String Host = "http://mobi.zenrevik.cn/mobi.s?f=kuwo&q=";
    /**
     * Prefix for encrypted requests built by createURL_N, getDosoyUrl and sendRecommend, while
     * Host serves createURL and getUpdateServerConfigRequest. Both fields are public and not
     * final, so a reassignment changes every URL built after it.
     */
    public static String Host_N = "http://nmobi.zenrevik.cn/mobi.s?f=kuwo&q=";


    /**
     * 实时日志上报地址
     */
    private static String LOGURL = "http://log.zenrevik.cn/music.yl";

    /**
     * Read once when the class initialises and then used by the search builders below.
     * getYuYinSearchLrcUrl instead calls getSafeUrl on every call.
     */
    public static String HOST_SEARCH = KuwoUrl.UrlDef.HOST_URL_SEARCH.getSafeUrl();

    /**
     * The login prefixes below are concatenated from this value during static initialisation, so
     * they keep the host they were built with.
     */
    private static String LOGIN_HOST = "http://ar.i.zenrevik.cn/US_NEW";

    /**
     * get auto_login prefix
     */
    public static String AUTO_LOGIN_URL_PREFIX = LOGIN_HOST + "/kuwo/login/auto_login?f=ar&q=";

    public static String LOGIN_URL_PREFIX = LOGIN_HOST + "/kuwo/login_kw?f=ar&q=";

    /**
     * Like the other login prefixes, these end in "q=" so an encoded payload can be appended
     * directly.
     */
    public static final String EXIT_LOGIN_INFO = LOGIN_HOST + "/kuwo/login/logout?f=ar&q=";
    
    /**
     * Passed as the prefix to createUrl by sendPhoneCodeUrl, just as LOGIN_PHONE is by
     * SendPhoneLogin.
     */
    public static final String REGISTER_MOBILE_CODE = LOGIN_HOST + "/kuwo/send_sms?f=ar&q=";
    
    public static final String LOGIN_PHONE = LOGIN_HOST + "/kuwo/login_sms?f=ar&q=";
    
    /**
     * The SEND_TYPE values 0 to 5 are meant for the type argument of sendPhoneCodeUrl. That method
     * writes the value into the query and into its signature.
     */
    public static final int SEND_TYPE_REGISTER = 0;

    public static final int SEND_TYPE_FORGOT = 1;
    
    public static final int SEND_TYPE_BIND = 2;
    
    public static final int SEND_TYPE_UNBIND = 3;
    
    public static final int SEND_TYPE_MOBILE_LOGIN = 4;
    
    public static final int SEND_TYPE_RESET_PWD = 5;


    /**
     * 曲库主页传递参数
     *
     * @param type
     * @param tagID
     * @param start
     * @param count
     * @param key
     * @param digest
     * @param order
     * @return
     */
    public static String getQukuRequestNew(final OnlineType type, long tagID, int start, int count, String key, String digest, int order) {
        // Builds the catalogue query in four stages: the type name, then fields for the specific
        // type, then paging and digest, then flags shared by several types. The result is
        // encrypted by createURL, or by createURL_N for personal recommendations.
        final StringBuilder url = new StringBuilder();
        // type must be non-null, because getTypeName is called before the switch.
        url.append("type=").append(type.getTypeName());
        switch (type) {
            case MUSIC_LIBRARY:  // 曲库-主页
                url.append("&uid=").append(App.getAppUid());
                url.append("&hasring=1&pcv=v1");
                break;
            case RECOMMEND: // 推荐
                url.append("&noautoplay=1");
                url.append("&uid=").append(App.getAppUid());
                break;
            case PERSONAL_RECOMMEND: // 个性推荐
                url.append("&noautoplay=1");
                url.append("&hasrecgd=2");
                url.append("&uid=").append(App.getAppUid());
                break;
            // Both detail types fall through to the same fields: showtype=1 and the tag id sent as
            // id.
            case LIBRARY_TEMPLATE_AREA: // 曲库-主页-详情
            case LIBRARY_SUBLIST:       // 曲库-主页-详情-歌单
                url.append("&showtype=1");
                url.append("&id=").append(tagID);
                break;
            case LIBRARY_ARTIST_ALBUM_LIST: // 曲库-主页-详情-歌手-专辑列表
                // For album lists the tag id is sent as artist_id, not as id.
                url.append("&artist_id=").append(tagID);
                break;
            case LIBRARY_ARTIST_MUSIC_LIST: // 曲库-主页-详情-歌手-音乐列表
                url.append("&id=").append(tagID);
                // key is appended exactly as given, with no URL encoding here.
                url.append("&key=").append(key);
                url.append("&iscar=1");
                url.append("&order=").append(order);
                break;
            case PANCONTENT_SUBLIST:        // 精品乐圈-子列表
                url.append("&id=").append(tagID);
                break;
            default:
                break;
        }
        // A negative start leaves out both paging fields. For example, start=-1 with count=30
        // sends neither start nor count.
        if (start >= 0) {
            url.append("&start=").append(start);
            url.append("&count=").append(count);
        }
        // 曲库的歌手里的音乐列表不需要标记
        if (OnlineType.LIBRARY_ARTIST_MUSIC_LIST != type && !TextUtils.isEmpty(digest)) {
            url.append("&digest=").append(digest);
        }
        url.append("&hasmv=1");
        url.append("&hasinner=1");
        // The two recommendation types always get kset=nandroid. Every other type gets kset=pad
        // unless digest equals "32". A null digest still gets pad, because "32".equals(null) is
        // false.
        if (OnlineType.RECOMMEND == type
                || OnlineType.PERSONAL_RECOMMEND == type) {
            url.append("&kset=nandroid");
        } else {
            if (!"32".equals(digest)) {
                url.append("&kset=pad");
            }
        }
        // These four extra flags are sent only for the four types listed, and for no others.
        if (OnlineType.PERSONAL_RECOMMEND == type
                || OnlineType.RECOMMEND == type
                || OnlineType.MUSIC_LIBRARY == type
                || OnlineType.LIBRARY_SUBLIST == type) {
            url.append("&hasad=1");
            url.append("&hsy=1");
            url.append("&isnew=2");
            url.append("&newcate=1");
        }
        String finalUrl = url.toString();
        // The plain query is logged before encryption.
        LogMgr.d(TAG, "ys:ui|get quku data url= " + url.toString());
        // Only PERSONAL_RECOMMEND goes to Host_N. Every other type, including those with no case
        // in the switch, goes to Host.
        if (OnlineType.PERSONAL_RECOMMEND != type) {
            return createURL(finalUrl);
        } else {
            return createURL_N(finalUrl);
        }
    }

    /**
     * 获取曲库搜索词
     *
     * @param word
     * @return
     */
    public static String getSearchTipsRequest(String word) {
        StringBuilder url = new StringBuilder();
        String finalUrl;
        // The chained appends run before encode is evaluated. If encoding throws,
        // "type=tips&encode=utf8&word=" is already in the buffer.
        try {
            url.append("type=tips").append("&encode=utf8")
                    .append("&word=").append(URLEncoder.encode(word, "utf-8"));
            finalUrl = url.toString();
        } catch (UnsupportedEncodingException e) {
            // The buffer is cleared first, so the fallback does not duplicate the prefix. The
            // one-argument encode uses the platform default charset.
            url.delete(0, url.length());
            url.append("type=tips").append("&encode=utf8")
                    .append("&word=").append(URLEncoder.encode(word));
            finalUrl = url.toString();
            e.printStackTrace();
        }
        return createURL(finalUrl);
    }

    /**
     * 获取搜索主题乐圈
     *
     * @param word
     * @return
     */
    public static String getSearchBigSetRequest(String word) {

        // Returns null, not an encrypted URL, for a null or empty word, so callers must check the
        // result.
        if (TextUtils.isEmpty(word)) {
            return null;
        }

        StringBuilder url = new StringBuilder();
        url.append("type=bigset").append("&isnew=1");

        // If encoding fails, no word field is sent at all and the request still goes out with type
        // and isnew only.
        try {
            url.append("&word=" + URLEncoder.encode(word, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return createURL(url.toString());
    }

    /**
     * 获取服务器配置请求
     *
     * @return
     */
    public static String getUpdateServerConfigRequest() {

        // Skips getCommonParams and uses the car-specific product and source values. It repeats
        // the createURL steps inline: DES on the platform-default bytes, then Base64, then Host.
        StringBuilder url = new StringBuilder();
        url.append("user=").append(DeviceUtils.getDeviceId());
        url.append("&prod=").append(DeviceUtils.VERSION_NAME_CAR);
        url.append("&corp=kuwo");
        url.append("&source=").append(DeviceUtils.INSTALL_SOURCE_CAR);
        url.append("&").append("type=getconfig");
        LogMgr.v(TAG, url.toString());

        byte[] src = url.toString().getBytes();
        byte[] des = KuwoDES.encrypt(src, src.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        String b64 = new String(Base64Coder.encode(des, des.length));


        // Only the encrypted Base64 text follows "q=", so the readable fields never appear in the
        // URL.
        String get_url = Host + b64;
        LogMgr.v(TAG, get_url);
        return get_url;

    }

    public static String getLyricUrl(Music music) {
        // A null music returns "" rather than null.
        String ret = "";
        if (music != null) {
            // Local files send their file name taken from filePath. Online items send an empty
            // filename.
            if (music.isLocalFile()) {
                String fileName = KwFileUtils.getFullFileNameByPath(music.filePath);
                // duration is multiplied by 1000 before sending; a stored 215 becomes 215000.
                ret = getLyricUrl(music.rid, music.name, music.artist, fileName,
                        music.duration * 1000);
            } else {
                ret = getLyricUrl(music.rid, music.name, music.artist, "",
                        music.duration * 1000);
            }
        }
        return ret;
    }

    /**
     * 下载歌词的URL
     *
     * @param rid
     * @param name
     * @param artist
     * @param filename
     * @param duration
     * @return
     */
    public static String getLyricUrl(long rid, String name, String artist, String filename,
                                     int duration) {
        // Each text field is always sent, empty when missing (for example "&songname="), so the
        // field names appear in every request.
        StringBuilder url = new StringBuilder();
        url.append("type=lyric");
        try {
            if (TextUtils.isEmpty(name)) {
                url.append("&songname=");
            } else {
                url.append("&songname=" + URLEncoder.encode(name, "utf-8"));
            }
            if (TextUtils.isEmpty(artist)) {
                url.append("&artist=");
            } else {
                url.append("&artist=" + URLEncoder.encode(artist, "utf-8"));
            }
            if (TextUtils.isEmpty(filename)) {
                url.append("&filename=");
            } else {
                url.append("&filename=" + URLEncoder.encode(filename, "utf-8"));
            }
        } catch (UnsupportedEncodingException ee) {
            ee.printStackTrace();
        }
        url.append("&duration=").append(duration);
        // This download form sends req=2. The title-and-artist search in getSearchLyricUrl sends
        // req=1 and has no filename, duration or rid.
        url.append("&req=2");
        url.append("&lrcx=1");
        // rid is added only when positive, so 0 or a negative id leaves the lookup to the name
        // fields.
        if (rid > 0) {
            url.append("&rid=").append(rid);
        }
        url.append("&encode=utf8");
        return createURL(url.toString());
    }

    /**
     * 按歌名和歌手搜索歌词的URL
     *
     * @param songname
     * @param artist
     * @return
     */
    public static String getSearchLyricUrl(String songname, String artist) {
        // Builds the same form as the download lyric URL, reduced to the song name and artist,
        // then encrypts it through createURL.
        StringBuilder url = new StringBuilder();
        url.append("type=lyric");
        try {
            if (TextUtils.isEmpty(songname)) {
                url.append("&songname=");
            } else {
                url.append("&songname=" + URLEncoder.encode(songname, "utf-8"));
            }
            if (TextUtils.isEmpty(artist)) {
                url.append("&artist=");
            } else {
                url.append("&artist=" + URLEncoder.encode(artist, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("&req=1");
        url.append("&lrcx=1");
        url.append("&encode=utf8");
        return createURL(url.toString());
    }

    /**
     * 下载歌曲的url
     *
     * @param rid
     * @param format
     * @param br
     * @return
     */
    public static String getSongUrl(int rid, String format, String br) {
        // Defaults sig to null, which becomes "0" below, and sends priority "bitrate".
        return getSongUrl(rid, format, br, null, "bitrate");
    }

    public static String getSongUrl(int rid, String format, String br, String sig, String pays) {
        StringBuilder url = new StringBuilder();
        url.append("type=convert_url2");
        // An empty or null br is sent as an empty value instead of the text "null".
        url.append("&br=").append(TextUtils.isEmpty(br) ? "" : br);
        // format is appended unguarded; StringBuilder writes a null String as "null".
        url.append("&format=").append(format);
        url.append("&sig=").append(TextUtils.isEmpty(sig) ? "0" : sig);
        url.append("&rid=").append(rid);
        url.append("&priority=").append(pays);
        // The user-info chain is called with no null check or catch, so the user info manager must
        // be ready; buildOpenVipUrl, by contrast, catches failures here.
        int loginUid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        url.append("&loginUid=").append(loginUid);
        url.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
        return createURL(url.toString());
    }

    public static String getFeedBackUrl(String phone) {
        // A null or empty phone is normalised to "", so the request is still built.
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        String encodeNumber = "";
        try {
            // This is encoded as gbk, unlike the utf-8 used elsewhere. Any exception leaves
            // encodeNumber as "", so phonenum is sent empty.
            encodeNumber = URLEncoder.encode(phone, "gbk");
        } catch (Exception e) {
        }
        return createURL("type=feedback&phonenum=" + encodeNumber);
    }

    /**
     * 获取MV视频地址
     *
     * @param rid
     * @param quality
     * @param sig
     * @return
     */
    public static String getMVUrl(long rid, String quality, String sig) {
        // sig is appended as given, so null becomes "null". Network is reported by
        // getNetworkTypeName.
        StringBuilder url = new StringBuilder();
        url.append("type=convert_mv_url2");
        url.append("&rid=").append(rid);
        url.append("&quality=").append(quality);
        url.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
        url.append("&mode=audition");
        url.append("&format=mp4");
        url.append("&br=");
        url.append("&sig=").append(sig);
        return createURL(url.toString());
    }

    /**
     * This overload differs from the one above in two ways: network comes from getNetWorkType, and
     * sig is always sent empty.
     */
    public static String getMVUrl(long rid, String quality) {
        StringBuilder url = new StringBuilder();
        url.append("type=convert_mv_url2");
        url.append("&rid=").append(rid);
        url.append("&quality=").append(quality);
        url.append("&network=").append(NetworkStateUtil.getNetWorkType());
        url.append("&mode=audition");
        url.append("&format=mp4");
        url.append("&br=");
        url.append("&sig=");
        return createURL(url.toString());
    }

    public static String getMvFileSizeUrl(long rid) {
        // Asks for resource info with mvinfo=1 for a single rid; the query is encrypted through
        // createURL.
        StringBuilder url = new StringBuilder();
        url.append("type=audio_res");
        url.append("&mvinfo=1");
        url.append("&rid=").append(rid);

        return createURL(url.toString());
    }

    /**
     * 获取客户端唯一id，user字段
     *
     * @return
     */
    public static String getUidUrl(String uid) {
        // The query starts with '&' and has no type field. A uid that is null, empty or "0" is
        // left out.
        final StringBuilder url = new StringBuilder();
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            url.append("&uid=").append(uid);
        }
        // Both mac and hd carry the same device id, and vmac is always empty.
        url.append("&mac=").append(DeviceUtils.getDeviceId());
        url.append("&hd=").append(DeviceUtils.getDeviceId());
        url.append("&vmac=").append("");
        url.append("&ver=").append(DeviceUtils.VERSION_NAME);
        url.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
        url.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        url.append("&packageSign=").append(DeviceUtils.SIGN);
        // dev is the manufacturer, model and device, separated by single spaces.
        url.append("&dev=").append(android.os.Build.MANUFACTURER).append(" ")
                .append(android.os.Build.MODEL).append(" ")
                .append(android.os.Build.DEVICE);
        String buf = url.toString();
        LogMgr.d("appid", "url: " + UID_FETCH_URL + buf);

        byte[] src = buf.getBytes();
        // Uses the keyed Base64 overload instead of the DES step used elsewhere.
        String sb64 = new String(Base64Coder.encode(src, src.length, "YOUR_KEY"));
        // The plain byte length sits between the prefix and the payload. A 180-byte query gives
        // the prefix, then "180&", then the encoded text.
        String get_url = UID_FETCH_URL + src.length + "&" + sb64;

        LogMgr.d("appid", "url: " + get_url);
        return get_url;
    }

    /**
     * Shared device and product fields. The result always ends with '&', so callers can append
     * "type=..." directly. vipver is included only when pay songs are shown.
     */
    private static String getCommonParams() {
        StringBuilder url = new StringBuilder();
        url.append("user=").append(DeviceUtils.getDeviceId());
        url.append("&prod=").append(DeviceUtils.VERSION_NAME);
        url.append("&corp=kuwo");
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        url.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        url.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        url.append("&packageSign=").append(DeviceUtils.SIGN);

        url.append("&");
        return url.toString();
    }

    /**
     * 获取音频广告请求
     *
     * @param idList
     * @return
     */
    public static String getAudioADRequest(String idList) {
        // Returned readable, not encrypted. The result is "...type=business_info&" followed by the
        // common fields and "id_list=", with idList appended unencoded.
        StringBuffer url = new StringBuffer("http://nmother1.zenrevik.cn/mds.s?type=business_info");
        url.append("&");
        url.append(getCommonParams().toString());
        url.append("id_list=").append(idList);
        return url.toString();
    }

    /**
     * 获取音频广告信息
     *
     * @param adId
     * @param loginUid
     * @return
     */
    public static String getAudioAdInfo(String adId, int loginUid) {
        StringBuilder url = new StringBuilder();
        // The base ends in '?' and the next field starts with '&', giving "?&cid=".
        url.append("http://rich.zenrevik.cn/AdService/commonad/verify?");
        url.append("&cid=").append(DeviceUtils.getDeviceId()).append("&appuid=").append(App.getAppUid());
        // loginUid is sent only when positive, so a logged-out value of 0 is left out.
        if (loginUid > 0) {
            url.append("&loginUid=").append(loginUid);
        }
        url.append("&version=").append(DeviceUtils.VERSION_NAME).append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        url.append("&packageName=").append(DeviceUtils.PACKAGE_NAME).append("&packageSign=")
                .append(DeviceUtils.SIGN);
        url.append("&channel=car");
        url.append("&devicetype=").append(android.os.Build.DEVICE).append("&osver=").append(android.os.Build.VERSION.RELEASE);
        url.append("&ad_id=").append(adId);
        // Fixed list of the advert fields the response should contain.
        url.append("&returnParam=audio_url,big_img_url,small_img_url,big_jump_url,small_jump_url,big_jump_type,small_jump_type,big_jump_title,small_jump_title");
        return url.toString();
    }

    public static String getMobileAdUrl() {
        // Returns the base only; the query is left to the caller.
        return "http://mobilead.zenrevik.cn/MobileAdServer/GetMobileAd.do?";
    }

    public static String getLyricFloatAdUrl(String adid) {
        // Unlike getAudioAdInfo, loginUid is always sent, even when it is 0. adid is appended as
        // given.
        int loginUid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        StringBuilder sb = new StringBuilder();
        sb.append("http://rich.zenrevik.cn/AdService/float/adinfo?adid=").append(adid).append("&channel=car");
        sb.append("&appuid=").append(App.getAppUid()).append("&loginUid=").append(loginUid)
                .append("&version=")
                .append(DeviceUtils.VERSION_NAME).append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        sb.append("&packageName=").append(DeviceUtils.PACKAGE_NAME).append("&packageSign=")
                .append(DeviceUtils.SIGN);
        sb.append("&devicetype=").append(android.os.Build.DEVICE).append("&osver=").append(android.os.Build.VERSION.RELEASE);
        return sb.toString();
    }

    public static String getKaipingAdUrl() {
        // Returns the base only; the query is left to the caller.
        return "http://rich.zenrevik.cn/AdService/kaiping/getcache?";
    }

    public static String getSongSmallPicUrl(long rid, String name, String artist, String album) {
        // Uses a size of 320 by default.
        return getSongSmallPicUrl(rid, name, artist, album, 320);
    }

    /**
     * 获取歌曲的小图片
     *
     * @param size
     * @return
     */
    public static String getSongSmallPicUrl(long rid, String name, String artist, String album,
                                            int size) {
        // Starts from the cached image prefix, which already ends with '&'. The URL is returned
        // readable, not encrypted.
        StringBuilder url = new StringBuilder(getImageCommonParams());
        url.append("type=rid_pic").append("&pictype=url").append("&content=list");
        // Names are UTF-8 encoded when present. An encode failure skips the fields after it but
        // keeps what was already appended.
        url.append("&size=" + size);
        url.append("&rid=" + rid);
        try {
            if (TextUtils.isEmpty(name)) {
                url.append("&songname=");
            } else {
                url.append("&songname=" + URLEncoder.encode(name, "utf-8"));
            }
            if (TextUtils.isEmpty(artist)) {
                url.append("&artist=");
            } else {
                url.append("&artist=" + URLEncoder.encode(artist, "utf-8"));
            }
            if (TextUtils.isEmpty(album)) {
                url.append("&album=");
            } else {
                url.append("&album=" + URLEncoder.encode(album, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url.toString();
    }

    public static String getSongPicUrl(long rid, String name, String artist) {
        // The rid is sent as id, and the artist goes into the filename field.
        StringBuilder url = new StringBuilder(getImageCommonParams());
        url.append("type=big_artist_pic")
                .append("&pictype=url").append("&content=list");

        url.append("&id=" + rid);
        try {
            if (TextUtils.isEmpty(name)) {
                url.append("&name=");
            } else {
                url.append("&name=" + URLEncoder.encode(name, "utf-8"));
            }
            if (TextUtils.isEmpty(artist)) {
                url.append("&filename=");
            } else {
                url.append("&filename="
                        + URLEncoder.encode(artist, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 图片的宽高
        int w = 1024;
        int h = 768;
        // The width and height are fixed at 1024 by 768 for every call.
        url.append("&width=").append(w);
        url.append("&height=").append(h);
        return url.toString();
    }

    /*
     * 取得欢迎图片Url地址
     */
    public static String getWelcomePicUrl(String picSize, int maxImgSzie, int width, int height) {
        // Builds its own prefix with no corp field, then appends it to WELCOME_PIC_URL without
        // encryption.
        StringBuffer sb = new StringBuffer();
        sb.append("user=").append(DeviceUtils.getDeviceId());
        sb.append("&prod=").append(DeviceUtils.VERSION_NAME);
        sb.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
        sb.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        sb.append("&packageSign=").append(DeviceUtils.SIGN);
        sb.append("&type=startup_pic");
        // picSize is sent as date and maxImgSzie as duration, exactly as the code maps them.
        sb.append("&date=").append(picSize);
        sb.append("&duration=").append(maxImgSzie);
        sb.append("&from=ar");
        sb.append("&width=").append(width);
        sb.append("&height=").append(height);
        sb.append("&adstatistics=1");
        String mWelcomePicUrl = WELCOME_PIC_URL + sb.toString();
        return mWelcomePicUrl;
    }

    /**
     * Cache for getImageCommonParams. It is filled on the first call and reused, so the device id
     * it contains is the one from that first call.
     */
    private static String SONG_IMAGE_URL;

    private static String getImageCommonParams() {
        // There is no locking, so concurrent first calls may each build the string, and the last
        // assignment wins.
        if (SONG_IMAGE_URL == null || "".equals(SONG_IMAGE_URL)) {
            // ARTISTPIC_URL is declared further down, but it is set during class initialisation,
            // before this method can run.
            StringBuilder url = new StringBuilder(ARTISTPIC_URL);
            url.append("user=").append(DeviceUtils.getDeviceId());
            url.append("&prod=").append(DeviceUtils.VERSION_NAME);
            url.append("&corp=kuwo");
            url.append("&source=").append(DeviceUtils.INSTALL_SOURCE);
            url.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
            url.append("&packageSign=").append(DeviceUtils.SIGN);
            url.append("&");
            SONG_IMAGE_URL = url.toString();
        }
        return SONG_IMAGE_URL;
    }

    /**
     * 获取搜索热字URL
     *
     * @return
     */
    public static String getHotWordsUrl(int loginUid) {
        // Starts from getCommonParams, and createURL adds that prefix again before encrypting.
        StringBuffer url = new StringBuffer(getCommonParams());
        url.append("type=hot_words").append("&kset=dp");
        url.append("&uid=").append(App.getAppUid());
        // loginUid is sent only when positive.
        if (loginUid > 0) {
            url.append("&loginUid=").append(loginUid);
        }
        return createURL(url.toString());
    }

    /**
     * 获取搜索专辑请求
     *
     * @param word
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getSearchAlbumUrl(String word, int pageNo, int pageSize) {
        // word is appended without encoding; getSearchRequest encodes it before calling. The
        // readable query is appended to HOST_SEARCH, which is captured when the class loads.
        StringBuilder url = new StringBuilder(HOST_SEARCH);
        url.append("&all=");
        url.append(word);
        url.append("&pn=").append(pageNo);
        url.append("&rn=").append(pageSize);
        url.append("&uid=").append(App.getAppUid());
        url.append("&ver=").append(App.VERSION_NAME);
        url.append("&ft=").append("album");
        url.append("&iscar=1");
        url.append("&cluster=0");
        url.append("&encoding=utf8");
        url.append("&rformat=json");
        url.append("&mobi=1");
        url.append("&strategy=2012");
        url.append("&presell=1");
        // vipver appears only when pay songs are shown, like the other search builders here.
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return url.toString();
    }

    /**
     * 获取搜索歌手请求
     *
     * @param word
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getSearchArtistUrl(String word, int pageNo, int pageSize) {
        // The artist search omits iscar, strategy and presell and adds client=kt.
        StringBuilder url = new StringBuilder(HOST_SEARCH);
        url.append("&all=");
        url.append(word);
        url.append("&pn=").append(pageNo);
        url.append("&rn=").append(pageSize);
        url.append("&uid=").append(App.getAppUid());
        url.append("&ver=").append(App.VERSION_NAME);
        url.append("&ft=").append("artist");
        url.append("&cluster=0");
        url.append("&encoding=utf8");
        url.append("&rformat=json");
        url.append("&mobi=1");
        url.append("&client=kt");
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return url.toString();
    }

    /**
     * 获取搜索歌曲请求
     *
     * @param word
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getSearchMusicUrl(String word, int pageNo, int pageSize) {
        // SEARCH_ALL, SEARCH_THEME and the spoken song-name search all route here.
        StringBuilder url = new StringBuilder(HOST_SEARCH);
        url.append("&all=");
        url.append(word);
        url.append("&pn=").append(pageNo);
        url.append("&rn=").append(pageSize);
        url.append("&uid=").append(App.getAppUid());
        url.append("&ver=").append(App.VERSION_NAME);
        url.append("&ft=").append("music");
        url.append("&cluster=0");
        url.append("&strategy=2012");
        url.append("&encoding=utf8");
        url.append("&rformat=json");
        url.append("&vermerge=1");
        url.append("&mobi=1");
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return url.toString();
    }

    /**
     * 获取搜索歌单请求
     *
     * @param word
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getSearchSongListUrl(String word, int pageNo, int pageSize) {
        // The playlist search sends from=mobile and no cluster or strategy fields.
        StringBuilder url = new StringBuilder(HOST_SEARCH);
        url.append("&all=");
        url.append(word);
        url.append("&pn=").append(pageNo);
        url.append("&rn=").append(pageSize);
        url.append("&uid=").append(App.getAppUid());
        url.append("&ver=").append(App.VERSION_NAME);
        url.append("&ft=").append("playlist");
        url.append("&encoding=utf8");
        url.append("&rformat=json");
        url.append("&mobi=1");
        url.append("&from=mobile");
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return url.toString();
    }

    /**
     * 获取搜索MV请求
     *
     * @param word
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getSearchMvUrl(String word, int pageNo, int pageSize) {
        // Uses ft=music like the song search. It differs only in the itemset, hasmkv and zt flags.
        StringBuilder url = new StringBuilder(HOST_SEARCH);
        url.append("&all=");
        url.append(word);
        url.append("&pn=").append(pageNo);
        url.append("&rn=").append(pageSize);
        url.append("&uid=").append(App.getAppUid());
        url.append("&ver=").append(App.VERSION_NAME);
        url.append("&ft=").append("music");
        url.append("&cluster=0");
        url.append("&strategy=2012");
        url.append("&encoding=utf8");
        url.append("&rformat=json");
        url.append("&mobi=1");
        url.append("&itemset=ksong");
        url.append("&hasmkv=1");
        url.append("&zt=1");
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append(DeviceUtils.VERSION_CODE);
        }
        return url.toString();
    }

    /**
     * 获取文字语音搜索歌曲请求
     *
     * @param word
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getYuYinSearchSongListUrl(String word, int pageNo, int pageSize) {
        // Delegates unchanged to the song search.
        return getSearchMusicUrl(word,
                pageNo, pageSize);
    }

    /**
     * 获取按歌词内容搜索请求
     *
     * @param lrcContent
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getYuYinSearchLrcUrl(String lrcContent, int pageNo, int pageSize) {
        // Reads the search host on every call instead of using HOST_SEARCH. Any exception during
        // the appends returns the part built so far.
        StringBuilder url = new StringBuilder(KuwoUrl.UrlDef.HOST_URL_SEARCH.getSafeUrl());
        try {
            // lrcContent is appended as given; getSearchRequest encodes it first.
            url.append("&lrccontent=");
            url.append(lrcContent);
            url.append("&pn=").append(pageNo);
            url.append("&rn=").append(pageSize);
            url.append("&uid=").append(App.getAppUid());
            url.append("&ver=").append(App.VERSION_NAME);
            url.append("&client=kt");
            url.append("&ft=").append("music");
            url.append("&plat=").append("car");
            url.append("&cluster=0");
            url.append("&strategy=2012");
            url.append("&ver=mbox");
            url.append("&show_copyright_off=1");
            url.append("&encoding=utf8");
            url.append("&rformat=json");
            url.append("&mobi=1");
            if (DeviceUtils.isShowPaySong()) {
                url.append("&vipver=").append(DeviceUtils.VERSION_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url.toString();
    }

    /**
     * 获取搜索请求
     *
     * @param word
     * @param type
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getSearchRequest(String word, OnlineType type, int pageNo, int pageSize) {
        // "" is returned for any type without a case below.
        String url = "";
        try {
            // If encoding fails, the raw word is passed on unchanged.
            word = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // type must be non-null, or the switch throws. SEARCH_ALL and SEARCH_THEME produce the
        // same song search.
        switch (type) {
            case SEARCH_ALL:
                url = getSearchMusicUrl(word, pageNo, pageSize);
                break;
            case SEARCH_MV:
                url = getSearchMvUrl(word, pageNo, pageSize);
                break;
            case SEARCH_ALBUM:
                url = getSearchAlbumUrl(word, pageNo, pageSize);
                break;
            case SEARCH_ARTIST:
                url = getSearchArtistUrl(word, pageNo, pageSize);
                break;
            case SEARCH_PLAYLIST:
                url = getSearchSongListUrl(word, pageNo, pageSize);
                break;
            case SEARCH_THEME:
                url = getSearchMusicUrl(word, pageNo, pageSize);
                break;
            case SEARCH_SONGNAME:
                url = getYuYinSearchSongListUrl(word,
                        pageNo, pageSize);
                break;
            case SEARCH_LRCCONTENT:
                url = getYuYinSearchLrcUrl(word, pageNo, pageSize);
                break;
        }
        return url;
    }

    private static String createSearchURL(String request) {
        String url = getCommonParams() + request;
        LogMgr.v(TAG, url);
        url = "http://search.zenrevik.cn/r.s?" + url;
        LogMgr.v(TAG, url);
        return url;
    }

    /**
     * Central encrypted path. "type=clog" becomes the common fields plus "type=clog". That text is
     * taken as platform-default bytes, DES-encrypted with the shared key, then Base64-encoded, and
     * Host is put in front. The readable query is logged first.
     */
    private static String createURL(String request) {
        String url = getCommonParams() + request;
        LogMgr.v(TAG, url);

        byte[] src = url.getBytes();
        byte[] des = KuwoDES.encrypt(src, src.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        String b64 = new String(Base64Coder.encode(des, des.length));

        url = Host + b64;
        LogMgr.v(TAG, url);
        return url;
    }

    /**
     * The same steps as createURL, except the encrypted text is appended to Host_N.
     */
    private static String createURL_N(String request) {
        String url = getCommonParams() + request;
        LogMgr.v(TAG, url);

        byte[] src = url.getBytes();
        byte[] des = KuwoDES.encrypt(src, src.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        String b64 = new String(Base64Coder.encode(des, des.length));

        url = Host_N + b64;
        LogMgr.v(TAG, url);
        return url;
    }

    /**
     * 上报信息
     *
     * @return
     */
    public static String getSendClientLogUrl() {
        // The query is just type=clog behind the common fields.
        return createURL("type=clog");
    }

    /**
     * 上报信息实时接口
     *
     * @return
     */
    public static String getSendRealtimeLogUrl() {
        // Returns the fixed LOGURL with no fields and no encryption.
        return LOGURL;
    }
    public static String getSendRealtimeLogUrlOld() {
        // Builds an encrypted type=ilog request through createURL.
        return createURL("type=ilog");
    }

    public static String getCheckCopyrightRequest() {
        StringBuilder url = new StringBuilder();
        url.append("type=ipdomain");
        // An encrypted query that contains only type=ipdomain behind the common fields.
        return createURL(url.toString());
    }

    /**
     * 获取相似歌曲、歌单
     *
     * @param cmd
     * @param rid
     * @param plNum
     * @param musicNum
     * @return
     */
    public static String getSimilarSongUrl(String cmd, long rid, int plNum, int musicNum) {
        // Returned readable, not encrypted. The login uid goes in uid and the app uid in devid,
        // the opposite of the builders that put the app uid in uid.
        int loginUid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        StringBuilder url = new StringBuilder(RCM_BASE_URL);
        url.append("&cmd=").append(cmd);
        url.append("&uid=").append(loginUid);
        url.append("&devid=").append(App.getAppUid());
        url.append("&rid=").append(rid);
        url.append("&plnum=").append(plNum);
        url.append("&musicnum=").append(musicNum);
        return url.toString();
    }

    /**
     * 获取精品乐圈个人标签列表信息/收听
     *
     * @param tagID
     * @param start
     * @param count
     * @param isSub
     */
    public static String getPanContentTagListRequest(long tagID, int start, int count, String isSub) {
        StringBuilder url = new StringBuilder();
        url.append("type=fan_List");
        url.append("&id=").append(tagID);
        // A negative start leaves out both start and count.
        if (start >= 0) {
            url.append("&start=").append(start);
            url.append("&count=").append(count);
        }
        // A null isSub leaves out issub. An empty string is still sent as "issub=".
        if (isSub != null) {
            url.append("&issub=").append(isSub);
        }
        return createURL(url.toString());
    }

    /**
     * 获取乐圈/长尾首页
     *
     * @return
     */
    public static String getPanContentHomeRequest() {
        StringBuilder url = new StringBuilder();
        url.append("type=fan_Home");
        return createURL(url.toString());
    }

    /**
     * 获取临时用户的URL
     */
    public static final String GET_TEMP_USER_URL = "http://ar.i.zenrevik.cn/US_NEW/kuwo/vuser";
    /**
     * Prefix for the cached image parameters; it ends in '?'.
     */
    private static String ARTISTPIC_URL = "http://artistpicserver.zenrevik.cn/pic.web?";
    /**
     * Prefix for getWelcomePicUrl.
     */
    private static String WELCOME_PIC_URL = "http://artistpic.zenrevik.cn/pic.web?";
    /**
     * This path and URL_BIND_VIP_TO_COUNT, VIP_INFO_GET_URL and VIP_NEW_PAY_URL carry no host and
     * must be joined to one.
     */
    public static final String COMMON_QUESTIONS_URL = "Car_Pay/faq.html";
    public static final String CACHE_VIP_DIALOG_CONFIG_URL = "http://vip1.zenrevik.cn/vip/v2/sysinfo?";
    public static final String URL_BIND_VIP_TO_COUNT = "vehicle/merge?";
    public static final String VIP_INFO_GET_URL = "vehicle/vipinfo?";


    public static final String VIP_NEW_PAY_HOST = "http://car-vip.zenrevik.cn/";
    public static final String VIP_NEW_PAY_TEST_HOST = "http://203.0.113.1:8080/";
    public static final String VIP_NEW_PAY_URL = "Car_Pay/index.html?";
    public static final String VIP_NEW_VERIFICATION_TEST_URL = "http://203.0.113.2/music.pay";
    public static final String VIP_NEW_VERIFICATION_URL = "http://musicpay.zenrevik.cn/music.pay";
    /**
     * Prefix for getUidUrl; the byte length and encoded text follow it.
     */
    private static String UID_FETCH_URL = "http://mreg.zenrevik.cn/regsvr.auth?";
    public static final String URL_MUSIC_LIB_PAY = "http://vip1.zenrevik.cn/vip_adv/v2/vipzone/carSongList?";
    public static final String URL_MUSIC_LIB_PAY_DEBUG = "http://console.ecom.zenrevik.cn/vip_adv/v2/vipzone/carSongList?";

    static String getDosoyUrl(String ukey) {
        // Package-private. Uses fixed product and source strings instead of the DeviceUtils
        // values, then encrypts as createURL does but appends to Host_N.
        StringBuilder url = new StringBuilder();
        url.append("user=").append(DeviceUtils.getDeviceId());
        url.append("&prod=").append("kwplayer_ar_8.8.0.0");
        url.append("&corp=kuwo");
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append("8.8.0.0");
        }
        url.append("&source=").append("kwplayer_ar_8.8.0.0_kw.apk");
        url.append("&");
        url.append("p2p=1&");
        url.append("type=dosoy&");
        // ukey is the last field and is appended unencoded.
        url.append("from=").append(ukey);
        String buf = url.toString();

        byte[] src = buf.getBytes();
        byte[] des = KuwoDES.encrypt(src, src.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        String b64 = new String(Base64Coder.encode(des, des.length));
        String get_url = Host_N + b64;
        return get_url;
    }

    public static String sendRecommend(){
        // Only builds and returns the URL; nothing is sent here. The query asks for a fixed set:
        // id 70, start 0, count 30, digest 5. It is encrypted and appended to Host_N.
        StringBuilder url = new StringBuilder();
        url.append("user=").append(DeviceUtils.getDeviceId());
        url.append("&prod=").append("kwplayer_ar_8.8.0.0");
        url.append("&corp=kuwo");
        if (DeviceUtils.isShowPaySong()) {
            url.append("&vipver=").append("8.8.0.0");
        }
        url.append("&source=").append("kwplayer_ar_8.8.0.0_kw.apk");
        url.append("&");
        url.append("type=get_qz_data&showtype=1&id=70&start=0&count=30&digest=5&hasmv=1&hasinner=1&kset=pad");
        String buf = url.toString();
        byte[] src = buf.getBytes();
        byte[] des = KuwoDES.encrypt(src, src.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        String b64 = new String(Base64Coder.encode(des, des.length));
        String get_url = Host_N + b64;
        return get_url;
    }

    public static StringBuilder buildOpenVipUrl(){
        // Returns the builder itself, so callers can append further fields before calling
        // toString.
        StringBuilder url = new StringBuilder();
        url.append(VIP_NEW_PAY_HOST).append(VIP_NEW_PAY_URL);
        // uid stays -1 if any step of the user-info lookup throws.
        int uid = -1;
        try{
            uid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        } catch (Exception e){

        }
        // The current time makes each call produce a different URL. The '?' before it and its
        // leading '&' give "?&random=".
        url.append("&random=").append(System.currentTimeMillis());
        url.append( "&uid=").append(uid)
                .append("&net_type=").append(NetworkStateUtil.getNetworkTypeName());
        return url;
    }

    /**
     * Used only as the first part of the signature in sendPhoneCodeUrl.
     */
    public static final String EMIAL_SECRET_KEY = "YOUR_SECRET_KEY" ;
    
    public static String ExitLoginUrl(String uid,String sid){
    	// Returns only the query: uid, sid and the device fields. It has no host and no
    	// encryption.
    	StringBuilder url = new StringBuilder();
    	url.append("uid=").append(uid);
    	url.append("&sid=").append(sid);
    	return appendRequestOtherUrl(url);
    }
    
    public static String sendPhoneCodeUrl(String mobile,int type){
    	StringBuilder url= new StringBuilder();
    	url.append("mobile=").append(mobile);
    	url.append("&type=").append(type);
    	url.append("&tm=");
    	// The timestamp is read once and used both in tm and in the signature, so the two match.
    	// The value is in milliseconds. With mobile "123", type 4 and time 1000, the inner hash
    	// input is "12341000".
    	long seconds = System.currentTimeMillis();
    	url.append(seconds);
    	url.append("&secret=");
    	// 签名：MD5(MD5(密钥)大写 + MD5(手机号+类型+时间)大写)，结果转大写
    	url.append(MD5.getMD5Str(MD5.getMD5Str(EMIAL_SECRET_KEY).toUpperCase()+MD5.getMD5Str(mobile+type+seconds).toUpperCase()).toUpperCase());
    	// The device fields are added after the secret and are outside the signature.
    	return  KSingUrlManagerUtils.createUrl(REGISTER_MOBILE_CODE, appendRequestOtherUrl(url).getBytes());
    }
    
    public static String SendPhoneLogin(String mobile,String code,String timestamp){
    	// The caller supplies tm as a string, and the code is appended as given.
    	StringBuilder url= new StringBuilder();
    	url.append("mobile=").append(mobile);
    	url.append("&code=").append(code);
    	url.append("&tm=").append(timestamp);
    	return  KSingUrlManagerUtils.createUrl(LOGIN_PHONE, appendRequestOtherUrl(url).getBytes());
    }

    public static String appendRequestOtherUrl(StringBuilder url) {
    	// Appends to the caller's builder, so that builder keeps the added fields after this
    	// returns.
    	url.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
    	url.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
    	url.append("&packageSign=").append(DeviceUtils.SIGN);
		url.append("&version=").append(DeviceUtils.VERSION_CODE);
		url.append("&dev_id=");
  		String appuid =App.getAppUid();
		// dev_id falls back to "0" when the app uid is null or empty.
		if(TextUtils.isEmpty(appuid)){
			url.append("0");
		}else{
			url.append(appuid);
		}
		url.append("&dev_name=").append(DeviceUtils.VERSION_NAME);
		
		url.append("&devType=");
		// All spaces are removed from the model, so "AB 12 X" becomes "AB12X".
		if(android.os.Build.MODEL.contains(" ")){
			url.append(android.os.Build.MODEL.replaceAll(" ", "").trim());
		} else {
			url.append(android.os.Build.MODEL);
		}
		
		url.append("&sx=").append(DeviceUtils.getKsingSecretKey());
		url.append("&from=android");
		url.append("&devResolution=");
		// Sent as width and height joined by '*', for example "1280*720".
		url.append(DeviceUtils.WIDTH+"*"+DeviceUtils.HEIGHT);
        return url.toString();
    }
}
