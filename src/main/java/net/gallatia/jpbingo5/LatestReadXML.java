/*
 * Parses latest-draw XML with a namespace-aware SAX parser, sends its events to a
 * LatestXMLHandler, and returns the LatestData list that handler collected. Parse failures are
 * thrown to the caller.
 */
package net.gallatia.jpbingo5;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LatestReadXML {
	public static List<LatestData> readXml(InputSource source) throws Exception {
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		saxFactory.setNamespaceAware(true);
		SAXParser parser = saxFactory.newSAXParser();
		XMLReader xmlReader = parser.getXMLReader();
		LatestXMLHandler xmlHandler = new LatestXMLHandler();
		xmlReader.setContentHandler(xmlHandler);
		xmlReader.parse(source); 
		// Return the latests
		return xmlHandler.getLatests();
	}
}
