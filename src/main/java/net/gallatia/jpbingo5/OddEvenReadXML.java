/*
 * Parses an oddeven XML stream with a namespace-aware SAX reader and returns the records its
 * OddEvenXMLHandler collected.
 */
package net.gallatia.jpbingo5;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class OddEvenReadXML {
    /**
     * Parser setup and parse errors propagate to the caller, and a document with no oddeven
     * elements gives an empty list.
     */
    static List<OddEvenData> readXml(InputSource inputSource) throws Exception {
        // =========Parsing XML using SAXParser========== //

        SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // Namespace awareness fills localName, which the handler compares against element names.
        xr.setFeature("http://xml.org/sax/features/namespaces", true);
        OddEvenXMLHandler handler = new OddEvenXMLHandler();
        xr.setContentHandler(handler);
        xr.parse(inputSource);
        return handler.getOddEvens();
    }
}
