/*
 * Covers the Chart tab, tab 3. Each sub-tab loads its own chart image, shown whole, with a toast
 * when its file is missing. The requested file name follows the device locale, and pinches and
 * drags on a TouchImageView stay within the zoom limits and move the image by the finger's offset.
 * Helpers find a chart page by its "tab" argument, read the image matrix and build multi-touch
 * MotionEvents from x,y pairs.
 */
package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.InputDevice;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChartTest extends AppTestBase {

    @Test
    public void eachSubTabShowsItsOwnChartWhole() throws Exception {
        // Without the EN file for 10 draws, the first sub-tab gets no image and shows the toast,
        // while the 40-draw sub-tab still loads.
        Files.delete(data.resolve("chart10_EN.png"));
        start();
        selectTab(3);
        assertNull(chart("10").getDrawable());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        TabLayout subTabs = activity.findViewById(R.id.stat_tab);
        assertEquals("Last 40 draws", subTabs.getTabAt(2).getText().toString());
        subTabs.getTabAt(2).select();
        idle();
        TouchImageView chart = chart("40");
        Drawable image = chart.getDrawable();
        assertNotNull(image);
        assertEquals(320, image.getIntrinsicWidth());
        assertEquals(200, image.getIntrinsicHeight());
        // The fit is the smaller of the two ratios. E.g. a 720 by 900 view gives min(2.25, 4.5) =
        // 2.25.
        float fit = Math.min(chart.getWidth() / 320f, chart.getHeight() / 200f);
        assertEquals(fit, values(chart)[Matrix.MSCALE_X], 0.001f);
        // Exactly one toast across both sub-tabs: the one for the missing 10-draw chart.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void chartFileFollowsTheDeviceLanguage() throws Exception {
        Locale before = Locale.getDefault();
        // Each pair is a locale tag and the file suffix it must request: both Traditional Chinese
        // forms give TW, English gives EN, Simplified Chinese gives CN and French gives JP.
        String[][] cases = {{"zh-Hant-TW", "TW"}, {"zh-TW", "TW"}, {"en-US", "EN"}, {"zh-CN", "CN"}, {"fr-FR", "JP"}};
        try {
            for (String[] language : cases) {
                Locale.setDefault(Locale.forLanguageTag(language[0]));
                Files.deleteIfExists(data.resolve("chart10_" + language[1] + ".png"));
                // Only the expected name gets a file, so a non-null drawable proves that name was
                // requested.
                Files.copy(data.resolve("chart20_EN.png"), data.resolve("chart10_" + language[1] + ".png"));
                start();
                selectTab(3);
                assertNotNull(language[0], chart("10").getDrawable());
                // Deleting it again stops the next case from passing on this case's file.
                Files.delete(data.resolve("chart10_" + language[1] + ".png"));
            }
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assert fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void pinchZoomsWithinItsLimitsAndDragMovesTheChart() {
        start();
        selectTab(3);
        TouchImageView chart = chart("10");
        float fit = values(chart)[Matrix.MSCALE_X];
        float cx = chart.getWidth() / 2f, cy = chart.getHeight() / 2f;

        // Shrinking the half-span from 100 to 80 would zoom below the fit, so the clamp holds it
        // at fit.
        pinch(chart, 100, 80);
        assertEquals("pinching in stops at the whole chart", fit, values(chart)[Matrix.MSCALE_X], 0.001f);
        // 100 to 150 is an overall factor of 1.5, above the 1.2 checked.
        pinch(chart, 100, 150);
        float zoomed = values(chart)[Matrix.MSCALE_X];
        assertTrue(zoomed > fit * 1.2f);
        // Five pinches of 90 to 150, about 1.67 each, go far past four times, so the upper clamp
        // must stop the scale at fit*4.
        for (int i = 0; i < 5; i++) {
            pinch(chart, 90, 150);
        }
        assertEquals("at most four times the whole chart", fit * 4, values(chart)[Matrix.MSCALE_X], 0.001f);

        float x = values(chart)[Matrix.MTRANS_X];
        float y = values(chart)[Matrix.MTRANS_Y];
        // One finger down, a move of (+30, -20), then up. postTranslate works in view pixels, so
        // the translation changes by exactly that amount at any zoom.
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, cx, cy));
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, cx + 30, cy - 20));
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 60, cx + 30, cy - 20));
        assertEquals(x + 30, values(chart)[Matrix.MTRANS_X], 0.001f);
        assertEquals(y - 20, values(chart)[Matrix.MTRANS_Y], 0.001f);
    }

    private TouchImageView chart(String draws) {
        // page(3) is the chart tab's fragment; its child fragments are the sub-tab pages, told
        // apart by their "tab" argument.
        for (Fragment fragment : this.<FragmentStatTab>page(3).getChildFragmentManager().getFragments()) {
            if (draws.equals(fragment.getArguments().getString("tab"))) {
                return fragment.getView().findViewById(R.id.imgStatChart);
            }
        }
        throw new AssertionError("no chart page " + draws);
    }

    private static float[] values(TouchImageView chart) {
        float[] values = new float[9];
        chart.getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers at the centre, from halfSpan apart each side to toHalfSpan. */
    private static void pinch(TouchImageView chart, float halfSpan, float toHalfSpan) {
        float cx = chart.getWidth() / 2f, cy = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, cx - halfSpan, cy));
        // The second finger's index, 1, is packed into the action's pointer-index bits.
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                10, cx - halfSpan, cy, cx + halfSpan, cy));
        for (int step = 1; step <= 10; step++) {
            // Ten even steps; e.g. 100 to 150 gives half-spans 105, 110 and so on up to 150.
            float half = halfSpan + (toHalfSpan - halfSpan) * step / 10;
            // Event times rise 30, 50, ... 210 so the detector sees a gesture moving forward in
            // time.
            chart.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10 + step * 20, cx - half, cy, cx + half, cy));
        }
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                240, cx - toHalfSpan, cy, cx + toHalfSpan, cy));
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 250, cx - toHalfSpan, cy));
    }

    private static MotionEvent event(int action, long time, float... xy) {
        // xy holds one x,y pair per pointer, so count is half its length, and each pointer's id is
        // its index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Touchscreen source with unit precision, and zero meta state, button state, device, edge
        // flags and flags.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
