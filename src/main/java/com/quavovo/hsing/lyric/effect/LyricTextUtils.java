/*
 * Static helpers for drawing lyrics, all of them stateless. One builds a text paint from a Lyric's
 * style fields: size, color, a font file from the template folder, weight or slant, alignment
 * mirrored for RTL, and an optional shadow. Others find the baseline that centers text vertically
 * on a y, and parse a comma-separated rect of fractions. The last finds the lyric line that covers
 * a time by scanning outward from the current line's index.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.Lyric;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StorageUtil;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class LyricTextUtils {
    static public Paint createTextPaint(final Lyric lyric, String templateName) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        // A missing size falls back to 15 converted through toPxFloat.
        paint.setTextSize(lyric.getTextSize() != null ? lyric.getTextSize() : CommonExtKt.toPxFloat(Integer.valueOf(15)));
        if ((lyric.getTextColor() == null || lyric.getTextColor().length() == 0)) {
            paint.setColor(Color.WHITE);
        } else {
            // An unparseable color string is only logged, and the paint keeps its default color.
            try {
                paint.setColor(Color.parseColor(lyric.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Typeface typeface = null;
        // A font is loaded only when both the ttf name and the template name are non-empty, from
        // the template folder + templateName + "/" + ttf. If loading fails, typeface stays null
        // and Typeface.create falls back to the default family.
        if ((lyric.getTtf() != null && lyric.getTtf().length() != 0) && (templateName != null && templateName.length() != 0)) {
            String path = StorageUtil.getMvTemplateDir() +
                    templateName + '/' +
                    lyric.getTtf();
            try {
                typeface = Typeface.createFromFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ((lyric.getStyle() != null && lyric.getStyle().length() != 0)) {
            // The medium styles use fake bold on a normal or italic face. A style value not listed
            // here sets no typeface at all, so the loaded font is not applied.
            switch (lyric.getStyle()) {
                case "medium": {
                    paint.setFakeBoldText(true);
                    paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
                    break;
                }
                case "regular": {
                    paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
                    break;
                }
                case "bold": {
                    paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
                    break;
                }
                case "italic": {
                    paint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
                    break;
                }
                case "medium_italic": {
                    paint.setFakeBoldText(true);
                    paint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
                    break;
                }
                case "bold_italic": {
                    paint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
                    break;
                }
            }
        } else {
            paint.setTypeface(typeface);
        }
        String alignType = lyric.getAlignType();
        Paint.Align align;
        // Left and right swap in RTL layouts, so "right" maps to Align.LEFT there; a null or
        // unknown value centers the text.
        if (alignType != null) {
            switch (alignType) {
                case "right": {
                    align = AppUrls.isRtlLayout() ? Paint.Align.LEFT : Paint.Align.RIGHT;
                    break;
                }
                case "left": {
                    align = AppUrls.isRtlLayout() ? Paint.Align.RIGHT : Paint.Align.LEFT;
                    break;
                }
                case "center":
                default: {
                    align = Paint.Align.CENTER;
                    break;
                }
            }
        } else {
            align = Paint.Align.CENTER;
        }
        paint.setTextAlign(align);

        // areEqual accepts a null Boolean, so only an explicit true turns the shadow on.
        if (Intrinsics.areEqual(lyric.getShadow(), true)) {
            int shadowColor;
            try {
                // A null or unparseable shadow color throws and falls back to the color_eeeeee
                // resource.
                shadowColor = Color.parseColor(lyric.getShadowColor());
            } catch (Exception e) {
                e.printStackTrace();
                shadowColor = CommonExtKt.getColorById(R.color.color_eeeeee);
            }
            // Missing radius or offsets become 0; on an Android Paint a radius of 0 removes the
            // shadow layer.
            paint.setShadowLayer(lyric.getShadowRadius() != null ? lyric.getShadowRadius() : 0,
                    lyric.getShadowX() != null ? lyric.getShadowX() : 0,
                    lyric.getShadowY() != null ? lyric.getShadowY() : 0,
                    shadowColor);
        }
        return paint;
    }

    /**
     * Returns the baseline that centers the text's ascent-to-descent box on y; ascent is negative,
     * so with ascent -40 and descent 10 the result is y + 50/2 - 10 = y + 15.
     */
    static public float baseline(float y, final Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return y + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    /**
     * Parses "left,top,right,bottom" fractions, for example "0,0.8,1,1". All four values are
     * parsed before set is called, so a short or non-numeric string leaves the 0,0,1,1 default
     * untouched.
     */
    static public RectF parseRect(String bgRect) {
        RectF result = new RectF();
        result.set(0, 0, 1, 1);
        if (bgRect != null && bgRect.length() != 0) {
            try {
                List<String> ret = StringsKt.split(bgRect, new String[]{","}, false, 0);
                result.set(Float.parseFloat(ret.get(0)), Float.parseFloat(ret.get(1)), Float.parseFloat(ret.get(2)), Float.parseFloat(ret.get(3)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Walks from the current line towards the given time; keeps the current line when no line covers it.
    static public Pair<Integer, LyricObject> findLyricAt(Pair<Integer, ? extends LyricObject> current, final List<? extends LyricObject> lyricList, long time) {
        // The first line, or null when the list is empty.
        final LyricObject defaultLine = lyricList.isEmpty() ? null : CollectionsKt.first(lyricList);

        // With no current line, or a time before the first line starts, the result is index 0 with
        // the first line, or null for an empty list.
        if (current == null || (defaultLine != null && time < defaultLine.begintime)) {
            return defaultLine != null ? TuplesKt.to(0, defaultLine) : null;
        }

        int currentIndex = current.getFirst();

        final IntProgression range;
        // If the current line starts after the time, the scan runs backward from currentIndex down
        // to 0 inclusive; otherwise it runs forward from currentIndex to the last index.
        if (current.getSecond().begintime > time) {
            range = RangesKt.downTo(currentIndex, 0);
        } else {
            range = RangesKt.until(currentIndex, lyricList.size());
        }
        int first = range.getFirst();
        int last = range.getLast();
        long lyricStart;
        long lyricEnd;
        LyricObject lyric;
        int step = range.getStep();
        // The test depends on the step's sign, so an empty range (for example an empty list) skips
        // the loop and falls through to current.
        if (step >= 0 ? first <= last : first >= last) {
            while (true) {
                lyric = lyricList.get(first);
                lyricStart = lyric.begintime;
                lyricEnd = lyricStart + lyric.getTimeLine();
                // A line covers the half-open span from begintime to begintime + timeLine, so
                // begintime 1000 with timeLine 500 matches times 1000 to 1499.
                if (lyricStart <= time && lyricEnd > time) {
                    return TuplesKt.to(first, lyric);
                }
                if (first == last) {
                    break;
                }
                first += step;
            }
        }

        // Times in a gap between lines, or past the scanned end, keep the current line.
        return (Pair<Integer, LyricObject>) current;
    }

}
