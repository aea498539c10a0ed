/*
 * Turns an XML payload of online content into an OnlineRootInfo tree in one forward pass of an
 * Android pull parser. parse wraps the string in a stream and hands the parser to the private
 * loop, which reacts to start and end tags. A root tag creates the result, each section tag
 * creates a typed section object, and recognised item tags are converted by one of the get...Info
 * helpers and appended to the current section. The loop keeps the current section and the latest
 * Billboard in locals, so item tags must come after their section and tab tags after their
 * Billboard. Every attribute read goes through getFormatAttributeValue, and numeric reads fall
 * back to caller-supplied defaults.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.bean.PanContentInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineBanner;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineMvSquare;
import cn.zenrevik.base.bean.online.OnlinePanBanner;
import cn.zenrevik.base.bean.online.OnlinePanSquare;
import cn.zenrevik.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.GameInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RingInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.quku.UnicomFlowInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holder of static parsing helpers. Every method is static and the only mutable state lives in the
 * locals of one parser call, so separate parse calls share nothing but these constant strings.
 */
public class OnlineParser {

    /**
     * Attribute names passed verbatim to getAttributeValue. A few constants hold a different
     * string than their name suggests, so go by the value: ATTR_HAS_CLASSIFY reads issub and
     * ATTR_AUDIO_ADID reads audio_id.
     */
    private static final String ATTR_URL = "url";
    private static final String ATTR_INAPP = "inapp";
    private static final String ATTR_ANDROID_URL = "android_url";
    private static final String ATTR_APP_DESC = "app_desc";
    private static final String ATTR_APP_URL = "app_url";
    private static final String ATTR_AD_TYPE = "ad_type";
    private static final String ATTR_AD_TEXT = "ad_text";
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_MTYPE = "mtype";
    private static final String ATTR_MDIGEST = "mdigest";
    private static final String ATTR_MID = "mid";
    private static final String ATTR_COUNT = "count";
    private static final String ATTR_TOTAL = "total";
    private static final String ATTR_START = "start";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_ID = "id";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_DATA = "data";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_INFO = "info";
    private static final String ATTR_LABEL = "label";
    private static final String ATTR_DIGEST = "digest";
    private static final String ATTR_RID = "rid";
    private static final String ATTR_ARTIST = "artist";
    private static final String ATTR_ALBUM = "album";
    private static final String ATTR_DURATION = "duration";
    private static final String ATTR_FORMAT = "format";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_RES = "res";
    private static final String ATTR_HOT = "hot";
    private static final String ATTR_SMALL_IMG = "small_img";
    private static final String ATTR_PUBLISH = "publish";
    private static final String ATTR_YDRINGID = "yd_ringid";
    private static final String ATTR_CODEID = "codeid";
    private static final String ATTR_UPDATE_TIME = "update_time";
    private static final String ATTR_ISNEW = "isnew";
    private static final String ATTR_AUDIO_ADID = "audio_id";
    private static final String ATTR_FLOAT_ADID = "float_adid";
    private static final String ATTR_PIC_LABEL = "pic_label";
    private static final String ATTR_VERSION_STR = "version_str";
    private static final String ATTR_PROVIDER = "provider";
    private static final String ATTR_ARTIST_ID = "artist_id";
    private static final String ATTR_AR_URL = "ar_url";
    private static final String ATTR_FLAG = "flag";
    private static final String ATTR_MV_FLAG = "mvflag";
    private static final String ATTR_MV_QUALITY = "mvquality";
    private static final String ATTR_MINFO = "minfo";
    private static final String ATTR_KMARK = "kmark";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_SHOWTYPE = "showtype";
    private static final String ATTR_UNRINGID = "un_ringid";
    private static final String ATTR_TREND = "trend";
    private static final String ATTR_DISABLE = "disable";
    private static final String ATTR_ALBUMCNT = "albumcnt";
    private static final String ATTR_MVCNT = "mvcnt";
    private static final String ATTR_MUSICCNT = "musiccnt";
    private static final String ATTR_HAS_CLASSIFY = "issub";
    private static final String ATTR_RADIO_ID = "radio_id";
    private static final String ATTR_LISTENCNT = "listencnt";
    private static final String ATTR_INTRO = "intro";
    private static final String ATTR_COMPANY = "company";
    private static final String ATTR_EXTEND = "extend";
    private static final String ATTR_UPLOADER = "uploader";
    private static final String ATTR_UPTIME = "uptime";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_DATE = "date";
    private static final String ATTR_ADAPTED = "adapted";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_TAG = "tag";
    /**
     * fpay is read as an integer in getMusicInfo, where only the value 1 sets the new-pay flag.
     */
    private static final String ATTR_NEW_PAY_FLAG = "fpay";
    private static final String ATTR_DOWNCNT = "downcnt";

