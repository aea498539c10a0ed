/*
 * Parses shield XML bytes with a SAX parser into a ShieldParamHandler whose map holds the results.
 * It returns null when the input is null or when creating the parser or parsing throws, so a
 * caller only ever gets a handler whose parse ran to the end.
 */
package cn.zenrevik.mod.shield;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ShieldDownloadParser {

	public static ShieldParamHandler parserXml(byte[] xmlBytes) {
		if (xmlBytes == null)
			return null;
		ByteArrayInputStream in = null;
		ShieldParamHandler handler = new ShieldParamHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// ShieldParamHandler matches elements by localName, which only a namespace-aware parser fills.
		factory.setNamespaceAware(true);
		// Disabling external entities is best effort: if setting a feature throws, any feature
		// after it is skipped and the parser keeps its default settings.
		try {
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		try {
			SAXParser parser = factory.newSAXParser();
			in = new ByteArrayInputStream(xmlBytes);
			parser.parse(in, handler);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return handler;
	}
}
