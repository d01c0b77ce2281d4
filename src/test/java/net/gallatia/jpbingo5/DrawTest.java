/*
 * Drives the Draw tab, tab 4, through two rounds of toggling on then off. While the toggle is on,
 * each of the eight ball views must have no image and a running frame animation behind it. After
 * it is off, each animation must be stopped, and each image's index in FragmentDraw's private
 * myBall list, plus one, must fall in that ball's block of five.
 */
package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class DrawTest extends AppTestBase {
    private static final int[] BALLS = {R.id.imDrawBall1, R.id.imDrawBall2, R.id.imDrawBall3, R.id.imDrawBall4,
            R.id.imDrawBall5, R.id.imDrawBall6, R.id.imDrawBall7, R.id.imDrawBall8};

    @Test
    public void toggleAnimatesTheBallsThenDrawsOneNumberFromEachBlock() throws Exception {
        start();
        selectTab(4);
        FragmentDraw draw = page(4);
        // myBall is private, so reflection reads it; indexOf over it turns a shown image back into
        // its number.
        Field field = FragmentDraw.class.getDeclaredField("myBall");
        field.setAccessible(true);
        List<?> ballImages = (List<?>) field.get(draw);
        ToggleButton toggle = draw.getView().findViewById(R.id.btnToggle);
        for (int round = 0; round < 2; round++) {
            toggle.performClick();
            for (int id : BALLS) {
                ImageView ball = draw.getView().findViewById(id);
                assertNull(ball.getDrawable());
                assertTrue(((AnimationDrawable) ball.getBackground()).isRunning());
            }
            toggle.performClick();
            for (int block = 0; block < 8; block++) {
                ImageView ball = draw.getView().findViewById(BALLS[block]);
                assertFalse(((AnimationDrawable) ball.getBackground()).isRunning());
                int number = ballImages.indexOf(ball.getDrawable()) + 1;
                // Ball index b must show a number from b*5+1 to b*5+5; e.g. index 2 allows 11 to
                // 15.
                assertTrue("ball " + block + " is " + number, number > block * 5 && number <= block * 5 + 5);
            }
        }
        // After an even number of clicks the button reads "Draw" again.
        assertEquals("Draw", toggle.getText().toString());
    }
}
