/*
 * Parses a Number XML stream with a namespace-aware SAX reader and returns the StatData records
 * its StatXMLHandler collected.
 */
package net.gallatia.jpbingo5;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class StatReadXML {
    /**
     * Parse and setup failures propagate to the caller; a document with no Number elements gives
     * an empty list.
     */
    static List<StatData> readXml(InputSource inputSource) throws Exception {
        // =========Parsing XML using SAXParser========== //

        SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // Required so the handler receives element names in localName.
        xr.setFeature("http://xml.org/sax/features/namespaces", true);
        StatXMLHandler handler = new StatXMLHandler();
        xr.setContentHandler(handler);
        xr.parse(inputSource);
        return handler.getStats();
    }
}
