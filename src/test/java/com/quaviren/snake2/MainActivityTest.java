package com.quaviren.snake2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopLoops() {
        activity.moveSnake = false;
        activity.showSecondsToStart = false;
    }

    /** Waits in real time for the game loop, idling the main looper as the UI thread would. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void startShowsTheGameAndTheSnakeMovesAfterTheCountdown() throws Exception {
        assertNotNull(activity.findViewById(R.id.seekBar));
        activity.findViewById(R.id.btnStart).performClick();
        assertNotNull(activity.findViewById(R.id.imageView));
        TextView countdown = activity.findViewById(R.id.textView3);
        StringBuilder shown = new StringBuilder();
        waitFor(() -> {
            String text = countdown.getText().toString();
            if (!shown.toString().endsWith(text)) {
                shown.append(text);
            }
            return activity.moveSnake;
        });
        System.out.println("countdown shown: " + shown);
        assertEquals(0f, countdown.getAlpha(), 0f);
        waitFor(() -> !activity.snakeBody.getFirst().equals(new Point(180, 250)));
    }
}
