/*
 * Odometer-style score readout. Each digit has a column that scrolls through digit images, the
 * columns settle from right to left, and a text label follows them. startScore sizes the view,
 * builds the columns and starts a ScoreCalThread with this view. Each onDraw renders one frame
 * into an offscreen ARGB_4444 bitmap and copies it to the screen. Once every column has stopped,
 * onFinished is called once and later draws repeat the last frame.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.HashMap;

public class ScoreCalView extends View {

    /**
     * Columns keyed by character position, 0 being the leftmost digit.
     */
    private HashMap<Integer, DigitColumn> digitColumns = new HashMap<>();
    private Bitmap[] digitBitmaps = new Bitmap[10];

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewWidth;
    private int viewHeight;
    Bitmap scoreBitmap;
    private int measuredHeight;
    private int measuredWidth;
    private int score;

    /**
     * Position of the rightmost digit, one less than the digit count.
     */
    private int lastIndex;
    Canvas scoreCanvas;
    private boolean finished;

    private FinishListener listener;

    boolean running;

    public ScoreCalView(Context context) {
        super(context);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dp2px(22));
        textPaint.setColor(HSingApplication.getResColor(R.color.color_ff693e));

        for (int i = 0; i < digitBitmaps.length; i++) {
            digitBitmaps[i] = BitmapUtils.decodeResource(getResources(), getResources().getIdentifier("score_" + i, "drawable",
                    HSingApplication.getContext().getPackageName()), null, null);
        }
    }


    public int[] getWH() {
        return new int[]{viewWidth, viewHeight};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen bitmap is made on the first draw after startScore with a non-zero size and
        // reused for later frames.
        if (scoreBitmap == null && running) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            if ( measuredWidth <= 0 ||  measuredHeight <= 0 ){
                return;
            }
            scoreBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_4444);
            scoreCanvas = new Canvas(scoreBitmap);
        }
        try {
            if (!finished) {
                scoreBitmap.eraseColor(Color.TRANSPARENT);
                int textLength = String.valueOf(score).length();
                int digitSize = DensityUtils.dp2px(21);
                // The label goes right after the digits. For score 305 the columns sit at 0, 21dp
                // and 42dp, and the label starts at 63dp, 3dp above the bottom.
                scoreCanvas.drawText(HSingApplication.getResString(R.string.score), textLength * digitSize, measuredHeight - DensityUtils.dp2px(3f), textPaint);
                int unstartCount = 0;
                // Walks from the rightmost column leftward. Once a column reports it has stopped,
                // its left neighbour becomes eligible to stop, so the columns settle right to
                // left. The local running hides the field.
                for (int i = lastIndex; i >= 0; i--) {
                    boolean running = digitColumns.get(i).drawDigit(scoreCanvas);
                    int overIndex = i - 1;
                    if (overIndex >= 0 && !running) {
                        digitColumns.get(overIndex).markStarted();
                    }
                    if (!running) {
                        unstartCount++;
                    }
                }
                // All lastIndex + 1 columns have stopped. finished is set first, so onFinished
                // fires only once.
                if (unstartCount == lastIndex + 1) {
                    finished = true;
                    listener.onFinished();
                }
            }
            canvas.drawBitmap(scoreBitmap, null, new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), textPaint);
        } catch (Exception ex) {

        }
    }

    public void saveSize() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Digit bitmaps are loaded only in the constructors, so after this the view cannot animate
     * again.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < digitBitmaps.length; i++) {
            digitBitmaps[i].recycle();
        }
        digitColumns.clear();
        running = false;
    }

    public interface FinishListener {
        void onFinished();
    }

    /**
     * The score must be non-negative because each character is parsed as a digit. The width is set
     * to the label width plus 21dp per digit, matching where onDraw puts the label.
     */
    public void startScore(int score, FinishListener listener) {
        finished = false;
        this.listener = listener;
        running = true;
        this.score = score;
        int textLength = String.valueOf(score).length();
        lastIndex = textLength - 1;
        String overText = HSingApplication.getResString(R.string.score);
        int overTextLength = (int) textPaint.measureText(overText);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = overTextLength + textLength * DensityUtils.dp2px(21);
        setLayoutParams(params);
        int digitSize = DensityUtils.dp2px(21);
        for (int i = lastIndex; i >= 0; i--) {
            DigitColumn digitColumn = new DigitColumn(Integer.valueOf("" + String.valueOf(score).charAt(i)), i * digitSize);
            digitColumns.put(i, digitColumn);
            // Only the rightmost column starts its 250 ms clock now; onDraw starts the others.
            if (i == lastIndex) {
                digitColumn.markStarted();
            }
        }
        new ScoreCalThread(this).start();
    }

    /**
     * One digit position. Every column scrolls from the first frame; markStarted only starts the
     * clock after which it may stop.
     */
    public class DigitColumn {
        private int digit;
        private int x;
        private int y;
        private boolean visible;
        private int index;
        private boolean started;
        private long startTime;

        public DigitColumn(int digit, int x) {
            this.digit = digit;
            this.x = x;
            y = 0;
            visible = true;
            index = digit;
        }

        public void markStarted() {
            if (!started) {
                started = true;
                startTime = System.currentTimeMillis();
            }
        }

        /**
         * Each call advances one frame. The current image at y and the next digit just above it
         * move down a fifth of the height, so at height 50 y goes 10, 20, 30, 40, 50, then resets
         * to 0 and index moves on one digit, 9 wrapping to 0. The column stops, returning false
         * from then on, once it has been started for at least 250 ms and sits on its own digit at
         * y 0.
         */
        public boolean drawDigit(Canvas canvas) {
            final int height = measuredHeight;
            if (System.currentTimeMillis() - startTime >= 250 && started && index % 10 == digit && y == 0) {
                visible = false;
            }
            // Scales the image width to the view height, keeping its aspect: a 30x60 image at
            // height 50 is 25 wide.
            int w = (measuredHeight * digitBitmaps[index % 10].getWidth()) / digitBitmaps[index % 10].getHeight();
            canvas.drawBitmap(digitBitmaps[index % 10], null, new RectF(x, y, x + w, y + height), textPaint);

            int w1 = (measuredHeight * digitBitmaps[(index + 1) % 10].getWidth()) / digitBitmaps[(index + 1) % 10].getHeight();
            canvas.drawBitmap(digitBitmaps[(index + 1) % 10], null, new RectF(x, y - height, x + w1, y), textPaint);

            if (visible) {
                y += height / 5;
            }
            if (Math.abs(y - height) < height / 5) {
                y = 0;
                index++;
            }
            return visible;
        }
    }

    public ScoreCalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dp2px(22));
        textPaint.setColor(HSingApplication.getResColor(R.color.color_ff693e));

        for (int i = 0; i < digitBitmaps.length; i++) {
            digitBitmaps[i] = BitmapUtils.decodeResource(getResources(), getResources().getIdentifier("score_" + i, "drawable",
                    HSingApplication.getContext().getPackageName()), null, null);
        }
    }
}
