/*
 * Checks the History tab: one table row per draw from the sample data, each with a label cell and
 * a ball card, and alternating row colours. It also checks that two quick refreshes do not
 * duplicate rows, and that HistoryReadXML rejects a Draw whose id is not a number.
 */
package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;
import org.xml.sax.InputSource;

public class HistoryTest extends AppTestBase {

    @Test
    public void showsOneRowPerDrawWithLabelAndBallCard() {
        start();
        TableLayout history = this.<FragmentHistory>page(1).getView().findViewById(R.id.historyTable);
        assertEquals(12, history.getChildCount());
        TableRow first = (TableRow) history.getChildAt(0);
        // Draw number, date and ball set are joined by line breaks in a single TextView.
        assertEquals("No. 1234\n2026/12/12\nBall set C", texts(first.getChildAt(0)).get(0));
        TableLayout card = (TableLayout) first.getChildAt(1);
        assertEquals(3, card.getChildCount());
        // FREE is the card's only text; its other cells contain no TextView.
        assertEquals(Arrays.asList("FREE"), texts(card));
        int color0 = ((ColorDrawable) history.getChildAt(0).getBackground()).getColor();
        int color1 = ((ColorDrawable) history.getChildAt(1).getBackground()).getColor();
        assertNotEquals(color0, color1);
        // Colours alternate by row, so row 2 matches row 0.
        assertEquals(color0, ((ColorDrawable) history.getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void refreshingTwiceQuicklyShowsTheTableOnce() {
        start();
        selectTab(1);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(12, ((TableLayout) activity.findViewById(R.id.historyTable)).getChildCount());
    }

    @Test(expected = NumberFormatException.class)
    public void drawWithoutNumericIdFailsTheParse() throws Exception {
        // Parsing the id "x" as a number throws NumberFormatException, which the test expects to
        // pass out of readXml.
        HistoryReadXML.readXml(new InputSource(new StringReader(
                "<History><Draw id=\"x\"><draw_no>1</draw_no></Draw></History>")));
    }
}