    /**
     * Element names recognised by the loop in parser. Start tags are matched with
     * equalsIgnoreCase, so Songlist and songlist both select getSongListInfo.
     */
    private static final String TAG_ROOT = "root";
    private static final String TAG_SECTION = "section";
    private static final String TAG_AD = "ad";
    private static final String TAG_AD_AR = "ad_ar";
    private static final String TAG_APP = "app";
    private static final String TAG_PANCONTENT = "pancontent"; // 酷盘接口
    private static final String TAG_GAME = "game";
    private static final String TAG_SONGLIST = "Songlist";
    private static final String TAG_RADIO = "radio";
    private static final String TAG_ALBUM = "album";
    private static final String TAG_MV = "mv";
    private static final String TAG_MVPL = "mvpl";
    private static final String TAG_LIST = "list";
    private static final String TAG_MUSIC = "music";
    private static final String TAG_BILLBOARD = "Billboard";
    private static final String TAG_TAB = "tab";
    private static final String TAG_RING = "ring";
    private static final String TAG_RINGPL = "ringpl";
    private static final String TAG_UNICOM_FLOW = "unicombag";
    private static final String TAG_ARTIST = "artist";

    /**
     * Values of a section's type attribute that getOnlineSection maps to concrete section classes.
     * TYPE_TEMPLATE_AREA and TYPE_AUTO_TAG are instead compared against element names in the loop,
     * and types without a branch in getOnlineSection fall through to OnlineList.
     */
    private static final String TYPE_BANNER = "banner";
    private static final String TYPE_LIST = "list";
    private static final String TYPE_MV = "mv";
    private static final String TYPE_MUSIC = "music";
    private static final String TYPE_SQUARE = "square";
    private static final String TYPE_MV_SQUARE = "mvsquare";
    private static final String TYPE_PAN_BANNER = "panBanner";
    private static final String TYPE_PAN_TAG_SQUARE = "panTagSquare";
    private static final String TYPE_PAN_SQUARE = "panSquare";
    private static final String TYPE_GAME_LIST = "gamelist";
    private static final String TYPE_RECAD = "recad";
    private static final String TYPE_FOCUSSKIN = "focusskin";
    private static final String TYPE_TEMPLATE_AREA = "qz_list";
    private static final String TYPE_AUTO_TAG = "autotag";


    /**
     * Attribute names read in getMusicInfo alongside the ATTR_ constants: pay_flag feeds the
     * charge type and cartype, below, feeds the car type.
     */
    private static final String PAY_FLAG = "pay_flag";

    private static final String DISABLE = "disable";

    private static final String CARTYPE = "cartype";

    /**
     * parse xml
     */
    public static OnlineRootInfo parse(String data) throws Exception {

        // Logs the whole raw payload at debug level before any parsing, so the text is logged even
        // when parsing later throws.
        LogMgr.d("OnlineParser", "data: " + data);

        // Xml.newPullParser returns a new parser on each call, so concurrent parse calls do not
        // share parser state.
        XmlPullParser parser = Xml.newPullParser();
        // getBytes() encodes with the platform default charset and the stream is then decoded as
        // UTF-8; on Android the default charset is UTF-8, so the text round-trips. A null data
        // throws NullPointerException at this point.
        parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8"); // 输入流

        // Exceptions from the pull parser, such as XmlPullParserException on malformed XML,
        // propagate out of parse unchanged, and no partial result is returned.
        return parser(parser);
    }

