/*
 * Shows a stack of three lyric lines near the bottom of the canvas: the current line in the
 * selected size and color, and the next two lines beneath it in the normal size and color. Empty
 * lines are dropped up front, so every index used here refers to the filtered list. Each frame
 * first updates the current line through a search that starts from the previously found line, then
 * lays out the three rows upward from the canvas bottom.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;
import android.graphics.Color;

import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.ui.util.CommonExtKt;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScrollingLyricEffect extends GradientTextEffect {
    private List<? extends LyricObject> lyrics;

    public ScrollingLyricEffect(List<? extends LyricObject> list, String json) {
        super(json);
        // keep only lines that have text
        ArrayList<LyricObject> filtered = new ArrayList<>();
        Iterator<? extends LyricObject> iterator = list.iterator();

        while (iterator.hasNext()) {
            LyricObject it = iterator.next();
            CharSequence charSequence = it.lrc;
            if (charSequence.length() > 0) {
                filtered.add(it);
            }
        }

        lyrics = filtered;
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        updateCurrentLine(time);
        // Rows are placed upward from the bottom edge: the third row sits toPxFloat(20) above it,
        // the second toPxFloat(24) higher, and the current line toPxFloat(26) higher still.
        float nextNextY = (float) canvas.getHeight() - CommonExtKt.toPxFloat(20);
        float nextY = nextNextY - CommonExtKt.toPxFloat(24);
        float currentLineY = nextY - CommonExtKt.toPxFloat(26);
        Pair<Integer, LyricObject> currentLine = getCurrentLine();


        if (currentLine != null) {
            int currentLineIndex = currentLine.getFirst();
            LyricObject currentLyric = currentLine.getSecond();
            int nextNextIndex = currentLineIndex + 2;

            LyricObject nextLyric;
            // Near the end of the list the following rows are left out when fewer lines remain.
            if (lyrics.size() > currentLineIndex + 1) {
                nextLyric = lyrics.get(currentLineIndex + 1);
            } else {
                nextLyric = null;
            }

            LyricObject nextNextLyric;
            if (lyrics.size() > nextNextIndex) {
                nextNextLyric = lyrics.get(nextNextIndex);
            } else {
                nextNextLyric = null;
            }

            // The paint is shared, so size and color are set for the current line and then reset
            // to the normal values before the following rows.
            this.getTextPaint().setTextSize(getSelectedTextSize());
            this.getTextPaint().setColor(getSelectedTextColor());


            canvas.drawText(currentLyric.lrc, this.getX() * (float) canvas.getWidth(), currentLineY, this.getTextPaint());
            this.getTextPaint().setTextSize(getNormalTextSize());
            this.getTextPaint().setColor(getNormalTextColor());

            if (nextLyric != null) {
                canvas.drawText(nextLyric.lrc, this.getX() * (float) canvas.getWidth(), nextY, this.getTextPaint());
            }

            if (nextNextLyric != null) {
                canvas.drawText(nextNextLyric.lrc, this.getX() * (float) canvas.getWidth(), nextNextY, this.getTextPaint());
            }
        }

    }


    @Override
    public float getDefaultNormalTextSize() {
        return CommonExtKt.toPxFloat(13);
    }


    @Override
    public float getDefaultSelectedTextSize() {
        return CommonExtKt.toPxFloat(15);
    }


    /**
     * Keeps the current line pointing at the line whose span contains time. With no line yet, or
     * before the first line begins, it falls back to index 0 so upcoming lines show, and a real
     * search only happens from the next frame on. When no line contains time, such as in a gap
     * between lines, the previous line stays current.
     */
    private final void updateCurrentLine(long time) {
        LyricObject firstLyric;
        if (!this.lyrics.isEmpty()) {
            firstLyric = CollectionsKt.first(this.lyrics);
        } else {
            firstLyric = null;
        }

        if (this.getCurrentLine() != null && (firstLyric == null || time >= firstLyric.begintime)) {
            IntProgression indices;
            if (this.getCurrentLine() == null) {

                indices = CollectionsKt.getIndices(this.lyrics);

            } else {
                Pair<Integer, LyricObject> currentLine = this.getCurrentLine();

                int currentIndex = currentLine.getFirst();
                Pair<Integer, LyricObject> currentLine1 = this.getCurrentLine();

                // search backwards when seeking before the current line, else forwards
                if (currentLine1.getSecond().begintime > time) {

                    indices = RangesKt.downTo(currentIndex, 0);
                } else {

                    indices = RangesKt.until(currentIndex, this.lyrics.size());
                }
            }

            int start = indices.getFirst();
            int end = indices.getLast();
            int progression = indices.getStep();
            // Handles both directions: an upward range is empty when first exceeds last, a
            // downward one when first is below last.
            if (progression >= 0 ? start <= end : start >= end) {
                LyricObject item;
                while (true) {
                    item = this.lyrics.get(start);
                    long lineStart = item.begintime;
                    long lineEnd = item.begintime + item.getTimeLine();
                    // Spans are half-open; example: a line at 10000 with timeLine 3000 covers
                    // 12999 but not 13000.
                    if (lineStart <= time && lineEnd > time) {
                        break;
                    }

                    if (start == end) {
                        return;
                    }

                    start += progression;
                }

                this.setCurrentLine(TuplesKt.to(start, item));
                return;
            }
            return;
        }

        // before the first line starts, show the upcoming lines from the top
        this.setCurrentLine(firstLyric != null ? TuplesKt.to(0, firstLyric) : null);
    }


    @Override
    public int getDefaultBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public float getDefaultX() {
        return 0.05f;
    }
}
