/*
 * Parses an ad configuration XML document with SAX, collecting dialog and button texts into the
 * payBtn map and audio ad timing into audioAdConfInfo. startDocument resets three flags.
 * startElement waits for an opening tag named root, in any case, and then passes every later
 * element to startElementEx, which matches element names and copies attributes. endElement routes
 * to endElementEx and then clears the text buffer that characters fills. Callers read the public
 * payBtn and audioAdConfInfo fields after the parse; on a fresh handler each stays null if no
 * matching element appeared.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.mobilead.audioad.AudioAdConfInfo;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdParamHandler extends DefaultHandler {
    /**
     * Attribute names are compared exactly as spelled, and several constants share one value:
     * ATTR_DIALOG_DES, ATTR_PAY_BTN_TEXT and ATTR_RENEW_BTN are all btnTitle.
     */
    private static final String ATTR__ADURL = "AdUrl";
    private static final String ATTR_ADRESOURCE = "mResource";
    private static final String ATTR_ADRESOURCEDESC = "mResourceDesc";
    private static final String ATTR_ADSERVICENUM = "serviceNum";
    private static final String ATTR_ADTEXT = "mAdText";
    private static final String ATTR_ADTYPE = "mAdType";
    private static final String ATTR_AD_ID = "adId";
    private static final String ATTR_ARTIST = "artist";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_DIALOG_DES = "btnTitle";
    private static final String ATTR_DIALOG_TITLE = "text";
    private static final String ATTR_DOWNLOAD_TIPS = "tipsText";
    private static final String ATTR_DOWNLOAD_TIPS_COLOR = "tipsColor";
    private static final String ATTR_DOWNLOAD_TIPS_COLOR_END = "tipsColorEnd";
    private static final String ATTR_DOWNLOAD_TIPS_COLOR_START = "tipsColorStart";
    private static final String ATTR_GAMETYPE = "game_type";
    private static final String ATTR_ICON = "icon";
    private static final String ATTR_ICONURL = "IconUrl";
    private static final String ATTR_ICON_URL = "iconUrl";
    private static final String ATTR_ID = "id";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_ISVISIBLE = "Visible";
    private static final String ATTR_LISTIME = "startPlayTime";
    private static final String ATTR_MIDTIME = "playInterval";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_NUMBER = "num";
    private static final String ATTR_OPEN_VIP_BUTTON = "openButton";
    private static final String ATTR_OPEN_VIP_IMG = "openImg";
    private static final String ATTR_OPEN_VIP_JUMP_URL = "openJumpUrl";
    private static final String ATTR_OPEN_VIP_TEXT = "openText";
    private static final String ATTR_PACKAGE = "package";
    private static final String ATTR_PAY_BTN_DESC = "btnDesc";
    private static final String ATTR_PAY_BTN_TEXT = "btnTitle";
    private static final String ATTR_PAY_DIALOG_SUBTITLE = "dialogSubTitle";
    private static final String ATTR_PIC = "pic";
    private static final String ATTR_PLAYNUM = "playNum";
    private static final String ATTR_POPUP_BUTTON = "popupText";
    private static final String ATTR_POPUP_IMG = "popupImg";
    private static final String ATTR_POPUP_TEXT = "popupBanner";
    private static final String ATTR_POP_BTN_BEGIN_DAY = "beginDay";
    private static final String ATTR_POP_BTN_END_DAY = "endDay";
    private static final String ATTR_POP_BTN_IMG = "buttonImg";
    private static final String ATTR_POP_BTN_TEXT = "buttonText";
    private static final String ATTR_POP_IMG = "popImg";
    private static final String ATTR_POP_NAME = "popName";
    private static final String ATTR_POP_POSITION = "popPosition";
    private static final String ATTR_POP_POSITION_AREA = "popPositionArea";
    private static final String ATTR_POP_POSITION_ID = "popPositionId";
    private static final String ATTR_POP_TEXT = "popText";
    private static final String ATTR_POP_TYPE = "popType";
    private static final String ATTR_REDDOT = "reddot";
    private static final String ATTR_RENEW_BTN = "btnTitle";
    private static final String ATTR_RENEW_TEXT = "text";
    private static final String ATTR_SELECTD = "selectd";
    private static final String ATTR_SHOP_ALLOWNET = "allowNet";
    private static final String ATTR_SHOP_BLUETOOTH = "blueToothConf";
    private static final String ATTR_SHOP_BUTTONAME = "buttonName";
    private static final String ATTR_SHOP_CARTOOTH = "mobileUnitConf";
    private static final String ATTR_SHOP_EARTOOTH = "headsetConf";
    private static final String ATTR_SHOP_ENDTIME = "endTime";
    private static final String ATTR_SHOP_HARDWARE = "HardwareConf";
    private static final String ATTR_SHOP_IMAGEURL = "imgUrl";
    private static final String ATTR_SHOP_IMAGEURLNEW = "imgUrlNew";
    private static final String ATTR_SHOP_ISPOP = "isPop";
    private static final String ATTR_SHOP_LINKURL = "linkUrl";
    private static final String ATTR_SHOP_POPMODE = "popMode";
    private static final String ATTR_SHOP_POPNUM = "PopNum";
    private static final String ATTR_SHOP_POPTIME = "popTime";
    private static final String ATTR_SHOP_SIDEBAR = "sidebarShopConf";
    private static final String ATTR_SHOP_SIDEBAR_IMAURL = "imgUrl";
    private static final String ATTR_SHOP_SIDEBAR_ISMODE = "isPop";
    private static final String ATTR_SHOP_SIDEBAR_LINKMODE = "linkMode";
    private static final String ATTR_SHOP_SIDEBAR_LINKURL = "linkUrl";
    private static final String ATTR_SHOP_SIDEBAR_TITLE = "title";
    private static final String ATTR_SHOP_TEXT = "text";
    private static final String ATTR_SHOP_TITLE = "title";
    private static final String ATTR_SHOP__NETTITLE = "topText";
    private static final String ATTR_SHOWPOSITION = "showPosition";
    private static final String ATTR_SHOWSTATE = "fullscreenShowState";
    private static final String ATTR_SHOW_VIVO_ICON = "show_vivo_icon";
    private static final String ATTR_SHOW_VIVO_TITLE = "show_vivo_title";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_SOURCE = "source";
    private static final String ATTR_SOURCE_TYPE = "source_type";
    private static final String ATTR_SRC = "src";
    private static final String ATTR_START_TIME = "startTime";
    private static final String ATTR_STOP_TIME = "stopTime";
    private static final String ATTR_SYS_FEED_INTERVAL = "interval";
    private static final String ATTR_SYS_FEED_IS_SEND = "is_send";
    private static final String ATTR_TRAFFIC_BUTTON = "songText";
    private static final String ATTR_TRAFFIC_IMG = "songImg";
    private static final String ATTR_TRAFFIC_TEXT = "songBanner";
    private static final String ATTR_URL = "url";
    private static final String ATTR_USEINNERWEBVIEW = "UseInnerWebView";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_VIVO_ICON = "vivo_icon";
    private static final String ATTR_VIVO_TITLE = "vivo_title";
    private static final String ATTR_VIVO_TITLE_CLICK = "vivo_title_click";
    private static final String ATTR_VIVO_TITLE_CLICK_TITLE = "vivo_title_click_title";
    /**
     * The wrapper element name is matched with equalsIgnoreCase, so Root or ROOT also open and
     * close the parsing scope.
     */
    private static final String KEY_ROOTNODE = "root";
    /**
     * The four payBtn sources and audioParam are matched ignoring case, while several names in
     * startElementEx are compared with equals and must match case exactly.
     */
    private static final String NODE_ACCVIP_ROOT = "downLoadButton";
    private static final String NODE_AUDIOAD_ROOT = "audioParam";
    private static final String NODE_BUSI_DIA_CLICK_CONF = "clickConf";
    private static final String NODE_BUSI_DIA_LIST = "GxhPopupList";
    private static final String NODE_CAROUSEL = "carousel";
    private static final String NODE_DOWN_RENEW_DIALOG = "downRenewDialog";
    private static final String NODE_FLOATAD_ROOT = "FloatAd";
    private static final String NODE_FLOWDATADIALOG = "FlowSong";
    private static final String NODE_FLOWDIALOG = "FlowPopup";
    private static final String NODE_GAMEINFO_ROOT = "game_node";
    private static final String NODE_GAMELIST_ROOT = "SearchGameList";
    private static final String NODE_GXHPOPUP = "GxhPopup";
    private static final String NODE_ITEMNODE_ROOT = "item_node";
    private static final String NODE_KAIPINGAD_ROOT = "KaipingAd";
    private static final String NODE_LYRICAD_SHOW = "LyricAdShowConf";
    private static final String NODE_MIND_RENEW_DIALOG = "remindRenewDialog";
    private static final String NODE_MOTOR = "motor";
    private static final String NODE_MOTORLIST = "motorList";
    private static final String NODE_PAY_BTN = "payButton";
    private static final String NODE_PLAYPAGEITEMLIST_ROOT = "PlayPageItemList";
    private static final String NODE_SIDEBAR_SHOP = "SidebarVipConf";
    private static final String NODE_SINGLE_BUY_BTN = "singleBuyBtn";
    private static final String NODE_SYS_FEED_ROOT = "SysFeed";
    private static final String NODE_VIVO_ROOT = "Vivo";
    /**
     * Keys under which startElementEx stores attribute values in payBtn; they are public so
     * readers of the map can look entries up by the same strings.
     */
    public static final String KEY_DESC = "key_desc";
    public static final String KEY_TEXT = "key_text";
    public static final String KEY_DOWN_RENEW_TEXT = "key_down_renew_text";
    public static final String KEY_DOWN_RENEW_BTN = "key_down_renew_btn";
    public static final String KEY_MIND_RENEW_TEXT = "key_mind_renew_text";
    public static final String KEY_MIND_RENEW_BTN = "key_mind_renew_btn";
    public static final String KEY_SINGLE_BUY_TEXT = "single_buy_key_text";
    public static final String KEY_SINGLE_BUY_DESC = "single_buy_key_desc";
    public static final String KEY_PAYDIAGLE_SUBTITLE = "paydialog_subtitle";
    /**
     * Text collected by characters since the last closing tag. It is not cleared at opening tags,
     * so for <a>x<b>y</b></a> the buffer holds xy when b closes and is empty again when a closes.
     */
    private final StringBuilder mBuffer = new StringBuilder();
    private boolean mInError;
    /**
     * True while the handler is outside the root element, either before it opens or after it
     * closes; startElement clears it on the root opening tag and endElement sets it again on the
     * root closing tag.
     */
    private boolean mInRoot;
    /**
     * Set at each element inside root and reset when root closes; startElementEx and endElementEx
     * act only while it is true.
     */
    private boolean mInSuccess;
    /**
     * Created by the first of downRenewDialog, remindRenewDialog, payButton or singleBuyBtn. A
     * repeated element overwrites its earlier values, and an absent attribute is stored as null
     * because Attributes.getValue returns null for it.
     */
    public HashMap<String, String> payBtn = null;
    /**
     * Replaced with a new instance at each audioParam element, so the last one in the document
     * wins.
     */
    public AudioAdConfInfo audioAdConfInfo = null;

    /**
     * Parses a decimal integer and returns -1 for null, empty or unparseable text, so 12 gives 12
     * while abc and the empty string give -1; a real value of -1 cannot be told apart from a
     * failure.
     */
    private int changeStr2Int(String s) {
        int i = -1;
        if (!TextUtils.isEmpty(s)) {
            try {
                i = Integer.parseInt(s);
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * SAX may deliver one element's text in several chunks, so each call appends rather than
     * replaces.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        this.mBuffer.append(ch, start, length);
    }

    public void endDocument() throws SAXException {
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        // Only a root closing tag seen while inside root resets the flags. Because matching is by
        // name alone, a nested element named root would end the scope at its own closing tag.
        if (!this.mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            this.mInRoot = true;
            this.mInError = false;
            if (!this.mInSuccess) {
            }
            this.mInSuccess = false;
        } else {
            // Every other closing tag, including those outside root, goes to endElementEx, which
            // checks mInSuccess itself.
            endElementEx(localName);
        }
        // Cleared after every closing tag so the next element's text does not start with this
        // one's.
        this.mBuffer.setLength(0);
    }

    /**
     * Overridable hook for closing tags. It runs before endElement clears the buffer, so
     * getContent still returns this element's text here.
     */
    protected void endElementEx(String localName) {
        if (isInSuccess()) {
            if ("game_node".equals(localName)) {
            }
            if (!ATTR_SHOP_BLUETOOTH.equals(localName)) {
                if (!NODE_ITEMNODE_ROOT.equals(localName)) {
                    if (NODE_GXHPOPUP.equalsIgnoreCase(localName)) {
                    }
                }
            }
        }
    }

    /**
     * Returns the buffered text passed through StringUtils.strip; it is meaningful only until
     * endElement clears the buffer after endElementEx.
     */
    protected String getContent() {
        return StringUtils.strip(this.mBuffer.toString());
    }

    /**
     * Called from startDocument. payBtn and audioAdConfInfo are left as they are, so a handler
     * reused for a second document keeps any entries the second document does not overwrite.
     */
    protected void initialize() {
        this.mInError = false;
        this.mInRoot = true;
        this.mInSuccess = false;
    }

    /**
     * Final, so subclasses can read but not redefine the gate that both Ex hooks test.
     */
    protected final boolean isInSuccess() {
        return this.mInSuccess;
    }

    public void startDocument() throws SAXException {
        initialize();
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // The first root opening tag enters the scope; elements seen before it are ignored because
        // mInRoot is still true.
        if (this.mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            this.mInRoot = false;
        } else if (!this.mInRoot && !this.mInError) {
            // Set before dispatch so the isInSuccess check in startElementEx passes even for the
            // first child element.
            this.mInSuccess = true;
            startElementEx(localName, name, attributes);
        }
    }

    /**
     * Overridable hook that matches the element name and copies attributes into payBtn or
     * audioAdConfInfo. Names are tested in order and the first match wins.
     */
    protected void startElementEx(String localName, String name, Attributes atts) {
        if (isInSuccess()) {
            // Both renewal dialogs store the text and btnTitle attributes under their own keys, so
            // down and remind entries can live in the same map.
            if (NODE_DOWN_RENEW_DIALOG.equalsIgnoreCase(localName)) {
                if (this.payBtn == null) {
                    this.payBtn = new HashMap<>();
                }
                this.payBtn.put(KEY_DOWN_RENEW_TEXT, atts.getValue("text"));
                this.payBtn.put(KEY_DOWN_RENEW_BTN, atts.getValue("btnTitle"));
            } else if (NODE_MIND_RENEW_DIALOG.equalsIgnoreCase(localName)) {
                if (this.payBtn == null) {
                    this.payBtn = new HashMap<>();
                }
                this.payBtn.put(KEY_MIND_RENEW_TEXT, atts.getValue("text"));
                this.payBtn.put(KEY_MIND_RENEW_BTN, atts.getValue("btnTitle"));
            } else if ("payButton".equalsIgnoreCase(localName)) {
                if (this.payBtn == null) {
                    this.payBtn = new HashMap<>();
                }
                this.payBtn.put(KEY_TEXT, atts.getValue("btnTitle"));
                this.payBtn.put(KEY_DESC, atts.getValue("btnDesc"));
            } else if (NODE_SINGLE_BUY_BTN.equalsIgnoreCase(localName)) {
                if (this.payBtn == null) {
                    this.payBtn = new HashMap<>();
                }
                this.payBtn.put(KEY_SINGLE_BUY_TEXT, atts.getValue("btnTitle"));
                this.payBtn.put(KEY_SINGLE_BUY_DESC, atts.getValue("btnDesc"));
                this.payBtn.put(KEY_PAYDIAGLE_SUBTITLE, atts.getValue(ATTR_PAY_DIALOG_SUBTITLE));
            } else if (NODE_FLOATAD_ROOT.equalsIgnoreCase(localName) || NODE_VIVO_ROOT.equalsIgnoreCase(localName) || NODE_GAMELIST_ROOT.equals(localName) || "game_node".equals(localName) || NODE_KAIPINGAD_ROOT.equals(localName) || NODE_PLAYPAGEITEMLIST_ROOT.equals(localName) || NODE_ITEMNODE_ROOT.equals(localName) || NODE_SYS_FEED_ROOT.equals(localName) || ATTR_SHOP_HARDWARE.equals(localName) || ATTR_SHOP_BLUETOOTH.equals(localName) || ATTR_SHOP_CARTOOTH.equals(localName) || ATTR_SHOP_EARTOOTH.equals(localName) || ATTR_SHOP_SIDEBAR.equals(localName)) {
            } else if (NODE_AUDIOAD_ROOT.equalsIgnoreCase(localName)) {
                // The three attribute strings are handed over unparsed, and a missing attribute
                // passes null to its setter.
                this.audioAdConfInfo = new AudioAdConfInfo();
                this.audioAdConfInfo.setIntervalTime(atts.getValue(ATTR_MIDTIME));
                this.audioAdConfInfo.setListenedTime(atts.getValue(ATTR_LISTIME));
                this.audioAdConfInfo.setPopNum(atts.getValue(ATTR_PLAYNUM));
            } else if (!NODE_ACCVIP_ROOT.equalsIgnoreCase(localName) && !NODE_SIDEBAR_SHOP.equalsIgnoreCase(localName) && !NODE_LYRICAD_SHOW.equalsIgnoreCase(localName) && !NODE_MOTORLIST.equalsIgnoreCase(localName) && !NODE_MOTOR.equalsIgnoreCase(localName) && !NODE_CAROUSEL.equalsIgnoreCase(localName) && !NODE_FLOWDIALOG.equalsIgnoreCase(localName) && !NODE_FLOWDATADIALOG.equalsIgnoreCase(localName) && !NODE_BUSI_DIA_LIST.equalsIgnoreCase(localName) && !NODE_GXHPOPUP.equalsIgnoreCase(localName) && NODE_BUSI_DIA_CLICK_CONF.equalsIgnoreCase(localName)) {
            }
        }
    }
}