    /**
     * Drives the pull parser from its current event to END_DOCUMENT, building the result as tags
     * arrive. Start tags create objects or append items; end tags are used only to attach a
     * finished section to the root. Whenever the method returns normally, the result is null
     * unless a root tag was seen.
     */
    private static OnlineRootInfo parser(XmlPullParser pullParser)
            throws XmlPullParserException, IOException {
        // root_info is the result, section the latest section opened, and bb_info the latest
        // Billboard, which later tab tags attach to. Each holds only the most recent object, so
        // nesting is not tracked: items go to whichever section opened last, whatever element they
        // sit in.
        OnlineRootInfo root_info = null;
        BaseOnlineSection section = null;
        BillboardInfo bb_info = null;
        TabInfo tab_info = null;
        // getEventType yields START_DOCUMENT first, which matches no case. next() then advances
        // one event at a time, and text, comments and other event kinds fall through the switch
        // untouched.
        for (int i = pullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = pullParser
                .next()) {
            switch (i) {
                case XmlPullParser.START_TAG:
                    /** 解析列表信息 **/
                    if (TAG_ROOT.equalsIgnoreCase(pullParser.getName())) {
                        // Creates the container that closed sections are appended to, so the root
                        // tag must open before the first section closes.
                        root_info = getOnlineRootInfo();
                    } else if (TAG_SECTION.equalsIgnoreCase(pullParser.getName())) {
                        // Replaces the current section; items read afterwards go into this new
                        // object until the next section tag opens.
                        section = getOnlineSection(pullParser);
                    } else if (TAG_AD.equalsIgnoreCase(pullParser.getName()) || TAG_AD_AR.equalsIgnoreCase(pullParser.getName())) {
                        // 广告节点不解析
                    } else if (TAG_SONGLIST.equalsIgnoreCase(pullParser.getName())) {
                        // Each item helper reads only the attributes of the current start tag and
                        // never advances the parser, so child elements of an item are still
                        // visited by this loop as ordinary events. Item tags need a section to
                        // have opened earlier in the payload.
                        section.add(getSongListInfo(pullParser));
                    } else if (TAG_RADIO.equalsIgnoreCase(pullParser.getName())) {
                        section.add(getRadioInfo(pullParser));
                    } else if (TAG_ALBUM.equalsIgnoreCase(pullParser.getName())) {
                        section.add(getAlbumInfo(pullParser));
                    } else if (TAG_MV.equalsIgnoreCase(pullParser.getName())) {
                        section.add(getMvInfo(pullParser));
                    } else if (TAG_MVPL.equalsIgnoreCase(pullParser.getName())) {
                        section.add(getMvPlInfo(pullParser));
                    } else if (TAG_LIST.equalsIgnoreCase(pullParser.getName())) {
                        // A list element produces a generic BaseQukuItemList rather than a
                        // dedicated subclass.
                        section.add(getListInfo(pullParser));
                    } else if (TAG_MUSIC.equalsIgnoreCase(pullParser.getName())) {
                        section.add(getMusicInfo(pullParser));
                    } else if (TAG_APP.equalsIgnoreCase(pullParser.getName())
                            || TAG_PANCONTENT.equalsIgnoreCase(pullParser.getName())
                            || TAG_GAME.equalsIgnoreCase(pullParser.getName())) {
                    } else if (TAG_BILLBOARD.equalsIgnoreCase(pullParser.getName())) {
                        // The Billboard is kept in bb_info and also added to the section, so the
                        // same object serves as a section item and as the parent of the tabs that
                        // follow.
                        bb_info = getBillboardInfo(pullParser);
                        section.add(bb_info);
                    } else if (TAG_TAB.equalsIgnoreCase(pullParser.getName())) {
                        tab_info = getTabInfo(pullParser);
                        // Tabs attach to the latest Billboard, not to the section. A tab therefore
                        // needs a Billboard earlier in the payload, and tabs after a second
                        // Billboard go to that second one.
                        bb_info.addChild(tab_info);
                    } else if (TAG_RING.equalsIgnoreCase(pullParser.getName())) {
                    } else if (TAG_RINGPL.equalsIgnoreCase(pullParser.getName())) {
                    } else if (TAG_UNICOM_FLOW.equalsIgnoreCase(pullParser.getName())) {
                    } else if (TAG_ARTIST.equalsIgnoreCase(pullParser.getName())) {
                        // Matches the artist element, which is distinct from the artist attribute
                        // carried by album, music and mv tags.
                        section.add(getArtistInfo(pullParser));
                    } else if (TYPE_TEMPLATE_AREA.equalsIgnoreCase(pullParser.getName())) {
                        // qz_list and autotag are matched here as element names, even though their
                        // constants carry the TYPE_ prefix used for section types.
                        section.add(getTemplateAreaInfo(pullParser));
                    } else if (TYPE_AUTO_TAG.equalsIgnoreCase(pullParser.getName())) {
                        section.add(getAutoTagInfo(pullParser));
                    }
                    break;
                case XmlPullParser.END_TAG:

                    // Closing tags are compared case-sensitively, unlike the opening tags above. A
                    // section is appended to root only when it closes as exactly "section". The
                    // section object is appended once, at its close, after its items have already
                    // been added to it.
                    if (TAG_SECTION.equals(pullParser.getName())) {
                        root_info.add(section);
                    }
                    break;
            }
        }
        return root_info;
    }

    /**
     * Creates an empty root; no attributes of the root tag are read.
     */
    private static OnlineRootInfo getOnlineRootInfo() {
        OnlineRootInfo info = new OnlineRootInfo();
        return info;
    }

