/*
 * Shows lyrics in pages of three rows and animates each row's size and opacity by that row's own
 * timing. Empty lines are filtered out first, so all indices refer to the filtered list. Each
 * frame finds the current line, picks the other two lines of its page, and draws every row through
 * drawLine, which sets alpha and text size on the shared paint before drawing.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;

import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.ui.util.CommonExtKt;

import kotlin.Pair;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThreeLineEffect extends GradientTextEffect {
    private List<? extends LyricObject> lyrics;
    /**
     * Row heights as fractions of the canvas height, read from config keys y1, y2 and y3 with
     * defaults 0.38, 0.5 and 0.62.
     */
    private float upperY;
    private float centerY;
    private float lowerY;

    public ThreeLineEffect(List<? extends LyricObject> list, String json) {
        super(json);
        // keep only lines that have text
        ArrayList<LyricObject> filtered = new ArrayList<>();
        Iterator<? extends LyricObject> iterator = list.iterator();

        while (iterator.hasNext()) {
            LyricObject it = iterator.next();
            if (it.lrc.length() > 0) {
                filtered.add(it);
            }
        }
        lyrics = filtered;
        upperY = (float)getConfig().optDouble("y1", 0.38D);
        centerY = (float)getConfig().optDouble("y2", 0.5D);
        lowerY = (float)getConfig().optDouble("y3", 0.62D);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        setCurrentLine(LyricTextUtils.findLyricAt(getCurrentLine(), lyrics, time));
        Pair<Integer, LyricObject> currentLine = getCurrentLine();


        if (currentLine != null) {
            int currentIndex = currentLine.getFirst();
            // lines are shown in pages of three; the current line's row is its index modulo 3
            int slot = currentIndex % 3;
            LyricObject upperLyric;
            LyricObject centerLyric;
            LyricObject lowerLyric;
            if (slot == 0) {
                upperLyric = currentLine.getSecond();
                // On the last page the rows below the current line may not exist and are passed as
                // null, which drawLine skips.
                if (currentIndex < this.lyrics.size() - 2) {
                    centerLyric = (LyricObject) this.lyrics.get(currentIndex + 1);
                    lowerLyric = (LyricObject) this.lyrics.get(currentIndex + 2);
                }else{
                    lowerLyric = null;
                    if (currentIndex < this.lyrics.size() - 1){
                        centerLyric = (LyricObject) this.lyrics.get(currentIndex + 1);
                    }else{
                        centerLyric = null;
                    }
                }

            } else if (slot == 1) {

                centerLyric = currentLine.getSecond();
                upperLyric = (LyricObject) this.lyrics.get(currentIndex - 1);
                if (currentIndex < this.lyrics.size() - 1) {
                    lowerLyric = (LyricObject) this.lyrics.get(currentIndex + 1);
                }else{
                    lowerLyric = null;
                }

            } else {

                lowerLyric = currentLine.getSecond();
                upperLyric = (LyricObject) this.lyrics.get(currentIndex - 2);
                centerLyric = (LyricObject) this.lyrics.get(currentIndex - 1);
            }

            drawLine(canvas, time, upperLyric, this.upperY);
            drawLine(canvas, time, centerLyric, this.centerY);
            drawLine(canvas, time, lowerLyric, this.lowerY);
        }
    }

    @Override
    public float getDefaultNormalTextSize() {
        return CommonExtKt.toPxFloat(13);
    }

    @Override
    public float getDefaultSelectedTextSize() {
        return CommonExtKt.toPxFloat(19);
    }

    /**
     * Draws one row at the horizontal middle and the given height fraction. While the row's line
     * is active it grows from normal to selected size and alpha from 153 to 255; after it ends it
     * shrinks back over fadeDuration; otherwise, upcoming lines included, it stays at normal size
     * with alpha 153. Every branch sets both alpha and size, so nothing carries over from the
     * previous row.
     */
    private final void drawLine(Canvas canvas, long time, LyricObject lyric, float yRatio) {
        if (lyric != null) {
            long endTime = lyric.begintime + lyric.getTimeLine();
            float x = (float)canvas.getWidth() / (float)2;
            Pair<Integer, LyricObject> currentLine = this.getCurrentLine();
            LyricObject current;
            long currentTimeLine;
            long fadeDuration;
            long startTime;
            long endTime2;
            if (currentLine != null && (current = currentLine.getSecond()) != null) {
                currentTimeLine = current.getTimeLine();
            } else {
                currentTimeLine = 0L;
            }

            // The shrink time is the longer of the current line's length and the effect duration,
            // so it depends on the current line, not on the row being drawn.
            fadeDuration = RangesKt.coerceAtLeast(currentTimeLine, (long)this.getDuration());
            startTime = lyric.begintime;
            endTime2 = lyric.begintime + lyric.getTimeLine();
            if (startTime <= time && endTime2 > time) {
                // active line grows towards the selected size
                long line = lyric.getTimeLine();
                long duration = (long)this.getDuration();
                long growDuration = RangesKt.coerceAtLeast(line, duration);
                float progress = 1.0F;
                startTime = lyric.begintime;
                // Example: duration 300, a 2000-long line, 500 after its start: growDuration 2000,
                // progress 0.25, size a quarter of the way to selected, alpha 178. As growDuration
                // is at least timeLine, progress stays below 1 while active.
                if (time - startTime < growDuration) {
                    progress = (float)(time - lyric.begintime) / (float)growDuration;
                }

                float p = progress;
                float newTextSize = this.getNormalTextSize() + (this.getSelectedTextSize() - this.getNormalTextSize()) * p;
                this.getTextPaint().setAlpha((int)((double)p * 102.0 + 153.0));
                this.getTextPaint().setTextSize(newTextSize);
            } else if (endTime <= time && endTime + fadeDuration > time) {
                // a finished line shrinks back to the normal size
                float p = 0.0F;
                long diff = time - endTime;
                // The enclosing check already keeps diff below fadeDuration, so p falls from 1
                // toward 0 as time moves past the end.
                if (diff < fadeDuration) {
                    p = 1 - (float)diff / (float)fadeDuration;
                }

                float newTextSize = this.getNormalTextSize() + (this.getSelectedTextSize() - this.getNormalTextSize()) * p;
                this.getTextPaint().setAlpha((int)((double)p * 102.0 + 153.0));
                this.getTextPaint().setTextSize(newTextSize);
            } else {
                this.getTextPaint().setAlpha((int)153.0);
                this.getTextPaint().setTextSize(this.getNormalTextSize());
            }

            canvas.drawText(lyric.lrc, x, LyricTextUtils.baseline((float)canvas.getHeight() * yRatio, this.getTextPaint()), this.getTextPaint());
        }
    }

    @Override
    public int getDefaultDuration() {
        return 300;
    }
}
