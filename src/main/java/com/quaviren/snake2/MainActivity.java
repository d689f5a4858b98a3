/*
 * A snake game drawn into a 360 by 500 pixel bitmap, with a computer-steered black snake competing
 * for the same apples. The setup screen's seek bar sets the step interval. Start then switches to
 * the game layout and schedules two tasks on one Timer: a 10 ms tick that runs a game step
 * whenever the elapsed count reaches a multiple of that interval, and a one-second countdown that
 * enables movement when it reaches zero. Each step calls move, then checkCollision, then
 * paintComponent, and every third step also moves the black snake. Plain fields such as moveSnake,
 * direction and the point lists are shared between the timer thread and the UI thread. A game over
 * halts both snakes until the reset button starts a new round.
 */
package com.quaviren.snake2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Size of the playfield bitmap in pixels; snakes and apples sit on a 10-pixel grid inside it,
     * and positions past these bounds wrap to the opposite edge.
     */
    final int WIDTH = 360;
    final int HEIGHT = 500;
    TextView tv;
    ImageView img;
    /**
     * Player head position, advanced by move() and pushed as the new front of snakeBody.
     */
    int xPos;
    int yPos;
    /**
     * Heading of the player: 0 up, 1 down, 2 left, 3 right, as applied by move(); the black snake
     * uses the same codes.
     */
    int direction = 3;
    boolean showSecondsToStart = true;
    boolean moveSnake = false;
    /**
     * Cleared by checkCollision when the player eats an apple, so that one step skips dropping the
     * tail; it is set back to true at the end of every check.
     */
    boolean removeLast = true;
    /**
     * Set by the direction buttons and cleared after every game step, so only one turn is accepted
     * per step; two quick turns could otherwise reverse the head into the segment behind it.
     */
    boolean directionChanged = false;
    int secondsToStart = 5;
    /**
     * Last direction the black snake moved; both steering methods read it to choose which axis to
     * move along next.
     */
    int prevBlackDirection = 3;
    /**
     * Counts game steps; the black snake moves only when this is a multiple of 3, so at one third
     * of the player's speed.
     */
    int moveBlackSnake = 0;
    /**
     * Milliseconds elapsed, advanced by 10 on every tick of the fast timer task.
     */
    double timerCounter = 0;
    int length = 3;
    /**
     * Interval between game steps in milliseconds; the seek bar sets 60 to 100, and 200 is used if
     * it is never touched.
     */
    long timeDifficulty = 200;
    SeekBar seekBar;
    TextView textDifficulty;
    String difficulty;
    /**
     * Each list keeps the head at index 0: new heads are pushed to the front and tails are removed
     * from the end.
     */
    LinkedList<Point> snakeBody = new LinkedList<Point>();
    LinkedList<Point> apple = new LinkedList<Point>();
    LinkedList<Point> blackSnake = new LinkedList<Point>();
    Random rand = new Random();
    Paint paint = new Paint();
    /**
     * Shared frame buffer, painted from the timer thread and handed to the ImageView on the UI
     * thread.
     */
    Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    AdView adView;
    Timer timer;

    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_game);
        seekBar = findViewById(R.id.seekBar);
        textDifficulty = findViewById(R.id.textView2);

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 4 maps to input 100 to 500 and to step intervals 60 to 100 ms, so
                // a lower setting means faster movement; for example, progress 2 gives input 300,
                // HARD and 80 ms. Any other progress leaves value at 200 and keeps the previous
                // label.
                int input = (progress+1)*100;
                int value = 200;
                if(input == 100){
                    difficulty = "INSANE";
                    value = 60;
                    textDifficulty.setTextColor(getResources().getColor(R.color.insane));
                }
                if(input == 200){
                    difficulty = "HARDEST";
                    value = 70;
                    textDifficulty.setTextColor(getResources().getColor(R.color.hardest));
                }
                if(input == 300){
                    difficulty = "HARD";
                    value = 80;
                    textDifficulty.setTextColor(getResources().getColor(R.color.hard));
                }
                if(input == 400){
                    difficulty = "MEDIUM";
                    value = 90;
                    textDifficulty.setTextColor(getResources().getColor(R.color.medium));
                }
                if(input == 500){
                    difficulty = "EASY";
                    value = 100;
                    textDifficulty.setTextColor(getResources().getColor(R.color.easy));
                }
                textDifficulty.setText(getString(R.string.difficulty_string, difficulty));
                timeDifficulty = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button btnStart = findViewById(R.id.btnStart);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentView(R.layout.activity_main);
                img = findViewById(R.id.imageView);
                tv = findViewById(R.id.textView);

                adView = findViewById(R.id.adView1);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                // One Timer runs both tasks on its single background thread. It is kept in a field
                // so that onDestroy can cancel it and onBackPressed can tell that the game has
                // started.
                timer = new Timer();
                initGame();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // With a 10 ms tick and timerCounter growing by 10, a step runs every
                        // timeDifficulty/10 ticks; for example, 80 ms gives steps at 0, 80 and
                        // 160. The order matters: move pushes the head, checkCollision tests it
                        // and trims the tail, then paintComponent draws the result.
                        if (timerCounter % timeDifficulty == 0) {
                            if (moveSnake) {
                                move();
                                checkCollision();
                                paintComponent();
                            }
                            // This counter advances even while the player is stopped;
                            // moveBlackSnake itself does nothing unless moveSnake is set.
                            moveBlackSnake++;
                            if (moveBlackSnake % 3 == 0) {
                                moveBlackSnake();
                            }
                            directionChanged = false;
                        }
                        timerCounter += 10;
                    }
                }, 0, 10);
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Counts down from secondsToStart once per second. The value is copied
                        // into a final local because this thread decrements the counter before the
                        // posted update runs.
                        if (showSecondsToStart) {
                            final int seconds = secondsToStart;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception from finding or updating the countdown view is
                                    // swallowed, so the countdown stops nothing else.
                                    try {
                                        TextView tv = findViewById(R.id.textView3);
                                        tv.setText(getString(R.string.seconds, seconds));
                                        if (seconds == 0) {
                                            tv.setAlpha(0);
                                            // Reaching zero hides the countdown, stops this task
                                            // from posting further updates and lets the tick task
                                            // start moving the snake.
                                            showSecondsToStart = false;
                                            moveSnake = true;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            secondsToStart--;
                        }
                    }
                }, 0, 1000);

            }
        });
    }

    /**
     * Rebuilds the setup screen after Back. Its Start creates no new timer: it re-initialises the
     * board and rearms the countdown flags, so the tasks scheduled by the first Start run the
     * countdown and then the game again.
     */
    public void onCreate() {
        setContentView(R.layout.setup_game);
        seekBar = findViewById(R.id.seekBar);
        textDifficulty = findViewById(R.id.textView2);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int input = (progress+1)*100;
                int value = 200;
                if(input == 100){
                    difficulty = "INSANE";
                    value = 60;
                    textDifficulty.setTextColor(getResources().getColor(R.color.insane));
                }
                if(input == 200){
                    difficulty = "HARDEST";
                    value = 70;
                    textDifficulty.setTextColor(getResources().getColor(R.color.hardest));
                }
                if(input == 300){
                    difficulty = "HARD";
                    value = 80;
                    textDifficulty.setTextColor(getResources().getColor(R.color.hard));
                }
                if(input == 400){
                    difficulty = "MEDIUM";
                    value = 90;
                    textDifficulty.setTextColor(getResources().getColor(R.color.medium));
                }
                if(input == 500){
                    difficulty = "EASY";
                    value = 100;
                    textDifficulty.setTextColor(getResources().getColor(R.color.easy));
                }
                textDifficulty.setText(getString(R.string.difficulty_string, difficulty));
                timeDifficulty = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button btnStart = findViewById(R.id.btnStart);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentView(R.layout.activity_main);
                img = findViewById(R.id.imageView);
                tv = findViewById(R.id.textView);

                adView = findViewById(R.id.adView1);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                initGame();
                // Setting showSecondsToStart back to true makes the still-running one-second task
                // show the countdown again; moveSnake stays false until it reaches zero.
                showSecondsToStart = true;
                secondsToStart = 5;
                moveSnake = false;
            }
        });
    }

    /**
     * Each direction handler ignores a turn onto the opposite of the current heading (here down)
     * and any second turn within the same step.
     */
    public void buttonUp(View v) {
        //up
        if (direction != 1 && !directionChanged) {
            direction = 0;
            directionChanged = true;
        }
    }


    public void buttonDown(View v) {
        //down
        if (direction != 0 && !directionChanged) {
            direction = 1;
            directionChanged = true;
        }
    }

    public void buttonLeft(View v) {
        //left
        if (direction != 3 && !directionChanged) {
            direction = 2;
            directionChanged = true;
        }
    }

    public void buttonRight(View v) {
        //right
        if (direction != 2 && !directionChanged) {
            direction = 3;
            directionChanged = true;
        }
    }

    /**
     * Advances the player head 10 pixels in the current direction and pushes it onto the front of
     * snakeBody; checkCollision drops the tail later, so the body grows only when that removal is
     * skipped.
     */
    public void move() {

        switch (direction) {
            case 0:
                yPos -= 10;
                break;
            case 1:
                yPos += 10;
                break;
            case 2:
                xPos -= 10;
                break;
            case 3:
                xPos += 10;
                break;
        }
        // Wrapping happens only once the position passes the edge: at x 350 moving right the head
        // goes to 360, then 370 becomes 0.
        if (xPos > WIDTH && direction == 3) {
            xPos = 0;
        }
        if (xPos < 0 && direction == 2) {
            xPos = WIDTH;
        }
        if (yPos > HEIGHT && direction == 1) {
            yPos = 0;
        }
        if (yPos < 0 && direction == 0) {
            yPos = HEIGHT;
        }
        snakeBody.push(new Point(xPos, yPos));
    }

    /**
     * Moves the black snake one cell toward the nearest apple and grows it when its head sits on
     * an apple. It does nothing while moveSnake is false, so pause and game over also freeze it.
     */
    public void moveBlackSnake() {

        if (moveSnake) {
            // apple.get needs at least one apple; apple() always adds between one and three.
            int appleIndex = getClosestAppleIndex(apple, blackSnake.get(0));
            int direction = getShortestDistanceDirection(apple.get(appleIndex), blackSnake.get(0));
            Point p = blackSnake.get(0);
            int blackx = p.x;
            int blacky = p.y;
            switch (direction) {
                case 0:
                    blacky -= 10;
                    break;
                case 1:
                    blacky += 10;
                    break;
                case 2:
                    blackx -= 10;
                    break;
                case 3:
                    blackx += 10;
                    break;
            }
            if (blackx > WIDTH && direction == 3) {
                blackx = 0;
            }
            if (blackx < 0 && direction == 2) {
                blackx = WIDTH;
            }
            if (blacky > HEIGHT && direction == 1) {
                blacky = 0;
            }
            if (blacky < 0 && direction == 0) {
                blacky = HEIGHT;
            }
            // Local flag, separate from the field of the same name that checkCollision uses for
            // the player. The apple test uses the head from before this step; on a match apple()
            // replaces every apple and the tail is kept, so the black snake grows by one.
            boolean removeLast = true;
            for (int i = 0; i < apple.size(); i++) {
                if (apple.get(i).equals(blackSnake.get(0))) {
                    removeLast = false;
                    apple();
                }
            }
            blackSnake.push(new Point(blackx, blacky));
            if (removeLast) {
                blackSnake.removeLast();
            }
            prevBlackDirection = direction;
        }
    }

    public void changeBlackSnake(int modify){
    }

    /**
     * Resets both snakes and the apples for a new round. The player starts at (180, 250) heading
     * right with its tail to the left, and the five-segment black snake lies 50 pixels above; all
     * coordinates are multiples of 10, so they line up with the apple grid. It ends by calling
     * paintComponent, so img and tv must already be found.
     */
    public void initGame() {
        snakeBody.clear();
        apple.clear();
        blackSnake.clear();
        length = 3;
        xPos = WIDTH / 2;
        yPos = HEIGHT / 2;
        canvas.drawColor(Color.WHITE);

        //snake
        snakeBody.add(new Point(xPos, yPos));
        snakeBody.add(new Point(xPos - 10, yPos));
        snakeBody.add(new Point(xPos - 20, yPos));

        //blackSnake
        blackSnake.add(new Point(xPos, yPos - 50));
        blackSnake.add(new Point(xPos - 10, yPos - 50));
        blackSnake.add(new Point(xPos - 20, yPos - 50));
        blackSnake.add(new Point(xPos - 30, yPos - 50));
        blackSnake.add(new Point(xPos - 40, yPos - 50));


        direction = 3;
        // Rearms the countdown value; the countdown task reads it only while showSecondsToStart is
        // true.
        secondsToStart = 5;
        apple();
        paintComponent();
    }

    /**
     * Replaces all apples with one to three new ones. Each draw is retried until the coordinate is
     * a multiple of 10, giving x from 0 to 350 and y from 0 to 490, so 10-pixel moves can reach
     * them. Two apples may land on the same cell or on a snake.
     */
    public void apple() {
        apple.clear();
        int amountOfApples = rand.nextInt(3) + 1;
        for (int i = 0; i < amountOfApples; i++) {
            int applex = rand.nextInt(WIDTH);
            while (applex % 10 != 0 && applex != 0) {
                applex = rand.nextInt(WIDTH);
            }
            int appley = rand.nextInt(HEIGHT);
            while (appley % 10 != 0 && appley != 0) {
                appley = rand.nextInt(HEIGHT);
            }
            apple.add(new Point(applex, appley));
        }
    }

    /**
     * Redraws the whole frame into the shared bitmap on the calling thread, in the order apples,
     * black snake, player, so the player ends up on top. Radius-5 circles on a 10-pixel grid make
     * neighbouring segments touch. Only the view updates are posted to the UI thread.
     */
    public void paintComponent() {

        canvas.drawColor(Color.WHITE);

        //Draw apples
        paint.setColor(Color.RED);
        for (Point pa : apple) {
            canvas.drawCircle(pa.x, pa.y, 5, paint);
        }
        //Draw black snake
        paint.setColor(Color.BLACK);
        for (Point pb : blackSnake) {
            canvas.drawCircle(pb.x, pb.y, 5, paint);
        }
        //Draw snake
        paint.setColor(Color.BLUE);
        for (Point p : snakeBody) {
            canvas.drawCircle(p.x, p.y, 5, paint);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText("length = " + length);
                img.setImageBitmap(bmp);
            }
        });
    }

    /**
     * Runs after move(), so index 0 is the new head. A game over does not return early; the
     * remaining checks and the tail trimming still run in the same step.
     */
    public void checkCollision() {

        // Starting at index 1 compares the head with every other segment of the player.
        for (int i = 1; i < snakeBody.size(); i++) {
            Point p = snakeBody.get(i);
            if (p.equals(snakeBody.get(0))) {
                gameOver();
            }
        }

        // An overlap between any black-snake segment and any player segment, head or body, ends
        // the game.
        for (Point pb : blackSnake) {
            for (Point p : snakeBody) {
                if (pb.equals(p)) {
                    gameOver();
                }
            }
        }

        boolean resetApple = false;
        for (Point pa : apple) {

            if (snakeBody.get(0).equals(pa)) {
                // A new player is created for each eaten apple and releases itself when playback
                // completes.
                MediaPlayer appleSound = MediaPlayer.create(this, R.raw.applesound);
                appleSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                appleSound.start();
                resetApple = true;
                // Skipping the tail removal once keeps both the new head and the old tail, growing
                // the snake by one and keeping it in step with the length counter.
                removeLast = false;
                length++;
            }
        }
        if (resetApple) {
            apple();
        }

        if (removeLast) {
            snakeBody.removeLast();
        }
        removeLast = true;
    }

    /**
     * Stops movement for both snakes, since each checks moveSnake. Then shows an interstitial ad
     * if one has loaded and requests the next, and displays the reset button.
     */
    public void gameOver() {
        final Button btn = findViewById(R.id.buttonReset);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });

        btn.setClickable(true);
        moveSnake = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView tv = findViewById(R.id.textView3);
                tv.setAlpha(1);
                tv.setText("Game Over!");
                btn.setAlpha(1);

                // The reset listener restarts with moveSnake set to true directly, without the
                // countdown that Start uses.
                if (!moveSnake) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btn.setAlpha(0);
                            tv.setAlpha(0);
                            initGame();
                            moveSnake = true;
                            btn.setClickable(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Toggles movement for both snakes and switches the button label between its two symbols.
     */
    public void pauseGame(View v) {
        final Button btnPause = findViewById(R.id.btnPause);
        if (moveSnake) {
            moveSnake = false;
            btnPause.setText("\u25B6");
        } else if (!moveSnake) {
            moveSnake = true;
            btnPause.setText("||");
        }
    }

    /**
     * Builds the full list of moves from start to end by Manhattan distance. If the black snake
     * last moved vertically, all horizontal moves come first; otherwise all vertical ones do. For
     * example, start (0,0) and end (30,-20) after moving up give distance 50 and the five entries
     * [3,3,3,0,0]. Wrapping at the edges is not considered.
     */
    public int[] getShortestDistancePath(Point start, Point end) {
        int distance = Math.abs(end.x - start.x) + Math.abs(end.y - start.y);
        // For points on the 10-pixel grid these divisions are exact, so the step counts add up to
        // the array length.
        int xDistance = (end.x - start.x) / 10;
        int yDistance = (end.y - start.y) / 10;
        int path[] = new int[distance / 10];
        boolean leftright = false;
        boolean updown = false;

        switch (prevBlackDirection) {
            case 0:
                leftright = true;
                break;
            case 1:
                leftright = true;
                break;
            case 2:
                updown = true;
                break;
            case 3:
                updown = true;
                break;
        }

        if (leftright) {
            int numbermovements = 0;
            for (int j = 0; j < Math.abs(xDistance); j++) {
                if (xDistance < 0) {
                    path[j] = 2;
                }
                if (xDistance > 0) {
                    path[j] = 3;
                }
                numbermovements++;
            }
            for (int j = 0; j < Math.abs(yDistance); j++) {
                if (yDistance < 0) {
                    path[j + numbermovements] = 0;
                }
                if (yDistance > 0) {
                    path[j + numbermovements] = 1;
                }
            }
        }
        if (updown) {
            int numbermovements = 0;
            for (int j = 0; j < Math.abs(yDistance); j++) {
                if (yDistance < 0) {
                    path[j] = 0;
                }
                if (yDistance > 0) {
                    path[j] = 1;
                }

                numbermovements++;
            }
            for (int j = 0; j < Math.abs(xDistance); j++) {
                if (xDistance < 0) {
                    path[j + numbermovements] = 2;
                }
                if (xDistance > 0) {
                    path[j + numbermovements] = 3;
                }
            }
        }
        return path;
    }

    /**
     * Picks one step toward the target. If head and target share a column or row, it moves
     * straight along it, and a target on the head itself gives 0. Otherwise it switches axis from
     * prevBlackDirection, which makes the black snake zigzag: from head (180,200) to target
     * (100,300) after moving right, it goes down, then left, then down, until x matches. Edge
     * wrapping is ignored.
     */
    public int getShortestDistanceDirection(Point target, Point head) {
        int direction = 1;
        boolean leftright = false;
        boolean updown = false;

        if (target.x == head.x) {
            if (target.y > head.y) {
                direction = 1;
            } else {
                direction = 0;
            }
        } else if (target.y == head.y) {
            if (target.x < head.x) {
                direction = 2;
            } else {
                direction = 3;
            }
        } else {
            switch (prevBlackDirection) {
                case 0:
                    leftright = true;
                    break;
                case 1:
                    leftright = true;
                    break;
                case 2:
                    updown = true;
                    break;
                case 3:
                    updown = true;
                    break;
            }

            if (leftright) {
                if (target.x > head.x) {
                    direction = 3;
                    return direction;
                } else if (target.x < head.x) {
                    direction = 2;
                    return direction;
                }
            }

            if (updown) {
                if (target.y > head.y) {
                    direction = 1;
                    return direction;
                } else if (target.y < head.y) {
                    direction = 0;
                    return direction;
                }
            }
            // no usable previous direction: move up
            direction = 0;
        }

        return direction;
    }

    /**
     * Returns the index of the apple with the smallest Euclidean distance, truncated to an int.
     * Ties keep the earlier apple, and an empty list returns 0. For example, from head (0,40),
     * apples at (0,0) and (30,40) give 40 and 30, so the result is index 1.
     */
    public int getClosestAppleIndex(LinkedList<Point> apples, Point head) {
        int dist = Integer.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < apples.size(); i++) {
            int tempDist = (int) Math.sqrt((Math.pow((apples.get(i).x - head.x), 2)) + (Math.pow((apples.get(i).y - head.y), 2)));
            if (tempDist < dist) {
                dist = tempDist;
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onBackPressed() {
        // Back stops the snake and returns to the setup screen instead of leaving the activity.
        // Before the first Start the setup screen from onCreate(Bundle) is kept, because its Start
        // is the one that starts the loops.
        moveSnake = false;
        if (timer != null) {
            onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops both scheduled tasks, so they no longer touch this activity's views
        // after it is destroyed; the null check covers leaving before Start was pressed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