    /**
     * Builds a section from the section tag's attributes. The type attribute picks the subclass,
     * then every section gets the same paging, naming and ad fields whatever its subclass.
     */
    private static BaseOnlineSection getOnlineSection(XmlPullParser pullParser) {
        BaseOnlineSection info = null;

        // type is compared ignoring case, so 'Banner' selects OnlineBanner; a missing type arrives
        // as an empty string and takes the final else.
        String type = getFormatAttributeValue(pullParser, ATTR_TYPE);
        if (TYPE_BANNER.equalsIgnoreCase(type)) {
            info = new OnlineBanner();
        } else if (TYPE_LIST.equalsIgnoreCase(type)) {
            info = new OnlineList();
        } else if (TYPE_MV.equalsIgnoreCase(type)) {
            info = new OnlineMv();
        } else if (TYPE_MUSIC.equalsIgnoreCase(type)) {
            info = new OnlineMusic();
        } else if (TYPE_SQUARE.equalsIgnoreCase(type)) {
            info = new OnlineSquare();
        } else if (TYPE_MV_SQUARE.equalsIgnoreCase(type)) {
            info = new OnlineMvSquare();
        } else if (TYPE_PAN_BANNER.equalsIgnoreCase(type)) {
            info = new OnlinePanBanner();
        } else if (TYPE_PAN_SQUARE.equalsIgnoreCase(type)) {
            info = new OnlinePanSquare();
        } else if (TYPE_PAN_TAG_SQUARE.equalsIgnoreCase(type)) {
            info = new OnlinePanTagSquare();
        } else {
            // Unrecognised types, including gamelist, recad, focusskin and the empty string,
            // become an OnlineList.
            info = new OnlineList();
        }
        // The raw attribute text is stored, not the matched constant, so a section created by the
        // fallback keeps its original type, for example 'gamelist' on an OnlineList.
        info.setType(type);
        // Paging numbers default to 0 when absent or not a valid int: start='20' gives 20, while
        // start='' or start='x' gives 0.
        int start = getDefaultInteger(pullParser, ATTR_START, 0);
        info.setStart(start);
        int count = getDefaultInteger(pullParser, ATTR_COUNT, 0);
        info.setCount(count);
        int total = getDefaultInteger(pullParser, ATTR_TOTAL, 0);
        info.setTotal(total);
        String label = getFormatAttributeValue(pullParser, ATTR_LABEL);
        info.setLabel(label);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        // mid is read as a long, so ids beyond the int range such as 3000000000 are kept; an
        // invalid value gives 0.
        long mid = getDefaultLong(pullParser, ATTR_MID, 0);
        info.setMid(mid);
        String mdigest = getFormatAttributeValue(pullParser, ATTR_MDIGEST);
        info.setMdigest(mdigest);
        // Ad上的字段
        String app_desc = getFormatAttributeValue(pullParser, ATTR_APP_DESC);
        info.setAppDesc(app_desc);
        String app_url = getFormatAttributeValue(pullParser, ATTR_APP_URL);
        info.setAppUrl(app_url);
        String ad_text = getFormatAttributeValue(pullParser, ATTR_AD_TEXT);
        info.setAdText(ad_text);
        String android_url = getFormatAttributeValue(pullParser, ATTR_ANDROID_URL);
        info.setAndroidUrl(android_url);

        // action, img and ar_url are plain strings copied onto every section regardless of its
        // subclass.
        String attr_action = getFormatAttributeValue(pullParser, ATTR_ACTION);
        info.setAction(attr_action);

        String attr_img = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImg(attr_img);

        String ar_url = getFormatAttributeValue(pullParser, ATTR_AR_URL);
        info.setArUrl(ar_url);

        String ad_type = getFormatAttributeValue(pullParser, ATTR_AD_TYPE);
        info.setAdType(ad_type);

        // issub is stored through setHasClassfy and mtype through setMoreType, both as raw
        // strings.
        String issub = getFormatAttributeValue(pullParser, ATTR_HAS_CLASSIFY);
        info.setHasClassfy(issub);
        String mtype = getFormatAttributeValue(pullParser, ATTR_MTYPE);
        info.setMoreType(mtype);

        return info;
    }

