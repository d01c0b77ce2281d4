/*
 * Runs the whole app once and records each screen instead of asserting. It reads the launch intent
 * to find the launcher activity, selects every tab and, where the page has an analysis_tab or
 * stat_tab, each of its sub-tabs, then toggles the draw button on and off. Every stop goes through
 * show, which renders the decor view to a numbered PNG, prints the visible texts and any toast,
 * then clears toasts so the next screen reports only its own. Native graphics and the fixed
 * 360x720dp xhdpi screen give real pixels at a set size.
 */
package net.gallatia.jpbingo5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

/**
 * The start (host's part only): serves the data folder (-Ddata) with the stand-in server, launches
 * the manifest's launcher activity under Robolectric, shows each tab and sub-tab in turn, writes a
 * PNG picture of each screen to -Dout and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Launcher {
    private Path out;
    /**
     * Counter prefixed to file names, so the pictures sort in the order they were taken.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        out = Files.createDirectories(Paths.get(System.getProperty("out", "target/screens")));
        // Background tasks run inline, so idle alone lets each page finish loading before it is
        // drawn.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (AppServer server = new AppServer(Paths.get(System.getProperty("data", "stubs/data")))) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Taking the class from the manifest's launch intent runs whichever activity is the
            // launcher, with no class named here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            idle();
            TabLayout tabs = activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                idle();
                String name = tabs.getTabAt(i).getText().toString();
                TabLayout subTabs = subTabs(activity, i);
                if (subTabs == null) {
                    show(activity, name);
                } else {
                    for (int j = 0; j < subTabs.getTabCount(); j++) {
                        subTabs.getTabAt(j).select();
                        idle();
                        show(activity, name + " - " + subTabs.getTabAt(j).getText());
                    }
                }
            }
            // The lookup searches the whole activity, so it finds btnToggle on whichever page
            // holds it once that page exists.
            ToggleButton toggle = activity.findViewById(R.id.btnToggle);
            toggle.performClick();
            idle();
            toggle.performClick();
            idle();
            show(activity, "Draw, toggled on and off");
            // Prints whatever registrations the server recorded during the run.
            System.out.println("Registrations received: " + server.registrations());
        }
    }

    /**
     * Returns the page's analysis sub-tabs, else its stat sub-tabs, else null when the page has
     * neither.
     */
    private static TabLayout subTabs(Activity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View page = ((MyFragmentPagerAdapter) pager.getAdapter()).getRegisteredFragment(tab).getView();
        View analysis = page.findViewById(R.id.analysis_tab);
        return (TabLayout) (analysis != null ? analysis : page.findViewById(R.id.stat_tab));
    }

    private static void idle() {
        // Two seconds of virtual time per step, twice what the tests use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size on the configured screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Runs of other characters become one underscore; e.g. "Stats - Last 40 draws" as the
        // third screen becomes 03_Stats_Last_40_draws.png.
        Path file = out.resolve(String.format("%02d_%s.png", ++screen, name.replaceAll("[^A-Za-z0-9]+", "_")));
        try (OutputStream stream = new FileOutputStream(file.toFile())) {
            // PNG is lossless, so the quality argument of 100 does not affect it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + name + " (" + file + ")");
        printTexts(decor);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    /** Prints the texts of the views that are on screen. */
    private static void printTexts(View view) {
        // Hidden views and views with no part on screen are skipped with their whole subtree, so
        // off-screen pages print nothing.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            // Line breaks become spaces, so each text prints as a single indented line.
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            if (!text.isEmpty()) {
                System.out.println("   " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
