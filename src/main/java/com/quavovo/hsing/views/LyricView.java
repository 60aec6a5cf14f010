/*
 * Lyric view whose drawing and layout live in a LyricDrawer. updateLayout hands the drawer the
 * view's bounds, postProgress moves it to the line playing, and onDraw has it draw. Once an
 * EffectMapper and SongClip are set, a vertical drag scrolls the lyrics. On release, the view
 * seeks to the drawer's current line if the mapper allows it; otherwise it restores the line and
 * offset from the touch start.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.utils.ReportUtil;

import app.audio.decode.SongClip;
import app.audio.decode.EffectMapper;

public class LyricView extends View {
    protected LyricDrawer drawer = null;

    /**
     * Line and scroll offset saved at touch-down, restored when a seek is refused.
     */
    private int startLine;
    private float scrollStart;
    private int lastTouchY;

    private EffectMapper mapper;
    private SongClip clip;
    private int reportedProgress;

    public LyricView(Context context) {
        super(context);
        this.init(context);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void init(Context context) {
        // In the layout editor no drawer is made, so the null-guarded methods do nothing.
        if(this.isInEditMode()) {
            return;
        }
        drawer = new LyricDrawer(context);
        drawer.setDefaultTextSize();

        ViewTreeObserver layout = getViewTreeObserver();
        OnGlobalLayoutListener listener = new LyricViewLayoutListener(this);
        layout.addOnGlobalLayoutListener(listener);
    }

    protected boolean updateLayout() {
        if(drawer != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Drawer bounds cover the whole view from 0,0, and the width and fade height take the
            // view's size.
            Rect offset = new Rect(0, 0, viewWidth, viewHeight);

            drawer.setBounds(offset);
            drawer.setViewWidth(viewWidth);
            drawer.setFadeHeight(viewHeight);
            return true;
        }
        return false;
    }

    /**
     * The playback reached ms (called off the main thread too): the lyrics move to the line
     * playing then and the view redraws.
     */
    public void postProgress(int ms) {
        if (drawer != null && drawer.getLyrics() != null && !drawer.getLyrics().isEmpty()) {
            drawer.findLineIndex(ms);
        }
        // A redraw is requested even when there were no lyrics to search.
        postInvalidate();
    }

    public LyricDrawer getDrawer() {
        return drawer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(drawer != null) {
            drawer.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth is 0 before the first layout, so the first measure leaves the drawer untouched.
        if(getWidth() != 0) {
            this.updateLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a mapper, or before the drawer is ready, touches get default handling and the
        // lyrics do not scroll.
        if (mapper == null || !drawer.isReady())
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The mapper stays locked and the drawer paused from touch-down until release.
                mapper.lock();
                drawer.setPaused(true);
                lastTouchY = (int) event.getRawY();
                startLine = drawer.getCurrentLine();
                scrollStart = drawer.getScrollOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset moves by the raw Y change since the last event; a move from 300 to
                // 340 adds 40. This case returns early after its own invalidate.
                int delta = (int) (event.getRawY() - lastTouchY);
                lastTouchY = (int) event.getRawY();
                drawer.setScrollOffset(drawer.getScrollOffset() + delta);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawer.setPaused(false);
                int start = drawer.getCurrentLine();
                // Out of range: no seek happens.
                if(start < 0 || start >= drawer.getLyrics().size()) {
                    mapper.unlock();
                    scrollStart = 0;
                    break;
                }

                LyricObject lyric = drawer.getLyrics().get(start);
                // A line flagged as part steps back to the line before it, so the seek uses that
                // line's begin time.
                if(lyric.mIsPart) {
                    start--;
                    lyric = drawer.getLyrics().get(start);
                }

                mapper.unlock();
                // Seeks only when the mapper allows a jump from the clip's current position to the
                // line's begin time.
                if (mapper.canSeek(lyric.begintime, clip.getPosition())) {
                    drawer.startSync(start, lyric.begintime);
                    // Reports at most once for each distinct value of KMusicActivity.takeId.
                    if (reportedProgress != KMusicActivity.takeId) {
                        ReportUtil.reportEventType("record_audio_pass_progress", "");
                        reportedProgress = KMusicActivity.takeId;
                    }
                } else {
                    // Refused: the line and offset saved at touch-down are put back.
                    drawer.setCurrentLine(startLine);
                    drawer.setScrollOffset(scrollStart);
                }

                scrollStart = 0;
                break;
            default:
                break;
        }

        invalidate();
        return true;
    }

    public void setShowLines(int count) {
        // The drawer must exist, which is not the case in the layout editor.
        drawer.setVisibleLines(count);
    }

    public void setLineRange(int base, int margin) {
        drawer.setVisibleRange(base, margin);
    }

    public void reset() {
        if (drawer != null) {
            drawer.release();
        }
    }

    public void setPlaybackSources(EffectMapper mapper, SongClip clip) {
        this.mapper = mapper;
        this.clip = clip;
    }
}
