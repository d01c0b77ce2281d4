/*
 * A SAX handler that turns each Number element into a StatData. startElement creates the record
 * and reads its id attribute, characters buffers text only while a record is open, and endElement
 * stores the trimmed text in the field matching the closing child element. A record is appended
 * when its Number element closes, so getStats returns records in document order. It is null before
 * parsing starts.
 */
package net.gallatia.jpbingo5;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StatXMLHandler extends DefaultHandler {
    private List<StatData> stats;
    private StatData stat;
    /**
     * Matched case-sensitively, so an element named number starts no record.
     */
    private static final String STATSTRING = "Number";
    private static final String IDSTRING = "id";
    private static final String BALLNO = "no";
    private static final String OPEN = "open";
    private static final String UNOPEN = "unopen";
    private static final String HOTOPEN = "hotopen";
    private static final String HOTUNOPEN = "hotunopen";
    private static final String COOLOPEN = "coolopen";
    private static final String COOLUNOPEN = "coolunopen";
    private StringBuilder textContent = new StringBuilder();

    List<StatData> getStats() {
        return stats;
    }

    @Override
    public void startDocument() {
        stats = new ArrayList<>();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (stat != null) {
            textContent.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        if (STATSTRING.equals(localName)) {
            stat = new StatData();
            // A missing or non-integer id attribute makes Integer.valueOf throw
            // NumberFormatException, ending the parse.
            stat.setId(Integer.valueOf(attributes.getValue(IDSTRING)));
        }
        textContent.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Because the buffer is cleared at each start tag, this is only the text since the most
        // recent element began.
        String sValue = textContent.toString().trim();
        switch (localName) {
            case BALLNO:
                stat.setBallno(sValue);
                break;
            case OPEN:
                stat.setOpen(sValue);
                break;
            case UNOPEN:
                stat.setUnopen(sValue);
                break;
            case HOTOPEN:
                stat.setHotopen(sValue);
                break;
            case HOTUNOPEN:
                stat.setHotunopen(sValue);
                break;
            case COOLOPEN:
                stat.setCoolopen(sValue);
                break;
            case COOLUNOPEN:
                stat.setCoolunopen(sValue);
                break;
            case STATSTRING:
                // Clearing stat also stops characters from collecting text outside any record.
                if (stat != null) {
                    stats.add(stat);
                    stat = null;
                }
                break;
            default:
                break;
        }
    }
}
