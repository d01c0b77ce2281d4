/*
 * Drives the main activity's menu actions (refresh, settings, rating, privacy) and its back-button
 * handling under Robolectric, using AppTestBase's start, idle, page and selectTab helpers and its
 * data folder. Most tests change a served data file on disk with replace, trigger the action, then
 * check the views and toasts that follow. The settings test covers the full round trip: the menu
 * opens SettingsActivity for a result, choosing a font style finishes it, and the returned result
 * makes the main activity finish and start a fresh MainActivity that uses the new text size.
 */
package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {

    @Test
    public void refreshReloadsTheCurrentTabAndPullToRefreshThePage() throws Exception {
        start();
        // Changing the draw number lets the assertion below tell a reloaded page from the one
        // loaded at start; replace fails first if the old text is not in the file.
        replace("latest.xml", "<draw_no>1234</draw_no>", "<draw_no>1235</draw_no>");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        TextView number = this.<FragmentLatest>page(0).getView().findViewById(R.id.tvLatestNo);
        assertEquals("1235", number.getText().toString());
        assertEquals("Refresh done", ShadowToast.getTextOfLatestToast());

        selectTab(2);
        TabLayout analysisTabs = activity.findViewById(R.id.analysis_tab);
        analysisTabs.getTabAt(1).select();
        idle();
        // The file is edited only after the odd/even subtab has loaded with 1.68%, so the 1.70%
        // expected in row 1 can only come from the refresh.
        replace("oddeven_100.xml", "<stat_prop>1.68%</stat_prop>", "<stat_prop>1.70%</stat_prop>");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        TableLayout oddEven = activity.findViewById(R.id.oddevenTable);
        assertEquals(45, oddEven.getChildCount());
        assertEquals(Arrays.asList("Proportion", "1.70%"), texts(oddEven.getChildAt(1)));

        selectTab(3);
        TabLayout chartTabs = activity.findViewById(R.id.stat_tab);
        chartTabs.getTabAt(1).select();
        idle();
        Files.delete(data.resolve("chart20_EN.png"));
        // Resetting here makes the count of 2 below cover only the toasts from this one refresh.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        // the chart "20" was asked for again and is gone now
        assertEquals(2, ShadowToast.shownToastCount());
        // Both toasts come from the same refresh: "Refresh done" is shown, and "No data found" is
        // shown after it as the latest.
        assertTrue(ShadowToast.showedToast("Refresh done"));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());

        replace("history100.xml", "<draw_no>1234</draw_no>", "<draw_no>1240</draw_no>");
        SwipeRefreshLayout pull = this.<FragmentHistory>page(1).getView().findViewById(R.id.historyRefreshlayout);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the test reads
        // mListener by reflection and calls onRefresh itself instead of simulating a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        idle();
        TableLayout history = this.<FragmentHistory>page(1).getView().findViewById(R.id.historyTable);
        // The first row starting with "No. 1240" shows that the pull reloaded the edited
        // history100.xml.
        assertEquals(12, history.getChildCount());
        assertTrue(texts(history.getChildAt(0)).get(0).startsWith("No. 1240"));
    }

    @Test
    public void refreshOnTheDrawTabDoesNothing() {
        start();
        // Tab 4 is the Draw tab. Refresh there shows no toast, and the reset before the click
        // makes the zero count cover only this click.
        selectTab(4);
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void chosenTextSizeClosesSettingsAndRestartsWithIt() {
        start();
        // This is the size under the default Medium setting. The final assertion compares against
        // it after the restart.
        float medium = labelSize();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The captured intent is reused below, both to build SettingsActivity and to deliver the
        // result back to the main activity.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settingsActivity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ListPreference fontStyle = screen.findPreference("FONT_STYLE");
        assertEquals("Medium", fontStyle.getValue());
        assertEquals(Arrays.asList("Small", "Medium", "Large"), Arrays.asList(fontStyle.getEntryValues()));
        // Setting the value directly, with no click, is enough to make the settings screen finish.
        fontStyle.setValue("Large");
        assertTrue(settingsActivity.isFinishing());

        // The result is RESULT_CANCELED with no data, yet the main activity still finishes and
        // starts MainActivity again.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The field is replaced with the restarted activity, so labelSize reads from the new
        // instance.
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        // Large is expected to be 20sp. applyDimension converts that to pixels with the new
        // activity's display metrics, and the comparison allows a tolerance of 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                activity.getResources().getDisplayMetrics()), labelSize(), 0.01f);
        assertTrue(labelSize() > medium);
    }

    @Test
    public void textSizeChosenAfterLeavingAndReturningStillClosesSettings() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Settings is built without MainActivity and cycled through pause, stop, restart, start
        // and resume. A font change must still finish it after that cycle.
        settings.pause().stop().restart().start().resume();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ((ListPreference) screen.findPreference("FONT_STYLE")).setValue("Small");
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrToastsAnError() {
        start();
        // With no activity registered for the market URI, rating starts nothing and shows an
        // "Error" toast.
        shadowOf(activity).clickMenuItem(R.id.action_rating);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.gallatia.jpbingo5"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        // Once a resolver for the exact market intent is registered, the same click starts that
        // intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(activity).clickMenuItem(R.id.action_rating);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void privacyOpensThePolicyPage() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://apps.example/android/jpbingo5/web/jpbingo5_privacypolicy.html", page.getDataString());
    }

    @Test
    public void backLeavesOnlyOnASecondPressWithinTwoSeconds() {
        start();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // At 2001 ms the two-second window has passed, so the next press counts as a first press
        // again: it shows a second toast and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // This press comes 1500 ms after the previous one, inside the two-second window, so it
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the text size, in pixels, of the first cell of row 1 in the Latest page's prize
     * table.
     */
    private float labelSize() {
        TableLayout prizes = this.<FragmentLatest>page(0).getView().findViewById(R.id.prizeTable);
        return ((TextView) ((TableRow) prizes.getChildAt(1)).getChildAt(0)).getTextSize();
    }

    /**
     * Decodes the file as UTF-8 and asserts that the old text is present, so an edited data file
     * fails here instead of silently leaving the data unchanged. String.replace changes every
     * occurrence before the content is written back.
     */
    private void replace(String file, String from, String to) throws Exception {
        String content = new String(Files.readAllBytes(data.resolve(file)), "UTF-8");
        assertTrue(content.contains(from));
        write(file, content.replace(from, to));
    }
}
