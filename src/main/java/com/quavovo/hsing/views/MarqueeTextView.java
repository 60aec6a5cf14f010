/*
 * Draws one line of text that a background thread scrolls leftward. Attaching starts the thread,
 * which moves scrollOffset by SCROLL_SPEED pixels about every 20 ms and posts redraws. onDraw
 * renders the text and highlighted segments once into a cached bitmap and then only draws that
 * bitmap at the offset. Detaching stops the thread and recycles the bitmap.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MarqueeTextView extends View implements Runnable {

    /**
     * Each segment is drawn over the base text with the highlight paint at its own x position.
     */
    private ArrayList<MarqueeTextView.TextSegment> segments = new ArrayList();
    private String scrollText = "";
    private String displayText = "";
    private TextPaint textPaint;
    private TextPaint highlightPaint;
    private RectF bounds;
    /**
     * Built on the first draw and reused for every frame until detach recycles it.
     */
    private Bitmap cacheBitmap;
    private int resetOffset;
    private int scrollOffset = 0;
    /**
     * Volatile because the UI thread writes these and the scroll thread reads them.
     */
    private volatile boolean stopped;
    private volatile Thread scrollThread;
    private float textWidth;
    private float baseline;
    /**
     * Pixels moved per step, equal to 1 dp.
     */
    public static final int SCROLL_SPEED;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.getResources().getColor(R.color.light_color));
        this.textPaint.setTextSize((float) DensityUtils.dp(11.3F));
        this.highlightPaint = new TextPaint();
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setColor(this.getResources().getColor(R.color.avatar_gold_yellow));
        this.highlightPaint.setTextSize((float)DensityUtils.dp(11.3F));
        this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a new scrolling thread, and detach ends it through stopped.
        // Only the thread started by the latest attach keeps scrolling.
        this.stopped = false;
        this.scrollThread = new Thread(this);
        this.scrollThread.start();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopped = true;
        if (this.cacheBitmap != null && !this.cacheBitmap.isRecycled()) {
            this.cacheBitmap.recycle();
            this.cacheBitmap = null;
        }

    }

    protected void onDraw(Canvas canvas) {
        if (this.getVisibility() == VISIBLE && !TextUtils.isEmpty(this.displayText)) {


            if (this.cacheBitmap == null) {
                // The bitmap is textWidth wide and as tall as the view, so both must be above zero
                // by the first draw, or Bitmap.createBitmap throws.
                this.cacheBitmap = Bitmap.createBitmap((int) this.textWidth, this.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(this.cacheBitmap);
                bitmapCanvas.drawText(this.displayText, 0, this.displayText.length(), 0.0F, this.baseline, this.textPaint);

                MarqueeTextView.TextSegment segment;
                for(Iterator iterator = this.segments.iterator(); iterator.hasNext(); bitmapCanvas.drawText(segment.text, 0, segment.text.length(), segment.x, this.baseline, this.highlightPaint)) {
                    segment = (MarqueeTextView.TextSegment)iterator.next();
                }
            }

            // Only the cached bitmap moves, so later changes to the text or segments are not drawn
            // until the cache is rebuilt.
            canvas.drawBitmap(this.cacheBitmap, (float) this.scrollOffset, 0.0F, this.textPaint);

        }
    }

    public void run() {
        // A thread that a newer attach has replaced fails the identity check and exits, even if
        // stopped is false again.
        while (!this.stopped && Thread.currentThread() == this.scrollThread) {
            long startTime = System.currentTimeMillis();
            this.scrollOffset -= SCROLL_SPEED;
            // Near the zero offset the frame is redrawn immediately without the 20 ms delay
            if (this.scrollOffset < -SCROLL_SPEED / 2 || this.scrollOffset > SCROLL_SPEED / 2) {
                // Example: textWidth 200 and scrollText measuring 100 px restart the scroll once
                // the offset passes -300.
                if (this.scrollOffset < -this.textWidth - this.textPaint.measureText(this.scrollText, 0, this.scrollText.length())) {
                    this.scrollOffset = this.resetOffset;
                }

                try {
                    // Sleeps what is left of the 20 ms frame; if the step took longer, the
                    // negative value makes sleep throw, which is caught and printed.
                    Thread.sleep(20L - (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.postInvalidate();
            } else {
                try {
                    Thread.sleep(0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.postInvalidate();
            }
        }

        // Only the current thread resets the offset, so an old thread finishing late cannot reset
        // a running scroll.
        if (Thread.currentThread() == this.scrollThread) {
            this.scrollOffset = 0;
        }
    }

    static {
        SCROLL_SPEED = DensityUtils.dp(1.0F);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    public class TextSegment {
        public String text;
        public float x;

        public TextSegment() {
        }
    }
}
