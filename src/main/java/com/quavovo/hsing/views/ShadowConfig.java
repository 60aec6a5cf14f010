package com.quavovo.hsing.views;

import android.util.TypedValue;

/**
 * The shadow of a ShadowLayout, changed in place and applied by commit(). Sizes are given with a
 * TypedValue unit (1 = dp); corner radii are in px (left-top, right-top, right-bottom, left-bottom
 * pairs, as for a Path). The setters come in two spellings (setBlurRadius / setShadowRadius /
 * setRadius, ...), which do the same.
 */
public class ShadowConfig {
    private final ShadowLayout layout;
    float blurRadius;
    float spread;
    float offsetX;
    float offsetY;
    int color = 0x1A000000;
    float[] cornerRadii = new float[8];
    boolean showLeft = true;
    boolean showTop = true;
    boolean showRight = true;
    boolean showBottom = true;

    ShadowConfig(ShadowLayout layout) {
        this.layout = layout;
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, layout.getResources().getDisplayMetrics());
    }

    public ShadowConfig setBlurRadius(int unit, float value) {
        blurRadius = Math.max(0f, px(unit, value));
        return this;
    }

    public ShadowConfig setShadowRadius(int unit, float value) {
        return setBlurRadius(unit, value);
    }

    public ShadowConfig setRadius(int unit, float value) {
        return setBlurRadius(unit, value);
    }

    /** How far the shadow reaches past the content (negative pulls it in). */
    public ShadowConfig setSpread(int unit, float value) {
        spread = px(unit, value);
        return this;
    }

    public ShadowConfig setSpreadRadius(int unit, float value) {
        return setSpread(unit, value);
    }

    public ShadowConfig setOffsetX(int unit, float value) {
        offsetX = px(unit, value);
        return this;
    }

    public ShadowConfig setXOffset(int unit, float value) {
        return setOffsetX(unit, value);
    }

    public ShadowConfig setOffsetY(int unit, float value) {
        offsetY = px(unit, value);
        return this;
    }

    public ShadowConfig setYOffset(int unit, float value) {
        return setOffsetY(unit, value);
    }

    public ShadowConfig setShadowColor(int color) {
        this.color = color;
        return this;
    }

    public ShadowConfig setColor(int color) {
        return setShadowColor(color);
    }

    /** Eight px values; a shorter array leaves the rest 0. */
    public ShadowConfig setCornerRadii(float[] radii) {
        cornerRadii = new float[8];
        if (radii != null) {
            System.arraycopy(radii, 0, cornerRadii, 0, Math.min(8, radii.length));
        }
        return this;
    }

    public ShadowConfig setShowLeft(boolean show) {
        showLeft = show;
        return this;
    }

    public ShadowConfig setShowTop(boolean show) {
        showTop = show;
        return this;
    }

    public ShadowConfig setShowRight(boolean show) {
        showRight = show;
        return this;
    }

    public ShadowConfig setShowBottom(boolean show) {
        showBottom = show;
        return this;
    }

    public ShadowConfig setShadowLeft(boolean show) {
        return setShowLeft(show);
    }

    public ShadowConfig setShadowTop(boolean show) {
        return setShowTop(show);
    }

    public ShadowConfig setShadowRight(boolean show) {
        return setShowRight(show);
    }

    public ShadowConfig setShadowBottom(boolean show) {
        return setShowBottom(show);
    }

    /** Applies the settings to the layout (its padding and its shadow). */
    public void commit() {
        layout.applyShadow();
    }
}