    /**
     * Copies app attributes into an AppInfo. desc is preferred for the description, and intro is
     * used only when desc was empty.
     */
    private static AppInfo getAppInfo(XmlPullParser pullParser) {
        AppInfo info = new AppInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String version = getFormatAttributeValue(pullParser, ATTR_VERSION);
        info.setVersion(version);
        String publish = getFormatAttributeValue(pullParser, ATTR_PUBLISH);
        info.setPublish(publish);
        String provider = getFormatAttributeValue(pullParser, ATTR_PROVIDER);
        info.setProvider(provider);
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc);
        String url = getFormatAttributeValue(pullParser, ATTR_URL);
        info.setUrl(url);
        String inapp = getFormatAttributeValue(pullParser, ATTR_INAPP);
        info.setInApp(inapp);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String small_img = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(small_img);
        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        // The description is read back through the getter, so intro replaces it only when the desc
        // attribute was missing or empty: desc='a' with intro='b' stays 'a', while desc missing
        // with intro='b' gives 'b'.
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(intro);
        }
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isnew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isnew);
        return info;
    }

    /**
     * Same attribute mapping as getAppInfo, producing a GameInfo, including the intro fallback for
     * an empty description.
     */
    private static GameInfo getGameInfo(XmlPullParser pullParser) {
        GameInfo info = new GameInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String version = getFormatAttributeValue(pullParser, ATTR_VERSION);
        info.setVersion(version);
        String publish = getFormatAttributeValue(pullParser, ATTR_PUBLISH);
        info.setPublish(publish);
        String provider = getFormatAttributeValue(pullParser, ATTR_PROVIDER);
        info.setProvider(provider);
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc);
        String url = getFormatAttributeValue(pullParser, ATTR_URL);
        info.setUrl(url);
        String inapp = getFormatAttributeValue(pullParser, ATTR_INAPP);
        info.setInApp(inapp);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String small_img = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(small_img);
        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(intro);
        }
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isnew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isnew);
        return info;
    }

    /////////////// 列表信息
    private static SongListInfo getSongListInfo(XmlPullParser pullParser) {
        // Builds a song-list item. The image URL has its size marker rewritten, and descript falls
        // back from desc to intro.
        SongListInfo info = new SongListInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        // 接口目前返回是缩略图
        String imgUrl = getFormatAttributeValue(pullParser, ATTR_IMG);
        // Only the first matching marker is rewritten, checked in the order _100., _120., _150.,
        // and String.replace changes every occurrence of that marker. For example 'p_120.jpg'
        // becomes 'pb.jpg', and a URL with none of the markers is stored unchanged.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("_100.")) {
                imgUrl = imgUrl.replace("_100.", "b."); // 转换成大图地址
            } else if (imgUrl.contains("_120.")) {
                imgUrl = imgUrl.replace("_120.", "b.");
            } else if (imgUrl.contains("_150.")) {
                imgUrl = imgUrl.replace("_150.", "b.");
            }
        }
        info.setImageUrl(imgUrl);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        // For song lists desc feeds descript and info feeds a separate info field; getListInfo
        // instead puts info into descript and desc into description.
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescript(desc);
        String info_str = getFormatAttributeValue(pullParser, ATTR_INFO);
        info.setInfo(info_str);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        // intro is used only when desc was empty, so desc missing with intro='x' gives descript
        // 'x'.
        if (TextUtils.isEmpty(info.getDescript())) {
            info.setDescript(intro);
        }
        return info;
    }


    /**
     * Builds a generic list item. Unlike getSongListInfo it keeps the image URL as given and has
     * no intro fallback.
     */
    private static BaseQukuItemList getListInfo(XmlPullParser pullParser) {
        BaseQukuItemList info = new BaseQukuItemList();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String desc = getFormatAttributeValue(pullParser, ATTR_INFO);
        info.setDescript(desc);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        // issub is stored as the classify value, as it is for auto-tag and template-area items.
        String hasClassify = getFormatAttributeValue(pullParser, ATTR_HAS_CLASSIFY);
        info.setClassify(hasClassify);
        String desc2 = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc2);
        return info;
    }


    ////// radio
    private static RadioInfo getRadioInfo(XmlPullParser pullParser) {
        // Builds a radio item. id is kept as text, while radio_id is parsed into the integer cid,
        // so the two are independent fields.
        RadioInfo info = new RadioInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        // radio_id defaults to 0 when missing or not an int.
        info.setCid(getDefaultInteger(pullParser, ATTR_RADIO_ID, 0));
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);
        // listencnt is stored as text with no numeric parsing, so any value, including an empty
        // string, passes through.
        String listen_cnt = getFormatAttributeValue(pullParser, ATTR_LISTENCNT);
        info.setListenCnt(listen_cnt);

        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(intro);
        }
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        return info;
    }

    /**
     * Builds an auto-tag item with the same fields as getTemplateAreaInfo plus the data attribute.
     */
    private static AutoTagInfo getAutoTagInfo(XmlPullParser pullParser) {
        AutoTagInfo info = new AutoTagInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);

        String imgUrl = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(imgUrl);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String desc = getFormatAttributeValue(pullParser, ATTR_INFO);
        info.setDescript(desc);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);

        // data is stored as raw text; nothing here interprets it.
        String data = getFormatAttributeValue(pullParser, ATTR_DATA);
        info.setData(data);

        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);

        String hasClassify = getFormatAttributeValue(pullParser, ATTR_HAS_CLASSIFY);
        info.setClassify(hasClassify);
        String desc2 = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc2);
        return info;
    }

    /**
     * Builds a template-area item: info goes to descript and desc to description, with no intro
     * fallback.
     */
    private static TemplateAreaInfo getTemplateAreaInfo(XmlPullParser pullParser) {
        TemplateAreaInfo info = new TemplateAreaInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String imgUrl = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(imgUrl);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String desc = getFormatAttributeValue(pullParser, ATTR_INFO);
        info.setDescript(desc);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        String hasClassify = getFormatAttributeValue(pullParser, ATTR_HAS_CLASSIFY);
        info.setClassify(hasClassify);
        String desc2 = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc2);
        return info;
    }

    /**
     * Builds an album item; every field is stored as a string except artist_id, which is parsed as
     * a long.
     */
    private static AlbumInfo getAlbumInfo(XmlPullParser pullParser) {
        AlbumInfo info = new AlbumInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String artist = getFormatAttributeValue(pullParser, ATTR_ARTIST);
        info.setArtist(artist);
        String company = getFormatAttributeValue(pullParser, ATTR_COMPANY);
        info.setCompany(company);
        String publish = getFormatAttributeValue(pullParser, ATTR_PUBLISH);
        info.setPublish(publish);
        String hot = getFormatAttributeValue(pullParser, ATTR_HOT);
        info.setHot(hot);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        // artist_id defaults to 0 when missing or not a valid long; artist_id='abc' gives 0.
        info.setArtistID(getDefaultLong(pullParser, ATTR_ARTIST_ID, 0));
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc);
        return info;
    }

    /**
     * Builds an MV playlist item, taking descript from info and falling back to intro when info is
     * empty. Unlike getListInfo it does not read desc.
     */
    private static MvPlInfo getMvPlInfo(XmlPullParser pullParser) {
        MvPlInfo info = new MvPlInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String desc = getFormatAttributeValue(pullParser, ATTR_INFO);
        info.setDescript(desc);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);

        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        if (TextUtils.isEmpty(info.getDescript())) {
            info.setDescript(intro);
        }
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        return info;
    }

    /**
     * Builds an MV item. rid and duration are converted to numbers only when StringUtils.isNumeric
     * accepts the text; otherwise their setters are skipped and the MvInfo keeps whatever values
     * it starts with.
     */
    private static MvInfo getMvInfo(XmlPullParser pullParser) {
        MvInfo info = new MvInfo();
        String rid = getFormatAttributeValue(pullParser, ATTR_RID);
        if (StringUtils.isNumeric(rid)) {
            info.setRid(Long.valueOf(rid));
        }
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String artist = getFormatAttributeValue(pullParser, ATTR_ARTIST);
        info.setArtist(artist);
        String album = getFormatAttributeValue(pullParser, ATTR_ALBUM);
        info.setAlbum(album);
        String duration = getFormatAttributeValue(pullParser, ATTR_DURATION);
        if (StringUtils.isNumeric(duration)) {
            info.setDuration(Integer.valueOf(duration));
        }
        String format = getFormatAttributeValue(pullParser, ATTR_FORMAT);
        info.setFormat(format);
        String hot = getFormatAttributeValue(pullParser, ATTR_HOT);
        info.setHot(hot);
        String res = getFormatAttributeValue(pullParser, ATTR_RES);
        info.setRes(res);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String mvquality = getFormatAttributeValue(pullParser, ATTR_MV_QUALITY);
        info.setMvQuality(mvquality);
        // Every MV item is marked with the constant '1', whereas getMusicInfo takes this flag from
        // the mvflag attribute.
        info.setHasMv("1");
        String trend = getFormatAttributeValue(pullParser, ATTR_TREND);
        info.setTrend(trend);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);

        // uploader and uptime are stored as text and are read only for MV items.
        String uploader = getFormatAttributeValue(pullParser, ATTR_UPLOADER);
        info.setUploader(uploader);
        String uptime = getFormatAttributeValue(pullParser, ATTR_UPTIME);
        info.setUptime(uptime);
        return info;
    }

    /**
     * Builds a music item, the largest mapping in this class: numeric rid and duration, string
     * metadata, ad ids, and the payment and car flags.
     */
    private static MusicInfo getMusicInfo(XmlPullParser pullParser) {
        MusicInfo info = new MusicInfo();
        String rid = getFormatAttributeValue(pullParser, ATTR_RID);
        if (StringUtils.isNumeric(rid)) {
            info.setRid(Long.valueOf(rid));
        }
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String artist = getFormatAttributeValue(pullParser, ATTR_ARTIST);
        info.setArtist(artist);
        String album = getFormatAttributeValue(pullParser, ATTR_ALBUM);
        info.setAlbum(album);
        String duration = getFormatAttributeValue(pullParser, ATTR_DURATION);
        if (StringUtils.isNumeric(duration)) {
            info.setDuration(Integer.valueOf(duration));
        }
        // disable is stored as raw text with no interpretation here.
        String disable = getFormatAttributeValue(pullParser, ATTR_DISABLE);
        info.setDisable(disable);
        String format = getFormatAttributeValue(pullParser, ATTR_FORMAT);
        info.setFormat(format);
        String hot = getFormatAttributeValue(pullParser, ATTR_HOT);
        info.setHot(hot);
        String res = getFormatAttributeValue(pullParser, ATTR_RES);
        info.setRes(res);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String hasMv = getFormatAttributeValue(pullParser, ATTR_MV_FLAG);
        info.setHasMv(hasMv);
        String mvquality = getFormatAttributeValue(pullParser, ATTR_MV_QUALITY);
        info.setMvQuality(mvquality);
        String minfo = getFormatAttributeValue(pullParser, ATTR_MINFO);
        info.setMinfo(minfo);
        String kmark = getFormatAttributeValue(pullParser, ATTR_KMARK);
        info.setKmark(kmark);
        String trend = getFormatAttributeValue(pullParser, ATTR_TREND);
        info.setTrend(trend);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        String audioid = getFormatAttributeValue(pullParser, ATTR_AUDIO_ADID);
        // A missing or empty audio_id is replaced by '-1', so the stored audio id is never empty;
        // float_adid gets no such default and may be ''.
        if (TextUtils.isEmpty(audioid)) {
            audioid = "-1";
        }
        info.setAudioid(audioid);
        String msg_ad_id = getFormatAttributeValue(pullParser, ATTR_FLOAT_ADID);
        info.setFloatAdId(msg_ad_id);
        getFormatAttributeValue(pullParser, ATTR_PIC_LABEL);

        // pay_flag is parsed as a long with default 0 and then narrowed to int for the charge
        // type: pay_flag='2' gives 2, and a missing value gives 0.
        long chargetype = getDefaultLong(pullParser, PAY_FLAG, 0);
        info.setChargeType((int) chargetype);

        // Only fpay equal to 1 turns new-pay on; 0, 2, a missing value or non-numeric text all
        // leave it false.
        int nPay = getDefaultInteger(pullParser, ATTR_NEW_PAY_FLAG, 0);
        if (nPay == 1) {
            info.setNewPay(true);
        } else {
            info.setNewPay(false);
        }
        // cartype defaults to 0 when missing or not a valid int.
        int nCar = getDefaultInteger(pullParser, CARTYPE, 0);
        info.setCarType(nCar);
        return info;
    }


    /**
     * Decodes a fixed set of HTML entities and turns line-break tags into spaces. replaceAll
     * treats each pattern as a regular expression, but none of these patterns hold special
     * characters, so they match literally.
     */
    private static String filter(String str) {
        // Order matters: &amp; is decoded first, so '&amp;lt;' becomes '&lt;' and then '<', and
        // '&lt;br&gt;' is decoded to '<br>' before the break replacement turns it into a space. A
        // null str throws NullPointerException.
        return str.replaceAll("&amp;", "&").replaceAll("&nbsp;", " ").replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("<br>", " ").replaceAll("<br/>", " ");

    }

    /**
     * Builds a ring item. The id attribute goes into the rid field, and the name is stored twice,
     * as name and as title.
     */
    private static RingInfo getRingInfo(XmlPullParser pullParser) {
        RingInfo info = new RingInfo();
        String rid = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setRid(rid);
        String name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(name);
        info.setTitle(name);
        String artist = getFormatAttributeValue(pullParser, ATTR_ARTIST);
        info.setArtist(artist);
        String album = getFormatAttributeValue(pullParser, ATTR_ALBUM);
        info.setAlbum(album);
        // codeid is kept as text.
        String codeid = getFormatAttributeValue(pullParser, ATTR_CODEID);
        info.setCodeid(codeid);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        return info;
    }

    /**
     * Builds a ring-playlist item. Like getTabInfo it takes descript from desc with intro as
     * fallback, and it reads no small image.
     */
    private static RingPLInfo getRingPLInfo(XmlPullParser pullParser) {
        RingPLInfo info = new RingPLInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescript(desc);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);

        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        if (TextUtils.isEmpty(info.getDescript())) {
            info.setDescript(intro);
        }
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        return info;
    }

    /**
     * Builds a UnicomFlowInfo from five attributes, id, name, desc, img and small_img; extend,
     * isnew and intro are not read.
     */
    private static UnicomFlowInfo getUnicomFlowInfo(XmlPullParser pullParser) {
        UnicomFlowInfo info = new UnicomFlowInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescription(desc);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        return info;
    }

    /**
     * Builds a tab entry, which parser attaches to the current Billboard rather than to a section;
     * it also records the tab's own type attribute.
     */
    private static TabInfo getTabInfo(XmlPullParser pullParser) {
        TabInfo info = new TabInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescript(desc);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);

        String type = getFormatAttributeValue(pullParser, ATTR_TYPE);
        info.setType(type);

        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        if (TextUtils.isEmpty(info.getDescript())) {
            info.setDescript(intro);
        }
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        return info;
    }

    /**
     * Builds a Billboard; parser keeps the returned object in bb_info so that tab tags after it
     * become its children.
     */
    private static BillboardInfo getBillboardInfo(XmlPullParser pullParser) {
        BillboardInfo info = new BillboardInfo();

        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String desc = getFormatAttributeValue(pullParser, ATTR_DESC);
        info.setDescript(desc);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);
        // Unlike getRadioInfo, radio_id is kept as a string here, so a missing value is stored as
        // "" instead of 0.
        info.setRadioId(getFormatAttributeValue(pullParser, ATTR_RADIO_ID));
        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        if (TextUtils.isEmpty(info.getDescript())) {
            info.setDescript(intro);
        }
        // publish is stored as text.
        String publish = getFormatAttributeValue(pullParser, ATTR_PUBLISH);
        info.setPublish(publish);
        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);

        return info;
    }

    /**
     * Builds an artist item. Album, MV and music counts and radio_id are kept as strings, so an
     * absent count is '' rather than 0.
     */
    private static ArtistInfo getArtistInfo(XmlPullParser pullParser) {
        ArtistInfo info = new ArtistInfo();
        String id = getFormatAttributeValue(pullParser, ATTR_ID);
        info.setId(id);
        String cn_name = getFormatAttributeValue(pullParser, ATTR_NAME);
        info.setName(cn_name);
        String img_url = getFormatAttributeValue(pullParser, ATTR_IMG);
        info.setImageUrl(img_url);
        String img_url_small = getFormatAttributeValue(pullParser, ATTR_SMALL_IMG);
        info.setSmallImageUrl(img_url_small);
        String digest = getFormatAttributeValue(pullParser, ATTR_DIGEST);
        info.setDigest(digest);

        String albumcnt = getFormatAttributeValue(pullParser, ATTR_ALBUMCNT);
        info.setAlbumCount(albumcnt);
        String mvcnt = getFormatAttributeValue(pullParser, ATTR_MVCNT);
        info.setMVCount(mvcnt);
        String musiccnt = getFormatAttributeValue(pullParser, ATTR_MUSICCNT);
        info.setMusicCount(musiccnt);
        String radio_id = getFormatAttributeValue(pullParser, ATTR_RADIO_ID);
        info.setRadioId(radio_id);

        String extend = getFormatAttributeValue(pullParser, ATTR_EXTEND);
        info.setExtend(extend);
        String isNew = getFormatAttributeValue(pullParser, ATTR_ISNEW);
        info.setIsNew(isNew);
        return info;
    }

    /**
     * 广告内容
     */
    private static AdInfo getAdInfo(XmlPullParser pullParser) {
        // Fills an AdInfo from thirteen attributes, each stored as text with '' for any that are
        // missing; getAdHsyInfo performs the same mapping into AdHsyInfo.
        AdInfo info = new AdInfo();

        info.setId(getFormatAttributeValue(pullParser, ATTR_ID));
        info.setName(getFormatAttributeValue(pullParser, ATTR_NAME));
        info.setVersion(getFormatAttributeValue(pullParser, ATTR_VERSION));
        info.setPublish(getFormatAttributeValue(pullParser, ATTR_PUBLISH));
        info.setProvider(getFormatAttributeValue(pullParser, ATTR_PROVIDER));
        info.setDescription(getFormatAttributeValue(pullParser, ATTR_DESC));
        info.setUrl(getFormatAttributeValue(pullParser, ATTR_URL));
        info.setInApp(getFormatAttributeValue(pullParser, ATTR_INAPP));
        info.setImageUrl(getFormatAttributeValue(pullParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(pullParser, ATTR_SMALL_IMG));
        info.setExtend(getFormatAttributeValue(pullParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(pullParser, ATTR_ISNEW));
        info.setUpdateTime(getFormatAttributeValue(pullParser, ATTR_UPDATE_TIME));

        return info;
    }

    private static AdHsyInfo getAdHsyInfo(XmlPullParser pullParser) {

        // Same thirteen attributes as getAdInfo, read in the same order.
        AdHsyInfo info = new AdHsyInfo();

        info.setId(getFormatAttributeValue(pullParser, ATTR_ID));
        info.setName(getFormatAttributeValue(pullParser, ATTR_NAME));
        info.setVersion(getFormatAttributeValue(pullParser, ATTR_VERSION));
        info.setPublish(getFormatAttributeValue(pullParser, ATTR_PUBLISH));
        info.setProvider(getFormatAttributeValue(pullParser, ATTR_PROVIDER));
        info.setDescription(getFormatAttributeValue(pullParser, ATTR_DESC));
        info.setUrl(getFormatAttributeValue(pullParser, ATTR_URL));
        info.setInApp(getFormatAttributeValue(pullParser, ATTR_INAPP));
        info.setImageUrl(getFormatAttributeValue(pullParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(pullParser, ATTR_SMALL_IMG));
        info.setExtend(getFormatAttributeValue(pullParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(pullParser, ATTR_ISNEW));
        info.setUpdateTime(getFormatAttributeValue(pullParser, ATTR_UPDATE_TIME));
        return info;
    }


    private static PanContentInfo getPanContentInfo(XmlPullParser pullParser) {
        // Builds a PanContentInfo. desc feeds descript with intro as fallback and info is stored
        // separately, matching getSongListInfo except that the image URL is not rewritten.
        PanContentInfo info = new PanContentInfo();

        info.setId(getFormatAttributeValue(pullParser, ATTR_ID));
        info.setName(getFormatAttributeValue(pullParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(pullParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(pullParser, ATTR_SMALL_IMG));
        info.setDescript(getFormatAttributeValue(pullParser, ATTR_DESC));
        info.setInfo(getFormatAttributeValue(pullParser, ATTR_INFO));
        info.setDigest(getFormatAttributeValue(pullParser, ATTR_DIGEST));
        String intro = getFormatAttributeValue(pullParser, ATTR_INTRO);
        if (TextUtils.isEmpty(info.getDescript())) {
            info.setDescript(intro);
        }
        info.setExtend(getFormatAttributeValue(pullParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(pullParser, ATTR_ISNEW));
        return info;
    }

    /**
     * 获取某个属性的值，无值时返回空串
     *
     * @param parser 解析器
     * @param attrib 属性名称
     */
    private static String getFormatAttributeValue(XmlPullParser parser, String attrib) {
        // A null namespace makes the lookup match the attribute by name alone. Callers never see
        // null, since both a missing attribute and an explicit empty value come back as '', and
        // every intro fallback and numeric default in this class relies on that.
        String val = parser.getAttributeValue(null, attrib);
        if (TextUtils.isEmpty(val)) {
            val = "";
        }
        return val;
    }

    /**
     * Parses the attribute with Integer.valueOf and returns defaultVal when that throws. Because a
     * missing value is first turned into '', it fails parsing and takes the default too. '42'
     * gives 42 and '-3' gives -3, while ' 42' and '3000000000' both throw NumberFormatException
     * and give defaultVal.
     */
    private static int getDefaultInteger(XmlPullParser parser, String attrib, int defaultVal) {
        try {
            String val = getFormatAttributeValue(parser, attrib);
            // defaultVal doubles as the result variable: it is overwritten only when parsing
            // succeeds, so a failure leaves the caller's value in place.
            defaultVal = Integer.valueOf(val);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    /**
     * Long counterpart of getDefaultInteger with the same fallback rules: '3000000000' parses
     * here, while '1.5' or '' still give defaultVal.
     */
    private static long getDefaultLong(XmlPullParser parser, String attrib, long defaultVal) {
        try {
            String val = getFormatAttributeValue(parser, attrib);
            defaultVal = Long.valueOf(val);
        } catch (Exception e) {
        }
        return defaultVal;
    }
}
