/*
 * A SAX handler that turns each oddeven element into an OddEvenData. startElement creates the
 * record and reads its id attribute, characters buffers text only while a record is open, and
 * endElement copies the trimmed buffer into the field named by the closing child. A record joins
 * the list when its oddeven element closes, so getOddEvens returns records in document order. It
 * is null before parsing starts.
 */
package net.gallatia.jpbingo5;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class OddEvenXMLHandler extends DefaultHandler {
    private List<OddEvenData> oddevens;
    private OddEvenData oddeven;
    private static final String ODDEVENSTR = "oddeven";
    private static final String IDSTRING = "id";
    private static final String COMB = "comb";
    private static final String STAT_PROP = "stat_prop";
    private static final String STAT_DRAWS = "stat_draws";
    private static final String ACTUAL_DRAWS = "actual_draws";
    private static final String LASTOCCUR = "lastoccur";
    /**
     * Shared buffer, cleared at every element start so each child's text is captured on its own.
     */
    private StringBuilder textContent = new StringBuilder();

    List<OddEvenData> getOddEvens() {
        return oddevens;
    }

    @Override
    public void startDocument() {
        oddevens = new ArrayList<>();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (oddeven != null) {
            textContent.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        if (ODDEVENSTR.equals(localName)) {
            oddeven = new OddEvenData();
            // Integer.valueOf throws NumberFormatException if the id attribute is missing or not
            // an integer, which ends the parse.
            oddeven.setId(Integer.valueOf(attributes.getValue(IDSTRING)));
        }
        textContent.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Trimming drops whitespace around the text, e.g. text " abc " inside comb is stored as
        // "abc".
        String sValue = textContent.toString().trim();
        switch (localName) {
            case COMB:
                oddeven.setComb(sValue);
                break;
            case STAT_PROP:
                oddeven.setStatProp(sValue);
                break;
            case STAT_DRAWS:
                oddeven.setStatDraws(sValue);
                break;
            case ACTUAL_DRAWS:
                oddeven.setActualDraws(sValue);
                break;
            case LASTOCCUR:
                oddeven.setLastOccur(sValue);
                break;
            case ODDEVENSTR:
                // Clearing oddeven also stops characters from buffering text between records.
                if (oddeven != null) {
                    oddevens.add(oddeven);
                    oddeven = null;
                }
                break;
            default:
                break;
        }
    }
}
