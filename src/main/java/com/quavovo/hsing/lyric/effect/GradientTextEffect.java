/*
 * Draws a background rectangle behind lyric text and holds the lyric style settings parsed from
 * one JSON config. Keys the config lacks fall back to fixed defaults. The constructor reads the
 * JSON twice: as a JSONObject for the effect settings, and through Gson as a Lyric that becomes
 * the text paint. Each draw call turns the fractional background rect into pixels and fills it
 * with either one solid color or a vertical two-color gradient. The pixel rect and gradient are
 * cached until the canvas size changes. The getters expose the parsed values to the abstract
 * class's subclasses.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.Lyric;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.video.listener.Marker;

import com.google.gson.Gson;

import kotlin.Pair;
import kotlin.text.StringsKt;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GradientTextEffect implements Marker {
    private final int defaultDuration;
    private final float defaultNormalTextSize;
    private final float defaultSelectedTextSize;
    private final int defaultNormalTextColor;
    private final int defaultSelectedTextColor;
    private final int defaultBgColorValue;
    /**
     * Neither field is assigned anywhere in this class, so the x and y fallbacks read from them
     * are 0.
     */
    private float defaultX;
    private float defaultY;

    public int getDefaultBgColor() {
        return defaultBgColorValue;
    }

    public int getDefaultDuration() {
        return defaultDuration;
    }

    public int getDefaultNormalTextColor() {
        return defaultNormalTextColor;
    }

    public float getDefaultNormalTextSize() {
        return defaultNormalTextSize;
    }

    public int getDefaultSelectedTextColor() {
        return defaultSelectedTextColor;
    }

    public float getDefaultSelectedTextSize() {
        return defaultSelectedTextSize;
    }

    public float getDefaultX() {
        return defaultX;
    }

    public float getDefaultY() {
        return defaultY;
    }

    private final @NotNull Paint textPaint;
    private int duration;

    public final int getDuration() {
        return duration;
    }

    private @NotNull final JSONObject config;

    public final JSONObject getConfig() {
        return config;
    }

    /**
     * The index of a line in the lyric list, paired with that line; findLyricAt takes and returns
     * a pair of this shape.
     */
    private Pair<Integer, ? extends LyricObject> currentLine;

    public final Pair<Integer, LyricObject> getCurrentLine() {
        return (Pair<Integer, LyricObject>) currentLine;
    }

    public final void setCurrentLine(Pair<Integer, ? extends LyricObject> currentLine) {
        this.currentLine = currentLine;
    }

    public final int getNormalTextColor() {
        return normalTextColor;
    }

    private int normalTextColor; // R.color.pure_white_50
    private float normalTextSize;

    public final float getNormalTextSize() {
        return normalTextSize;
    }

    public final Paint getTextPaint() {
        return textPaint;
    }

    public final int getSelectedTextColor() {
        return selectedTextColor;
    }

    private int selectedTextColor; // Color.WHITE
    private float selectedTextSize;

    public final float getSelectedTextSize() {
        return selectedTextSize;
    }

    /**
     * Top and bottom colors of the background gradient; when they are equal the rectangle is
     * filled with a plain color instead.
     */
    private int startColor;
    private int endColor;
    /**
     * Edges as fractions of the canvas width and height; parseRect yields 0,0,1,1 (the whole
     * canvas) when the config gives none or gives a bad value.
     */
    private RectF bgRect;
    /**
     * Cached shader; null means draw must rebuild drawRect and the gradient before filling.
     */
    private LinearGradient gradient;
    private Paint paint;
    private RectF drawRect;
    /**
     * Last canvas width and height seen by draw, used to detect resizes; it starts at 0,0.
     */
    private int[] canvasSize;
    private float x;

    public final float getX() {
        return x;
    }

    private float y;

    public final float getY() {
        return y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    public GradientTextEffect(@NotNull String json) {
        this.defaultDuration = 300;
        this.defaultNormalTextSize = CommonExtKt.toPxFloat(Integer.valueOf(15));
        this.defaultSelectedTextSize = CommonExtKt.toPxFloat(Integer.valueOf(19));
        this.defaultNormalTextColor = CommonExtKt.getColorById(R.color.pure_white_50);
        this.defaultSelectedTextColor = Color.WHITE;
        this.defaultBgColorValue = CommonExtKt.getColorById(R.color.black_20);
        this.paint = new Paint();
        this.drawRect = new RectF();
        this.canvasSize = new int[]{0, 0};
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            // Rethrows JSONException unchecked, so malformed JSON makes construction fail instead
            // of leaving config unset.
            throw sneakyThrow(e);
        }
        // The same JSON is also mapped onto Lyric, whose style fields (size, color, font,
        // alignment, shadow) shape the text paint.
        final Lyric lyric = new Gson().fromJson(json, Lyric.class);
        textPaint = LyricTextUtils.createTextPaint(lyric, config.optString("templateName"));
        // The opt calls return the given fallback when a key is absent, for example a duration of
        // 300 when "duration" is missing.
        duration = config.optInt("duration", getDefaultDuration());
        normalTextSize = (float) config.optDouble("normalTextSize", getDefaultNormalTextSize());
        selectedTextSize = (float) config.optDouble("selectedTextSize", getDefaultSelectedTextSize());
        normalTextColor = CommonExtKt.parseColorOr(getDefaultNormalTextColor(), config.optString("normalTextColor"));
        selectedTextColor = CommonExtKt.parseColorOr(getDefaultSelectedTextColor(), config.optString("selectedTextColor"));
        final String bgColor = config.optString("bgColor");
        // optString returns an empty string for a missing key, so the length test is the check
        // that matters.
        if (bgColor == null || bgColor.length() == 0) {
            startColor = endColor = getDefaultBgColor();
        } else {
            try {
                // The value is split on commas: "#000000" gives one solid color, while
                // "#000000,#FFFFFF" gives a top and a bottom color; entries after the second are
                // ignored.
                final List<String> colorList = StringsKt.split(bgColor, new String[]{","}, false, 0);
                if (colorList.isEmpty()) {
                    startColor = endColor = Color.parseColor(bgColor);
                } else if (colorList.size() == 1) {
                    startColor = endColor = Color.parseColor(colorList.get(0));
                } else {
                    startColor = Color.parseColor(colorList.get(0));
                    endColor = Color.parseColor(colorList.get(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                startColor = endColor = getDefaultBgColor();
            }
        }
        bgRect = LyricTextUtils.parseRect(config.optString("bgRect"));
        // In RTL layouts x is mirrored as 1 - x, so a configured 0.2 becomes 0.8.
        x = AppUrls.isRtlLayout() ? 1 - (float) config.optDouble("x", getDefaultX()) : (float) config.optDouble("x", getDefaultX());
        y = (float) config.optDouble("y", getDefaultY());
        // A solid fill is set on the paint once here; draw attaches a shader only when the two
        // colors differ.
        if (startColor == endColor) {
            paint.setColor(startColor);
        }
    }

    public void draw(@NotNull final Canvas canvas, long time) {
        // A size change clears the cached gradient so that the fractional rect is rescaled to the
        // new canvas.
        if (canvasSize[0] != canvas.getWidth() || canvasSize[1] != canvas.getHeight()) {
            gradient = null;
            canvasSize[0] = canvas.getWidth();
            canvasSize[1] = canvas.getHeight();
        }
        if (gradient == null) {
            int viewWidth = canvas.getWidth();
            int viewHeight = canvas.getHeight();
            // For example, bgRect 0,0.8,1,1 on a 1080x1920 canvas gives the pixel rect
            // 0,1536,1080,1920.
            float left = bgRect.left * viewWidth;
            float right = bgRect.right * viewWidth;
            float top = bgRect.top * viewHeight;
            float bottom = bgRect.bottom * viewHeight;
            drawRect.set(left, top, right, bottom);
            // Start and end share the same x, so the gradient runs vertically from top to bottom;
            // CLAMP keeps the edge colors beyond the rect.
            gradient = new LinearGradient(left, top, left, bottom, startColor, endColor, Shader.TileMode.CLAMP);
            if (startColor != endColor) {
                paint.setShader(gradient);
            }
        }
        canvas.drawRect(drawRect, paint);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
