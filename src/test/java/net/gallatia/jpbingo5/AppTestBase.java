/*
 * Shared fixture for the app tests. Before each test it copies the data folder (-Ddata, default
 * stubs/data) into a fresh temporary folder and builds AppServer on that copy; after the test it
 * closes the server. Tests change files through data or write, then call start(), drive the app
 * with selectTab and idle, and inspect it with page and texts.
 */
package net.gallatia.jpbingo5;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.AppServer;

/**
 * Runs MainActivity as the manifest joins it, against the stand-in server serving a copy of the
 * sample data, with the app's background tasks run inside execute().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Path data;
    protected AppServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws IOException {
        // Each test gets its own copy, so deleting or rewriting files cannot affect the next test.
        data = folder.getRoot().toPath();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(System.getProperty("data", "stubs/data")))) {
            for (Path file : files) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        server = new AppServer(data);
        // With tasks run inline, a test needs only idle() to see loaded data, with no waiting on
        // other threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.close();
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Advances the paused main looper by one second of virtual time, running the work posted
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected void selectTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(position).select();
        idle();
    }

    /** The page fragment at that position of the main pager. */
    protected <T> T page(int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Unchecked cast: the caller's type argument picks the fragment class, and a wrong one
        // fails only where the result is used.
        return (T) ((MyFragmentPagerAdapter) pager.getAdapter()).getRegisteredFragment(position);
    }

    protected void write(String name, String content) throws IOException {
        // Creates or replaces a file in the copied folder; the app sees it on its next load.
        Files.write(data.resolve(name), content.getBytes("UTF-8"));
    }

    /** The texts of all TextViews below the view, in order. */
    protected static List<String> texts(View view) {
        // Walks depth-first. A TextView, or any subclass such as a Button, adds its own text and
        // stops; a ViewGroup recurses through its children in order; other views add nothing.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
