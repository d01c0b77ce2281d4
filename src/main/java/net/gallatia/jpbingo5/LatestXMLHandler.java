/*
 * Reads a lottery-draw XML feed through SAX callbacks and collects each draw element into a
 * LatestData record, kept in a list read through getLatests. startDocument creates a fresh list.
 * startElement opens a new record at a draw tag and clears the text buffer at every start tag.
 * characters appends text only while a record is open, and endElement passes the buffered text to
 * the setter that matches the element's local name. Closing the draw element adds the record to
 * the list. Matching uses localName, which SAX fills only when the parser processes namespaces.
 */
package net.gallatia.jpbingo5;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LatestXMLHandler extends DefaultHandler {
    /**
     * Holds only the text seen since the most recent start tag, because startElement resets it and
     * endElement reads it.
     */
    private StringBuilder textContent = new StringBuilder();
    /**
     * The record being filled; it is non-null only between a draw start tag and its matching end
     * tag.
     */
    private LatestData latest;

    /**
     * Null until startDocument runs, so getLatests returns null if called before parsing starts.
     */
    private List<LatestData> latests;
    List<LatestData> getLatests() {
        return latests;
    }

    /**
     * Element local names compared by the switch in endElement; they must match the feed's tag
     * names exactly, including case.
     */
    private static final String DRAWSTRING = "draw";
    private static final String DRAWNO = "draw_no";
    private static final String DATE = "draw_date";
    private static final String NO1 = "no1";
    private static final String NO2 = "no2";
    private static final String NO3 = "no3";
    private static final String NO4 = "no4";
    private static final String NO5 = "no5";
    private static final String NO6 = "no6";
    private static final String NO7 = "no7";
    private static final String NO8 = "no8";
    private static final String SALES = "sales";
    private static final String BALLSET = "ball_set";
    private static final String WINNER1 = "winner1";
    private static final String WINNER2 = "winner2";
    private static final String WINNER3 = "winner3";
    private static final String WINNER4 = "winner4";
    private static final String WINNER5 = "winner5";
    private static final String WINNER6 = "winner6";
    private static final String WINNER7 = "winner7";
    private static final String PRIZE1 = "prize1";
    private static final String PRIZE2 = "prize2";
    private static final String PRIZE3 = "prize3";
    private static final String PRIZE4 = "prize4";
    private static final String PRIZE5 = "prize5";
    private static final String PRIZE6 = "prize6";
    private static final String PRIZE7 = "prize7";

    @Override
    public void startDocument() {
        // when the document starts, create the list
        latests = new ArrayList<>();
    }

    @Override
    public void characters(char[] chars, int startIndex, int length) {
        // Text outside a draw element is dropped. A parser may split one element's text over
        // several calls, which is why the text is appended rather than assigned.
        if (latest != null) {
            // append all the text content within chars, starting at startIndex,
            // into textContent
            textContent.append(chars, startIndex, length);
        }
    }

    @Override
    public void startElement(String namespaceURI,
                             String localName, String qName, Attributes attributes) {

        if (DRAWSTRING.equals(localName)) {
            // if we encounter a draw tag, create a LatestData to store its details
            latest = new LatestData();
        }
        // clear the text collected for the previous element
        textContent.setLength(0);
    }

    @Override
    public void endElement(String namespaceURI,
                           String localName, String qName) {
        // For a leaf element this is its whole text, e.g. <no1>07</no1> passes "07" to setNo1 as
        // is, without trimming or number parsing.
        String sValue = textContent.toString();

        // Element names with no case here, such as a wrapping root element, are ignored.
        switch (localName) {
            case DRAWNO:
                latest.setDrawNo(sValue);
                break;
            case DATE:
                latest.setDrawDate(sValue);
                break;
            case NO1:
                latest.setNo1(sValue);
                break;
            case NO2:
                latest.setNo2(sValue);
                break;
            case NO3:
                latest.setNo3(sValue);
                break;
            case NO4:
                latest.setNo4(sValue);
                break;
            case NO5:
                latest.setNo5(sValue);
                break;
            case NO6:
                latest.setNo6(sValue);
                break;
            case NO7:
                latest.setNo7(sValue);
                break;
            case NO8:
                latest.setNo8(sValue);
                break;
            case SALES:
                latest.setSales(sValue);
                break;
            case BALLSET:
                latest.setBallSet(sValue);
                break;
            case WINNER1:
                latest.setWinner1(sValue);
                break;
            case WINNER2:
                latest.setWinner2(sValue);
                break;
            case WINNER3:
                latest.setWinner3(sValue);
                break;
            case WINNER4:
                latest.setWinner4(sValue);
                break;
            case WINNER5:
                latest.setWinner5(sValue);
                break;
            case WINNER6:
                latest.setWinner6(sValue);
                break;
            case WINNER7:
                latest.setWinner7(sValue);
                break;
            case PRIZE1:
                latest.setPrize1(sValue);
                break;
            case PRIZE2:
                latest.setPrize2(sValue);
                break;
            case PRIZE3:
                latest.setPrize3(sValue);
                break;
            case PRIZE4:
                latest.setPrize4(sValue);
                break;
            case PRIZE5:
                latest.setPrize5(sValue);
                break;
            case PRIZE6:
                latest.setPrize6(sValue);
                break;
            case PRIZE7:
                latest.setPrize7(sValue);
                break;
            // The null check means a second closing draw tag with no new opening one adds nothing.
            case DRAWSTRING:
                // we are ending this draw's section, so add the previously
                // created draw and set it to null
                if (latest != null) {
                    latests.add(latest);
                    // Clearing the record makes characters ignore text until the next draw start
                    // tag.
                    latest = null;
                }
                break;
        }
    }

}
