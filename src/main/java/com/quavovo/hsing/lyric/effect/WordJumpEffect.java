/*
 * Makes the words of the current lyric line jump one after another: the effect duration is split
 * evenly across the words, and during its slot each word rises by jumpHeight and falls back. Words
 * are laid out left to right from x by their measured widths; all others sit on the baseline at
 * the y fraction of the canvas.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;

import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

public final class WordJumpEffect extends GradientTextEffect {
    private final List<LyricObject> lyrics;
    private float jumpHeight;

    public WordJumpEffect(List<? extends LyricObject> list, String json) {
        super(json);
        lyrics = (List<LyricObject>) list;
        // Jump height comes from config key jumpHeight, defaulting to the paint's font spacing at
        // construction time.
        jumpHeight = (float)getConfig().optDouble("jumpHeight", getTextPaint().getFontSpacing());
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float x = getX() * w;
        setCurrentLine(LyricTextUtils.findLyricAt(this.getCurrentLine(), lyrics, time));
        Pair<Integer, LyricObject> currentLine = getCurrentLine();


        if (currentLine != null) {
            ArrayList<LyricWord> works = currentLine.getSecond().wordList;
            if (works.isEmpty()) {
                return;
            }
            // Example: default 2500 over 5 words gives 500 per word; with more words than duration
            // units the slot is 0, so no word moves.
            int wordDuration = this.getDuration() / works.size();
            if (wordDuration > currentLine.getSecond().getTimeLine()) {
                wordDuration = (int) currentLine.getSecond().getTimeLine();
            }

            int index = 0;

            for (Object item : works) {
                LyricWord worker = (LyricWord) item;
                int i = index++;
                float progress = 0.0F;

                // each word jumps in turn within its own time slot
                long r = time - currentLine.getSecond().begintime;
                long left = i * wordDuration;
                long right = (i + 1) * wordDuration;
                if (left <= r && right > r) {
                    progress = (float) (r - left) / wordDuration;
                }

                float p = progress;
                canvas.drawText(worker.word, x, computeWordOffset(p, h), getTextPaint());
                x += getTextPaint().measureText(worker.word);
            }



        }
    }


    private float computeWordOffset(float p, int h) {
        float offsetY;
        if (p != 0.0f && p != 1.0f) {
            // rise during the first half, fall back during the second
            if (p < 0.5F) {
                // Example: jumpHeight 40 at p 0.25 lifts the word by 20; at p 0.5 it peaks 40
                // above the baseline, and at p 0.75 it is back down to 20.
                offsetY = getY() * h - (float) 2 * jumpHeight * p;
            } else {
                offsetY = getY() * h - jumpHeight + (float) 2 * jumpHeight * (p - 0.5F);
            }
        } else {
            offsetY = getY() * h;
        }

        return offsetY;
    }

    @Override
    public int getDefaultDuration() {
        return 2500;
    }

    @Override
    public float getDefaultX() {
        return 0.05f;
    }

    @Override
    public float getDefaultY() {
        return 0.8f;
    }
}
