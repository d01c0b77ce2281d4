/*
 * Covers the Latest tab, tab 0: the header of the latest draw, the prize table including the case
 * where an amount is "-", the 3x3 ball card with FREE in the centre, and the version text last on
 * the page. It also covers failures: missing or truncated files give the toast, tearing down right
 * after quick refreshes must not crash, and with no network each data page shows the error dialog
 * and the server records no registration.
 */
package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LatestTest extends AppTestBase {

    @Test
    public void showsTheLatestDrawPrizesAndBallCard() {
        start();
        View view = this.<FragmentLatest>page(0).getView();
        assertEquals(Arrays.asList("1234", "2026/12/12", "Ball set C"),
                texts(view).subList(0, 3));
        TableLayout prizes = view.findViewById(R.id.prizeTable);
        // A header row plus seven prize rows.
        assertEquals(8, prizes.getChildCount());
        assertEquals(Arrays.asList("Prize", "Winners", "Amount (yen)"), texts(prizes.getChildAt(0)));
        assertEquals(Arrays.asList("1st", "1", "12,000,000"), texts(prizes.getChildAt(1)));
        assertEquals(Arrays.asList("7th", "48,000", "200"), texts(prizes.getChildAt(7)));

        TableLayout balls = view.findViewById(R.id.ballTable);
        assertEquals(3, balls.getChildCount());
        for (int row = 0; row < 3; row++) {
            TableRow cells = (TableRow) balls.getChildAt(row);
            assertEquals(3, cells.getChildCount());
            for (int column = 0; column < 3; column++) {
                if (row == 1 && column == 1) {
                    assertEquals(Arrays.asList("FREE"), texts(cells.getChildAt(column)));
                } else {
                    assertTrue(cells.getChildAt(column) instanceof LinearLayout);
                }
            }
        }
        List<String> texts = texts(view);
        assertTrue(texts.get(texts.size() - 1).endsWith("Version 1.0"));
    }

    @Test
    public void prizesNotYetPublishedShowTheNoticeInsteadOfAmounts() throws Exception {
        // Changes only the 5th prize amount to "-" in a copy of the sample file.
        write("latest.xml", new String(Files.readAllBytes(data.resolve("latest.xml")), "UTF-8")
                .replace("<prize5>1,920</prize5>", "<prize5>-</prize5>"));
        start();
        TableLayout prizes = this.<FragmentLatest>page(0).getView().findViewById(R.id.prizeTable);
        assertEquals(8, prizes.getChildCount());
        // With one amount set to "-", the 1st and 7th rows show blank cells, and the 3rd row's
        // winners cell holds the notice.
        assertEquals(Arrays.asList("1st", "", ""), texts(prizes.getChildAt(1)));
        assertEquals(Arrays.asList("3rd", "Not yet available", ""), texts(prizes.getChildAt(3)));
        assertEquals(Arrays.asList("7th", "", ""), texts(prizes.getChildAt(7)));
    }

    @Test
    public void leavingRightAfterTwoQuickRefreshesDoesNotCrash() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The activity is destroyed before idle delivers the queued results; the test passes as
        // long as that delivery throws nothing.
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void missingOrBadDataGivesTheNoDataToast() throws Exception {
        Files.delete(data.resolve("latest.xml"));
        // latest.xml is gone and the history XML is cut off mid-element, so both loads fail,
        // giving exactly two toasts.
        write("history100.xml", "<History><Draw id=\"1\"><draw_no>1</draw_no>");
        start();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TableLayout) this.<FragmentLatest>page(0).getView().findViewById(R.id.prizeTable)).getChildCount());
        // A well-formed but empty history still counts as no data: reloading it adds a third
        // toast.
        write("history100.xml", "<History></History>");
        this.<FragmentHistory>page(1).loadData();
        idle();
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkShowsTheErrorDialogOnEveryDataPage() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Null active network info makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        selectTab(3);
        // Latest, History, Hot/Cool, Odd/Even and the first two chart pages
        assertEquals(6, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals("No network connection. Please check your connection and try again.",
                    shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
        }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.registrations().size());
    }
}
