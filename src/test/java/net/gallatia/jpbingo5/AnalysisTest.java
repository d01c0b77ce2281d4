/*
 * Checks the Analysis tab, tab 2. The hot/cool test builds its table from a written XML of forty
 * numbers and checks the layout, flag colours and averages. Other tests check that two quick
 * refreshes do not duplicate rows, that odd/even blocks are built from the sample data, and that
 * toasts and empty views follow when the files are missing or unusable. Data files are written or
 * deleted before start(), so the first fetch already sees them.
 */
package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnalysisTest extends AppTestBase {

    @Test
    public void hotCoolShowsFortyBallsWithCountsFlagsAndAverages() throws Exception {
        // Number 1 is drawn 50 times and is the only one flagged hot-drawn. Number 2 has a
        // not-drawn count of 0, and every other number has 10 drawn and 4 not drawn; the asserts
        // below trace these values.
        StringBuilder xml = new StringBuilder("<HotCool>");
        for (int i = 1; i <= 40; i++) {
            xml.append(String.format("<Number id=\"%d\"><no>%02d</no><open>%d</open><unopen>%d</unopen>"
                            + "<hotopen>%s</hotopen><hotunopen>No</hotunopen><coolopen>No</coolopen>"
                            + "<coolunopen>No</coolunopen></Number>",
                    i, i, i == 1 ? 50 : 10, i == 2 ? 0 : 4, i == 1 ? "Yes" : "No"));
        }
        // Overwrites the copied sample file, so these forty numbers are what the tab shows.
        write("hotcool_100.xml", xml.append("</HotCool>").toString());
        start();
        selectTab(2);
        TableLayout table = activity.findViewById(R.id.statTable);
        // six pairs of rows: balls, then their counts; seven balls a row, five in the last
        assertEquals(12, table.getChildCount());
        assertEquals(7, ((TableRow) table.getChildAt(0)).getChildCount());
        assertEquals(5, ((TableRow) table.getChildAt(10)).getChildCount());
        // The counts row pairs drawn and not-drawn per ball: 50 and 4 for ball 1, then 10 and 0
        // for ball 2.
        assertEquals(Arrays.asList("50", "4", "10", "0"), texts(table.getChildAt(1)).subList(0, 4));

        // The count cell is itself a nested TableLayout; its first row's first TextView is ball
        // 1's drawn count.
        TextView hotOpen = (TextView) ((TableRow) ((TableLayout) ((TableRow) table.getChildAt(1)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(Color.WHITE, hotOpen.getCurrentTextColor());
        // The hot-drawn flag gives white text on HotColdRed.
        assertEquals(activity.getResources().getColor(R.color.HotColdRed), ((ColorDrawable) hotOpen.getBackground()).getColor());
        ImageView ball1 = (ImageView) ((TableRow) table.getChildAt(0)).getChildAt(0);
        ImageView ball2 = (ImageView) ((TableRow) table.getChildAt(0)).getChildAt(1);
        // Ball 2, whose not-drawn count is 0, gets the curBallColor background, while ball 1 has
        // none.
        assertNull(ball1.getBackground());
        assertEquals(activity.getResources().getColor(R.color.curBallColor), ((ColorDrawable) ball2.getBackground()).getColor());

        // (39 * 10 + 50) / 40 and (39 * 4) / 40, in whole numbers
        assertEquals("Average drawn: 11", ((TextView) activity.findViewById(R.id.tvAvgOpen)).getText().toString());
        assertEquals("Average not drawn: 3", ((TextView) activity.findViewById(R.id.tvAvgUnopen)).getText().toString());
    }

    @Test
    public void hotCoolRefreshedTwiceQuicklyShowsTheTableOnce() {
        start();
        selectTab(2);
        // Both refreshes are queued before idle runs either, yet the table must still hold 12
        // rows, not 24.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(12, ((TableLayout) activity.findViewById(R.id.statTable)).getChildCount());
    }

    @Test
    public void oddEvenShowsEachCombinationWithItsValues() {
        start();
        selectTab(2);
        TabLayout subTabs = activity.findViewById(R.id.analysis_tab);
        subTabs.getTabAt(1).select();
        idle();
        TableLayout table = activity.findViewById(R.id.oddevenTable);
        // Nine combinations of five rows each; combination k's rows start at k*5.
        assertEquals(9 * 5, table.getChildCount());
        assertEquals(8, ((TableRow) table.getChildAt(0)).getChildCount());
        assertEquals(Arrays.asList("Proportion", "1.68%"), texts(table.getChildAt(1)));
        assertEquals(Arrays.asList("Expected draws", "1.7"), texts(table.getChildAt(2)));
        assertEquals(Arrays.asList("Actual draws", "3"), texts(table.getChildAt(3)));
        assertEquals(Arrays.asList("Last occurrence", "1215"), texts(table.getChildAt(4)));
        // 1|7 was never drawn: its last occurrence is -1
        assertEquals(Arrays.asList("Last occurrence", "Never drawn"), texts(table.getChildAt(7 * 5 + 4)));
    }

    @Test
    public void failedDownloadsGiveTheNoDataToast() throws Exception {
        // With hotcool removed and oddeven cut down to a single combination, both loads on this
        // tab end in the toast, hence two toasts.
        Files.delete(data.resolve("hotcool_100.xml"));
        write("oddeven_100.xml", "<OddEven><oddeven><comb>1|7</comb></oddeven></OddEven>");
        start();
        // Clears the toasts from start-up, so the count covers only selecting the Analysis tab.
        ShadowToast.reset();
        selectTab(2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TableLayout) activity.findViewById(R.id.statTable)).getChildCount());
        assertTrue(((TextView) activity.findViewById(R.id.tvAvgOpen)).getText().toString().isEmpty());
    }
}
