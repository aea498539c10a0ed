/*
 * Collects shield switches from the XML. Each element nested inside a root element that has a
 * non-empty, numeric showAd attribute becomes a map entry from its local name to that integer.
 * mInRoot and mInSuccess track whether parsing is inside root, and startDocument resets them.
 * shieldValue stays null until the first child element is seen.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 广告显示配置Handler
 * 
 */
public class ShieldParamHandler extends DefaultHandler {
	private final static String KEY_ROOTNODE = "root";
	private final static String VAL_SHOW_AD = "showAd";

	private final StringBuilder mBuffer = new StringBuilder();
	private boolean mInRoot;
	private boolean mInError;
	private boolean mInSuccess;

	HashMap<String, Integer> shieldValue;

	ShieldParamHandler() {
	}

	private void initialize() {
		mInRoot = true;
		mInError = false;
		mInSuccess = false;
	}

	@Override
	public void startDocument() throws SAXException {
		initialize();
	}

	private boolean isInSuccess() {
		return mInSuccess;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The first root element (matched case-insensitively) only clears mInRoot. Elements before
		// it, and root itself, add nothing to the map.
		if (mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
			mInRoot = false;
		} else if (!mInRoot && !mInError) {
			mInSuccess = true;
			startElementEx(localName, qName, attributes);
		}
	}

	private void startElementEx(String localName, String qName, Attributes attributes) {
		if (isInSuccess()) {
			try {
				if (shieldValue == null)
					shieldValue = new HashMap<String, Integer>(16);
				// A missing or empty showAd skips the element. A non-numeric value throws inside
				// the try and is dropped, and earlier entries are kept. Example: <CarMessage
				// showAd="0"/> stores CarMessage→0.
				String _value = attributes.getValue(VAL_SHOW_AD);
				if (!TextUtils.isEmpty(_value)) {
					int value = Integer.parseInt(_value);
					shieldValue.put(localName, value);
					// 开屏广告开关同时写入配置
					if (ShieldKeyInfo.NODE_CAR_KAIPING_AD.equalsIgnoreCase(localName)) {
						ConfMgr.setIntValue("ad", "CarKaipingAd", value, false);
					}
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		mBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// Closing root sets mInRoot again, so a later root element in the same document would be
		// read into the same map.
		if (!mInRoot) {
			if (KEY_ROOTNODE.equalsIgnoreCase(localName)) {
				mInRoot = true;
				mInError = false;
				if (mInSuccess) {
				} else {

				}
				mInSuccess = false;
			}
		}
		// Character data is collected but cleared at every element end; no value is ever taken
		// from element text.
		mBuffer.setLength(0);
	}

	@Override
	public void endDocument() throws SAXException {
	}

}
