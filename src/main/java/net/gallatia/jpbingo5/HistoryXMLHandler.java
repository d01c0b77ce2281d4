/*
 * SAX handler that turns a stream of Draw elements into HistoryData objects. startDocument resets
 * the list, and startElement opens a new record at each Draw and takes its id attribute.
 * characters buffers text while a record is open. endElement stores the trimmed text in the field
 * named by the closing tag, or adds the finished record to the list when Draw closes. Callers read
 * the result with getHistorys once parsing ends.
 */
package net.gallatia.jpbingo5;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class HistoryXMLHandler extends DefaultHandler {

    // XML nodes
    private static final String HISTORYSTRING = "Draw";
    private static final String IDSTRING = "id";
    private static final String DRAWNOSTRING = "draw_no";
    private static final String DRAWDATESTRING = "drawdate";
    private static final String NO1STRING = "no1";
    private static final String NO2STRING = "no2";
    private static final String NO3STRING = "no3";
    private static final String NO4STRING = "no4";
    private static final String NO5STRING = "no5";
    private static final String NO6STRING = "no6";
    private static final String NO7STRING = "no7";
    private static final String NO8STRING = "no8";
    private static final String BALLSETSTRING = "ball_set";

    // Need to use this object to return
    private List<HistoryData> historys;
    /**
     * Record being built; non-null only between a Draw start tag and its end tag.
     */
    private HistoryData history;

    List<HistoryData> getHistorys() {
        return this.historys;
    }

    /**
     * Text of the current element, cleared at every start tag so a closing tag sees only the text
     * since the last opening one. Appending covers SAX delivering one text node over several
     * characters calls.
     */
    private StringBuilder textContent = new StringBuilder();

    @Override
    public void startDocument() {
        // Initialize ArrayList only in the beginning.
        this.historys = new ArrayList<>();
        textContent.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside an open Draw record is dropped.
        if (history != null) {
            textContent.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (HISTORYSTRING.equals(localName)) {
            this.history = new HistoryData();
            // Integer.valueOf throws on a missing or non-numeric id attribute, which aborts the
            // whole parse.
            this.history.setId(Integer.valueOf(attributes.getValue(IDSTRING)));
        }
        textContent.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Example: <no3> 17 </no3> stores "17" in no3.
        String stringValue = textContent.toString().trim();
        switch (localName) {
            case DRAWNOSTRING:
                history.setDrawNo(stringValue);
                break;
            case DRAWDATESTRING:
                history.setDrawDate(stringValue);
                break;
            case NO1STRING:
                history.setNo1(stringValue);
                break;
            case NO2STRING:
                history.setNo2(stringValue);
                break;
            case NO3STRING:
                history.setNo3(stringValue);
                break;
            case NO4STRING:
                history.setNo4(stringValue);
                break;
            case NO5STRING:
                history.setNo5(stringValue);
                break;
            case NO6STRING:
                history.setNo6(stringValue);
                break;
            case NO7STRING:
                history.setNo7(stringValue);
                break;
            case NO8STRING:
                history.setNo8(stringValue);
                break;
            case BALLSETSTRING:
                history.setBallSet(stringValue);
                break;
            // An id child element, if present, replaces the id taken from the attribute.
            case IDSTRING:
                history.setId(Integer.valueOf(stringValue));
                break;
            // Adds the record and clears history so later text is ignored; falling through into
            // default has no effect.
            case HISTORYSTRING:
                if (this.history != null) {
                    historys.add(history);
                    this.history = null;
                }
            default:
                break;
        }
    }
}
