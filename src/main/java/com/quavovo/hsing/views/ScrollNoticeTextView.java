/*
 * Notice view that draws its text plus an underlined go_now link itself and scrolls them with its
 * own worker thread. setScrollText measures both strings under lock and turns scrolling on only
 * when the text is wider than maxWidth; onMeasure then places the starting offsetX. The worker
 * steps offsetX by one dp per tick, clamps it at the end position and calls postInvalidate. onDraw
 * and onTouchEvent read offsetX to lay out and hit-test the two strings. When
 * AppUrls.isGosingVariantChecked() is true, the link is drawn left of the text, the row starts
 * right-aligned and it scrolls rightwards until offsetX reaches 0.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;

public class ScrollNoticeTextView extends AppCompatTextView implements Runnable {

    private CharSequence text;
    private String goText;
    private Rect textBounds = new Rect();
    private Rect goBounds = new Rect();
    private int offsetX;
    private int maxWidth;
    private boolean stopped;
    private boolean scrolling;
    private boolean firstDraw;
    private boolean pauseBeforeScroll;
    /**
     * Sleep between worker ticks: 1000 ms while idle, lowered to 20 ms by onDraw once scrolling
     * has begun.
     */
    private long delay = 1000;
    private int stepSize = DensityUtils.dpToPx(1);
    private NoticeClickListener listener;
    private Object lock = new Object();
    private volatile Thread worker;
    private boolean placed;

    public ScrollNoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    if (text == null || goText == null) {
        return;
    }
    // After new scrolling text, the first draw switches the worker to 20 ms ticks; until then it
    // keeps polling at the idle rate.
    if (scrolling && firstDraw) {
        firstDraw = false;
        delay = 20;
    }

    Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
    // Baseline that centres the font's full height vertically in the view.
    float y = (getMeasuredHeight() / 2) - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    int x1 = offsetX ;
    int x2 = textBounds.width() + offsetX;

    // Variant order puts the link at offsetX and the text after it; otherwise the text sits at
    // offsetX and the link right after its width.
    if(AppUrls.isGosingVariantChecked()){
        x1 = goBounds.width() + offsetX;
        x2 = offsetX;
    }
    canvas.drawText(text.toString(),x1,y, getPaint());

    Paint paint = new Paint();
    paint .setTextSize(getTextSize());
    paint.setUnderlineText(true);
    paint.setColor(getContext().getResources().getColor(R.color.tips_bule));
    canvas.drawText(goText,x2,y,paint);
}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Computed once from the screen width, so later size changes do not alter which texts
        // scroll.
        maxWidth = DensityUtils.screenWidth() - DensityUtils.dpToPx(118.67f);
        setMaxWidth(maxWidth);
        getPaint().setColor(getResources().getColor(R.color.pure_white));
        stopped = false;
        scrolling = false;
        // The loop runs only while this thread is the one stored in worker; detach clears it and
        // attach starts a replacement.
        worker = new Thread(this);
        worker.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stopped) {
            stopped = false;
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing worker as well as setting stopped makes the old loop exit even if a quick
        // reattach resets stopped before it wakes.
        stopped = true;
        worker = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // placed is false until the first measure after new text. The Gosing variant right-aligns text plus link with a
        // 2px margin, e.g. width 300, text 200, link 60 gives 38.
        if (!placed) {
            placed = true;
            if(AppUrls.isGosingVariantChecked()){
                offsetX = getMeasuredWidth()-2-textBounds.width()-goBounds.width();
            }else{
                offsetX = 0;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, returning false declines the gesture.
        if(listener == null)
            return false;
        float x = event.getX();
        if(AppUrls.isGosingVariantChecked()){
            // Tap zones: in the Gosing variant, the link width starting at offsetX; otherwise,
            // everything right of where the text ends.
            if(x>=offsetX && x<=goBounds.width()+offsetX){
                listener.onNoticeClick();
            }
        }else{
            if(x>=textBounds.width()+offsetX){
                listener.onNoticeClick();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        // All offset changes happen under lock, which setScrollText also takes, so the worker
        // never steps a half-updated text.
        while(!stopped && worker == Thread.currentThread()) {
            try {
                synchronized (lock) {
                    if (scrolling) {
                        if (pauseBeforeScroll) {
                            pauseBeforeScroll = false;
                            // wait releases the lock during the 600 ms pause, so setScrollText is
                            // not blocked meanwhile.
                            lock.wait(600);
                            continue;
                        }

                        int direction = 1;
                        if(AppUrls.isGosingVariantChecked()){
                            direction = -1;
                        }
                        // Normal mode moves left. For example, with width 300, text 400 and link
                        // 60, the end is reached at offsetX -162, where the link's right edge sits
                        // 2px inside the view.
                        offsetX -= direction *stepSize ;
                        boolean isEnd = false;
                        if(AppUrls.isGosingVariantChecked()){
                            // Variant mode moves right from its negative right-aligned start and
                            // ends clamped at 0.
                            if(offsetX< 0){
                                isEnd = false;
                            }else{
                                offsetX = 0 ;
                                isEnd = true;
                            }
                        }else{
                            if(textBounds.width()+ offsetX + goBounds.width()> getMeasuredWidth() - 2){
                                isEnd = false;
                            }else{
                                offsetX =getMeasuredWidth() - textBounds.width()-goBounds.width()-2 ;
                                isEnd = true;
                            }
                        }


                        // Ending restores firstDraw and the idle delay, so the next scrolling text
                        // again waits for a draw before fast ticks.
                        if (isEnd) {
                            scrolling = false;
                            firstDraw = true;
                            delay = 1000;
                        }
                        postInvalidate();
                    }
                }
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnNoticeCilckListent(NoticeClickListener listener){
        this.listener = listener;
    }

    /**
     * placed=false makes the next onMeasure recompute the starting offset for the new widths.
     */
    public void setScrollText(CharSequence text) {
        synchronized (lock) {
            this.text = text;
            getPaint().getTextBounds(this.text.toString(), 0, this.text.length(), textBounds);
            offsetX = 0;
            placed = false;
            firstDraw = true;
            pauseBeforeScroll = true;
            scrolling = textBounds.width() > maxWidth;
            goText = ResourceHelper.getInstance().getString(R.string.go_now);
            getPaint().getTextBounds(goText.toString(),0,goText.length(),goBounds);
        }
        super.setText(text);
    }

    public interface NoticeClickListener{
        void onNoticeClick();
    }
}
