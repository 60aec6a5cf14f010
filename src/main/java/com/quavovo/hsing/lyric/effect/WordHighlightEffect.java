/*
 * Highlights the words of the current lyric line in two layers: all words drawn dim, then each
 * word redrawn at an alpha that rises over a random duration chosen per word when the line
 * changes. The current line is found by a search that starts from the previous line and runs
 * backwards or forwards, and that search reports whether the line index changed, which triggers
 * new random timings. Both layers fade out together in the final fadeDuration / 4 before the line
 * ends.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;
import android.util.SparseArray;

import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import java.util.List;

public final class WordHighlightEffect extends GradientTextEffect {
    private final List<LyricObject> lyrics;
    /**
     * Random highlight duration per word index of the current line, rebuilt only when the line
     * changes.
     */
    private SparseArray<WordTiming> wordFrames;

    public WordHighlightEffect(List<? extends LyricObject> list, String json) {
        super(json);
        lyrics = (List<LyricObject>) list;
        wordFrames = new SparseArray<>();
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float x = this.getX() * w;
        float y = this.getY() * h;
        boolean lineChanged;
        // With no current line the whole list is searched; if no line covers time it stays null
        // and nothing is drawn.
        if (getCurrentLine() == null) {
            lineChanged = updateCurrentLine(time, CollectionsKt.getIndices(lyrics));
        } else {
            Pair<Integer, LyricObject> currentLine = getCurrentLine();
            int currentIndex = currentLine.getFirst();
            Pair<Integer, LyricObject> currentLine1 = getCurrentLine();
            // search backwards when seeking before the current line, else forwards
            if (currentLine1.getSecond().begintime > time) {
                IntProgression indices = RangesKt.downTo(currentIndex, 0);
                lineChanged = updateCurrentLine(time, indices);
            } else {
                IntProgression indices = RangesKt.until(currentIndex, lyrics.size());
                lineChanged = updateCurrentLine(time, indices);
            }
        }

        Pair<Integer, LyricObject> currentLine2 = getCurrentLine();

        if (currentLine2 != null) {
            LyricObject lyric = currentLine2.getSecond();
            Iterable works = lyric.wordList;
            int fadeDuration = this.getDuration();
            long startTime = lyric.begintime;
            long endTime = lyric.begintime + lyric.getTimeLine();
            // Example: fade 800 gives fadeInDuration 200 and displayDuration 200 + 400 = 600, so
            // each word's random duration lies in 0 to 599; a line shorter than the effect
            // duration shrinks all of these.
            if (fadeDuration > lyric.getTimeLine()) {
                fadeDuration = (int) lyric.getTimeLine();
            }
            int fadeInDuration = fadeDuration / 4;
            int progressDuration = fadeDuration / 2;
            int displayDuration = fadeInDuration + progressDuration;
            if (lineChanged) {
                // each word of a new line gets its own random highlight duration
                wordFrames.clear();
                Iterable works2 = lyric.wordList;
                if (works2 != null) {
                    int i = 0;
                    for (Object it : works2) {
                        wordFrames.put(i, new WordTiming((int) 102.0F, Random.Default.nextInt(displayDuration)));
                        i++;
                    }
                }
            }

            // first pass: the whole line, dimmed
            float lastX = x;

            for (Object item : works) {
                LyricWord word = (LyricWord) item;
                long timeRemain = endTime - time;
                // Base layer: alpha rises from 0 to 102 over fadeInDuration and then holds at 102,
                // until the last fadeInDuration before the end, where it becomes 255 * remaining /
                // fadeInDuration and falls toward 0.
                this.getTextPaint().setAlpha(timeRemain <= fadeInDuration
                        ? fadeOutAlpha(1 - (float) timeRemain / fadeInDuration)
                        : fadeInAlpha((float) (time - startTime) / fadeInDuration));

                canvas.drawText(word.word, lastX, y, this.getTextPaint());

                // Advancing by measured width with the same text size in both passes makes the
                // second layer land exactly on the first.
                lastX += this.getTextPaint().measureText(word.word);

            }

            // second pass: every word brightens over its own duration
            float lastX2 = x;
            int index2 = 0;

            for (Object item : works) {
                LyricWord word = (LyricWord) item;
                int alpha = 255;
                long timeRemain = endTime - time;

                if (timeRemain <= (long) fadeInDuration) {
                    alpha = fadeOutAlpha(1.0F - (float) timeRemain / fadeInDuration);
                } else {
                    WordTiming timing = this.wordFrames.get(index2);
                    if (timing != null) {
                        // Example: a word timing of 300, 150 after line start, gives p 0.5 and
                        // alpha 127; past 300 progressAlpha returns 255. Words without a stored
                        // timing are drawn at 255.
                        alpha = progressAlpha((float) (time - lyric.begintime) / (float) timing.getDuration());
                    }
                }

                this.getTextPaint().setAlpha(alpha);
                canvas.drawText(word.word, lastX2, y, this.getTextPaint());
                lastX2 += this.getTextPaint().measureText(word.word);
                index2++;
            }


        }

    }

    /**
     * Scans the given index range for the line whose half-open span contains time and stores it as
     * the current line. Returns true only when the found index differs from the previous one,
     * where no previous line counts as -1; an empty range or no match returns false and keeps the
     * current line.
     */
    private final boolean updateCurrentLine(long time, IntProgression indices) {
        Pair<Integer, LyricObject> currentLine = this.getCurrentLine();
        int lastIndex = -1;
        if (currentLine != null) {
            Integer integer = currentLine.getFirst();
            if (integer != null) {
                lastIndex = integer.intValue();
            }
        }

        boolean changed = false;

        int newIndex;
        int first = indices.getFirst();
        newIndex = indices.getLast();
        int progression = indices.getStep();

        if (progression >= 0 ? first <= newIndex : first >= newIndex) {
            LyricObject item;
            while (true) {
                item = lyrics.get(first);
                long start = item.begintime;
                long end = item.begintime + item.getTimeLine();
                if (start <= time && end > time) {
                    break;
                }

                if (first == newIndex) {

                    return changed;
                }
                first += progression;
            }

            this.setCurrentLine(TuplesKt.to(first, item));
            if (first != lastIndex) {
                changed = true;
            }

            return changed;
        }

        return changed;
    }

    private int progressAlpha(float p) {
        // Values outside 0 to 1 map to full opacity.
        return !(p < 0.0F) && !(p > 1.0F) ? (int) (255.0F * p) : 255;
    }

    private int fadeOutAlpha(float p) {
        return (int) (255 - 255 * p);
    }

    private int fadeInAlpha(float p) {
        // Caps at 102, which is 40% of 255.
        return p > (float) 1 ? (int) 102.0F : (int) (0 + 102.0F * p);
    }

    @Override
    public float getDefaultX() {
        return 0.05f;
    }

    @Override
    public float getDefaultY() {
        return 0.8f;
    }


    public static final class WordTiming {
        private final int index;
        private final int duration;

        public WordTiming(int index, int duration) {
            this.index = index;
            this.duration = duration;
        }

        /**
         * Highlight length used by the second drawing pass.
         */
        public final int getDuration() {
            return this.duration;
        }
    }
}
