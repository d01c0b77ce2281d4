/*
 * Parses draw history XML. It builds a namespace-aware SAX parser, lets a HistoryXMLHandler
 * collect one HistoryData per Draw element, and returns that list. Parser or handler failures are
 * thrown to the caller.
 */
package net.gallatia.jpbingo5;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HistoryReadXML {
	public static List<HistoryData> readXml(InputSource source) throws Exception {
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which the handler matches on.
		saxFactory.setNamespaceAware(true);
		SAXParser parser = saxFactory.newSAXParser();
		XMLReader xmlReader = parser.getXMLReader();
		HistoryXMLHandler xmlHandler = new HistoryXMLHandler();
		xmlReader.setContentHandler(xmlHandler);
		xmlReader.parse(source); 
		// Return the historys
		return xmlHandler.getHistorys();
	}
}
