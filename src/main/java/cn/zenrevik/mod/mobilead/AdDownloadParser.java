/*
 * Parses ad configuration XML bytes with a SAX parser that feeds every event to a new
 * AdParamHandler, and returns that handler only when parsing completes.
 */
package cn.zenrevik.mod.mobilead;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class AdDownloadParser {

	public static AdParamHandler parserXml(byte[] xmlData)
	{
		// Null input yields null, and so does any configuration, SAX or I/O error below, so
		// callers treat null as no usable configuration.
		if (xmlData == null) {
			return null;
		}
		AdParamHandler handler = new AdParamHandler();
		// 获取SAXParserFactory实例
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// AdParamHandler matches elements by localName, which only a namespace-aware parser fills.
		factory.setNamespaceAware(true);
		// External general and parameter entities and external DTD loading are switched off on the
		// factory before the parser is created from it.
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		ByteArrayInputStream is = null;
		// 获取SAXParser实例
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
			is = new ByteArrayInputStream(xmlData);
			parser.parse(is, handler);
			return handler;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * If the factory does not accept a feature, it keeps its default and parsing still goes ahead.
	 */
	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		}
	}

}
