/*
 * Robolectric tests for MainActivity's snake game, run with native graphics so the drawn bitmap
 * can be read. Each test drives the activity through its buttons and fields and checks the board,
 * labels, sound and interstitial ad. The game advances in real time, so the tests poll with
 * waitFor and idle the main looper between checks to let posted UI updates run. To change the
 * board safely, a test pauses the loop, edits the snake or apple lists, and resumes. setUp builds
 * a fresh activity before each test, and stopLoops clears its movement flags afterwards.
 */
package com.quaviren.snake2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Holds the shadow of the most recently created MediaPlayer. It is volatile because the create
     * listener may run on a thread other than the one the assertions run on.
     */
    private volatile ShadowMediaPlayer sound;

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Captures every new player's shadow, so a test can read the state of the eating sound
        // after it plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = shadow);
        // setup() takes the activity through create, start and resume, so the setup screen is
        // shown and the interstitial has been requested before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopLoops() {
        // Clears both flags the running game checks, so that the snake and the countdown stop
        // advancing once the test ends.
        activity.moveSnake = false;
        activity.showSecondsToStart = false;
    }

    /** Waits in real time for the game loop, idling the main looper as the UI thread would. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds, then fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private void click(int id) {
        // Idling the main looper after the click runs whatever the click posted before the test
        // reads the views.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Point head() {
        // The first element of snakeBody is the head. This returns null if the list is empty.
        return activity.snakeBody.peekFirst();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void startAndWaitForCountdown() throws InterruptedException {
        click(R.id.btnStart);
        waitFor(() -> activity.moveSnake);
    }

    /** Start with the countdown held, so the loop runs but nothing moves. */
    private void startHeld() {
        click(R.id.btnStart);
        // Clearing this flag right after Start keeps the countdown from finishing, so moveSnake
        // stays false while the board is set up.
        activity.showSecondsToStart = false;
    }

    /** Clicks the pause button and lets a step in progress finish. */
    private void togglePause() throws InterruptedException {
        click(R.id.btnPause);
        // The 50 ms sleep lets any step already in progress finish, so the board the test reads or
        // edits is stable.
        Thread.sleep(50);
    }

    /** Pauses, lets the test set the board up, and resumes. */
    private void whilePaused(Runnable setup) throws InterruptedException {
        togglePause();
        setup.run();
        togglePause();
    }

    @Test
    public void launchShowsTheSetupScreenAndRequestsAnInterstitial() {
        assertNotNull(activity.findViewById(R.id.seekBar));
        assertNotNull(activity.findViewById(R.id.btnStart));
        // The game view is only inflated after Start, so it is absent on the setup screen.
        assertNull(activity.findViewById(R.id.imageView));
        // The activity requests an interstitial at launch. In this build, loadAd alone marks it
        // loaded.
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void eachDifficultyGivesItsWordColourAndStep() {
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        TextView label = activity.findViewById(R.id.textView2);
        String[] words = {"INSANE", "HARDEST", "HARD", "MEDIUM", "EASY"};
        int[] colours = {R.color.insane, R.color.hardest, R.color.hard, R.color.medium, R.color.easy};
        // Progress 4 is INSANE with a time difficulty of 100, and progress 0 is EASY with 60. That
        // is 60 + 10 × progress, for example 80 at MEDIUM.
        for (int progress = 4; progress >= 0; progress--) {
            seekBar.setProgress(progress);
            assertEquals(activity.getString(R.string.difficulty_string, words[progress]), label.getText().toString());
            assertEquals(activity.getResources().getColor(colours[progress]), label.getCurrentTextColor());
            assertEquals(60 + 10 * progress, activity.timeDifficulty);
        }
    }

    @Test
    public void startShowsTheGameAndTheSnakeMovesAfterTheCountdown() throws Exception {
        click(R.id.btnStart);
        assertNotNull(activity.findViewById(R.id.imageView));
        StringBuilder shown = new StringBuilder();
        waitFor(() -> {
            String seconds = text(R.id.textView3);
            // Each label value is recorded once, when it first differs from the last one recorded,
            // so the full countdown reads "543210".
            if (!shown.toString().endsWith(seconds)) {
                shown.append(seconds);
            }
            return activity.moveSnake;
        });
        assertEquals("543210", shown.toString());
        assertEquals(0f, activity.findViewById(R.id.textView3).getAlpha(), 0f);
        // The snake starts at (180, 250) and leaves that cell on its first step.
        waitFor(() -> !head().equals(new Point(180, 250)));

        controller.pause().stop().destroy();
        Thread.sleep(50);
        // After destroy, the step counter must stop changing. It is read twice, 100 ms apart, once
        // a step in progress has had 50 ms to finish.
        double ticks = activity.timerCounter;
        Thread.sleep(100);
        assertEquals(ticks, activity.timerCounter, 0);
    }

    @Test
    public void anArrowTurnsTheSnake() throws Exception {
        startAndWaitForCountdown();
        int x = head().x;
        int y = head().y;
        click(R.id.buttonDown);
        waitFor(() -> head().y == y + 10);
        // The x coordinate may still move by one 10-pixel cell if a step runs before the turn
        // takes effect.
        assertEquals(x, head().x, 10);
    }

    @Test
    public void steeringRefusesReversalsAndASecondTurnInOneStep() {
        // The snake starts heading right (3), so pressing left would reverse it and is refused.
        activity.buttonLeft(null);
        assertEquals(3, activity.direction);
        activity.buttonUp(null);
        // Once a turn has been taken, directionChanged blocks a second turn until it is cleared,
        // as at the start of the next step. So left is ignored here and up (0) remains.
        activity.buttonLeft(null);
        assertEquals(0, activity.direction);
        activity.directionChanged = false;
        // Down reverses up and is refused, while left (2) is accepted. The same holds for each
        // pair that follows: right then down, and up then right.
        activity.buttonDown(null);
        activity.buttonLeft(null);
        assertEquals(2, activity.direction);
        activity.directionChanged = false;
        activity.buttonRight(null);
        activity.buttonDown(null);
        assertEquals(1, activity.direction);
        activity.directionChanged = false;
        activity.buttonUp(null);
        activity.buttonRight(null);
        assertEquals(3, activity.direction);
    }

    @Test
    public void theHeadMovesOneCellAStepAndWrapsAtTheEdge() throws Exception {
        startAndWaitForCountdown();
        int y = head().y;
        // Starting one cell short of the right edge, the head moves to WIDTH on the next step and
        // to 0 on the step after. Reaching WIDTH itself does not wrap.
        whilePaused(() -> activity.xPos = activity.WIDTH - 10);
        waitFor(() -> head().x == activity.WIDTH);
        waitFor(() -> head().x == 0);
        assertEquals(y, head().y);
    }

    @Test
    public void moveWrapsAtEachEdge() {
        // Each row is {direction, x, y, expected x, expected y}. Right from 360 wraps to 0, left
        // from 0 to 360, down from 500 to 0, and up from 0 to 500.
        int[][] cases = {{3, 360, 0, 0, 0}, {2, 0, 0, 360, 0}, {1, 0, 500, 0, 0}, {0, 0, 0, 0, 500}};
        for (int[] c : cases) {
            activity.direction = c[0];
            activity.xPos = c[1];
            activity.yPos = c[2];
            activity.move();
            assertEquals(new Point(c[3], c[4]), head());
        }
        activity.direction = 3;
        activity.xPos = 350;
        activity.move();
        assertEquals(360, head().x);
    }

    @Test
    public void eatingGrowsTheSnakePlaysTheSoundAndLaysNewApples() throws Exception {
        startAndWaitForCountdown();
        whilePaused(() -> {
            activity.apple.clear();
            // The snake heads right after the countdown, so an apple one cell to the right of the
            // head is eaten on the next step.
            activity.apple.add(new Point(activity.xPos + 10, activity.yPos));
        });
        waitFor(() -> "length = 4".equals(text(R.id.textView)));
        togglePause();
        assertEquals(4, activity.snakeBody.size());
        assertEquals(R.raw.applesound, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        // The media info in setUp gives the clip a 100 ms duration. Advancing the looper by that
        // much lets playback complete, and END shows the player was then released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.END, sound.getState());
    }

    @Test
    public void applesLieOnTheGrid() {
        for (int i = 0; i < 200; i++) {
            activity.apple();
            assertTrue(activity.apple.size() >= 1 && activity.apple.size() <= 3);
            for (Point p : activity.apple) {
                // Apples must sit on the 10-pixel grid, with x below 360 and y below 500.
                assertTrue(p.toString(), p.x % 10 == 0 && p.y % 10 == 0 && p.x < 360 && p.y < 500);
            }
        }
    }

    @Test
    public void theBlackSnakeMovesEveryThirdStepTowardTheClosestAppleAndGrows() throws Exception {
        startAndWaitForCountdown();
        togglePause();
        Point start = activity.blackSnake.peekFirst();
        activity.apple.clear();
        activity.apple.add(new Point(start.x + 100, start.y - 200));
        // This apple is 30 pixels above the black head, far closer than the one at (+100, −200).
        // Moving one cell up is therefore the expected first step.
        activity.apple.add(new Point(start.x, start.y - 30));
        togglePause();
        waitFor(() -> !activity.blackSnake.peekFirst().equals(start));
        assertEquals(new Point(start.x, start.y - 10), activity.blackSnake.peekFirst());
        int playerX = head().x;
        waitFor(() -> activity.blackSnake.peekFirst().y == start.y - 20);
        // The black snake moves once for every three player steps. Columns run from 0 to 360,
        // which is 37 cells, so the player's x offset is taken modulo 370. For example, from 350
        // the player passes 360 and 0 to reach 10, and (10 − 350 + 370) % 370 = 30.
        assertEquals(30, (head().x - playerX + 370) % 370);
        // After three moves up, the black snake reaches the apple and grows to six segments.
        waitFor(() -> activity.blackSnake.size() == 6);
    }

    @Test
    public void theBlackSnakeChoosesTheClosestAppleAndTurnsAcrossItsLastAxis() {
        Point head = new Point(100, 100);
        LinkedList<Point> apples = new LinkedList<>(Arrays.asList(
                new Point(300, 300), new Point(100, 130), new Point(130, 100)));
        // Both (100,130) and (130,100) are 30 pixels from the head, and the earlier index wins the
        // tie.
        assertEquals(1, activity.getClosestAppleIndex(apples, head));
        assertEquals(1, activity.getShortestDistanceDirection(new Point(100, 150), head));
        assertEquals(0, activity.getShortestDistanceDirection(new Point(100, 50), head));
        // A target on the head's own cell gives up (0).
        assertEquals(0, activity.getShortestDistanceDirection(head, head));
        assertEquals(2, activity.getShortestDistanceDirection(new Point(50, 100), head));
        assertEquals(3, activity.getShortestDistanceDirection(new Point(150, 100), head));
        // When the last black move was horizontal (3), a diagonal target is approached vertically
        // first. When it was vertical (0), the target is approached horizontally first.
        activity.prevBlackDirection = 3;
        assertEquals(1, activity.getShortestDistanceDirection(new Point(50, 150), head));
        assertEquals(0, activity.getShortestDistanceDirection(new Point(50, 50), head));
        activity.prevBlackDirection = 0;
        assertEquals(3, activity.getShortestDistanceDirection(new Point(150, 50), head));
        assertEquals(2, activity.getShortestDistanceDirection(new Point(50, 50), head));
    }

    /** Plays until the head runs into a black snake segment put in its way. */
    private boolean[] playIntoTheBlackSnake() throws InterruptedException {
        startAndWaitForCountdown();
        boolean[] shown = {false};
        // The subclass records whether show was called and keeps the normal behaviour of show.
        activity.interstitialAd = new InterstitialAd(activity) {
            @Override
            public void show() {
                shown[0] = true;
                super.show();
            }
        };
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
        // A black segment one cell ahead of the moving head guarantees a collision on the next
        // step.
        whilePaused(() -> activity.blackSnake.add(new Point(activity.xPos + 10, activity.yPos)));
        waitFor(() -> "Game Over!".equals(text(R.id.textView3)));
        return shown;
    }

    @Test
    public void touchingTheBlackSnakeEndsTheGameAndShowsTheInterstitial() throws Exception {
        boolean[] shown = playIntoTheBlackSnake();
        assertFalse(activity.moveSnake);
        assertEquals(1f, activity.findViewById(R.id.textView3).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.buttonReset).getAlpha(), 0f);
        assertTrue(activity.findViewById(R.id.buttonReset).isClickable());
        assertTrue(shown[0]);
        // show clears the loaded flag, so the ad being loaded again means a new one was requested
        // after it was shown.
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void onlyTheOwnBodyOrAnyTouchOfTheBlackSnakeEndsTheGame() {
        startHeld();
        activity.apple.clear();
        activity.snakeBody.clear();
        activity.snakeBody.addAll(Arrays.asList(new Point(50, 50), new Point(60, 50), new Point(70, 50)));
        // With no apple at the head, checkCollision drops the tail, so three segments become two
        // and the game goes on.
        activity.checkCollision();
        assertEquals(2, activity.snakeBody.size());
        assertFalse("Game Over!".equals(text(R.id.textView3)));

        // A player segment on the black snake's last cell ends the game, even away from the head.
        activity.snakeBody.add(new Point(activity.blackSnake.getLast()));
        activity.checkCollision();
        assertEquals("Game Over!", text(R.id.textView3));

        ((TextView) activity.findViewById(R.id.textView3)).setText("");
        activity.snakeBody.clear();
        // The first and last points share a cell, so the snake runs into its own body.
        activity.snakeBody.addAll(Arrays.asList(new Point(50, 50), new Point(60, 50), new Point(60, 60),
                new Point(50, 60), new Point(50, 50)));
        activity.checkCollision();
        assertEquals("Game Over!", text(R.id.textView3));
    }

    @Test
    public void resetRestartsMovingAtOnce() throws Exception {
        playIntoTheBlackSnake();
        click(R.id.buttonReset);
        assertTrue(activity.moveSnake);
        assertEquals(0f, activity.findViewById(R.id.buttonReset).getAlpha(), 0f);
        assertFalse(activity.findViewById(R.id.buttonReset).isClickable());
        // Reset starts at (180, 250) with no countdown, so the first step right reaches (190,
        // 250).
        waitFor(() -> head().equals(new Point(190, 250)));
    }

    @Test
    public void pauseStopsAndResumes() throws Exception {
        startAndWaitForCountdown();
        togglePause();
        // The button shows a play symbol while paused and "||" while running.
        assertEquals("\u25B6", text(R.id.btnPause));
        Point paused = head();
        Thread.sleep(600);
        assertEquals(paused, head());
        togglePause();
        assertEquals("||", text(R.id.btnPause));
        waitFor(() -> !head().equals(paused));
    }

    @Test
    public void backShowsTheSetupScreenAndStartBeginsANewCountdown() throws Exception {
        activity.onBackPressed();
        startAndWaitForCountdown();
        activity.onBackPressed();
        assertFalse(activity.moveSnake);
        assertNotNull(activity.findViewById(R.id.seekBar));
        click(R.id.btnStart);
        // Start puts the head back at (180, 250) and counts down from 5 again.
        assertEquals(new Point(180, 250), head());
        waitFor(() -> "5".equals(text(R.id.textView3)));
        waitFor(() -> activity.moveSnake);
        waitFor(() -> !head().equals(new Point(180, 250)));
    }

    @Test
    public void eachStepDrawsTheBoardAndTheLength() throws Exception {
        startAndWaitForCountdown();
        togglePause();
        Point head = head();
        // The player snake is drawn in blue and the black snake in black, at their segment
        // coordinates on the bitmap.
        assertEquals(Color.BLUE, activity.bmp.getPixel(head.x, head.y));
        Point black = activity.blackSnake.peekFirst();
        assertEquals(Color.BLACK, activity.bmp.getPixel(black.x, black.y));
        assertEquals("length = 3", text(R.id.textView));
    }

    @Test
    public void shortestPathGoesAcrossTheLastAxisFirst() {
        Point a = new Point(100, 100);
        Point b = new Point(140, 120);
        // From (100,100) to (140,120), the path is 2 cells down (1) and 4 cells right (3). With
        // the default last direction, the vertical moves come first.
        assertArrayEquals(new int[] {1, 1, 3, 3, 3, 3}, activity.getShortestDistancePath(a, b));
        assertArrayEquals(new int[] {0, 0, 2, 2, 2, 2}, activity.getShortestDistancePath(b, a));
        activity.prevBlackDirection = 1;
        // After a vertical last move (1), the same path starts with the horizontal moves.
        assertArrayEquals(new int[] {3, 3, 3, 3, 1, 1}, activity.getShortestDistancePath(a, b));
        assertArrayEquals(new int[] {2, 2, 2, 2, 0, 0}, activity.getShortestDistancePath(b, a));
    }
}
