/*
 * Lyric holds one set of text-styling values: font, sizes, colours, background, position,
 * alignment, duration and shadow settings. They are filled once through the constructor and read
 * back through getters. textSize is the only value that can change after construction, through
 * setTextSize. The class stores values only and does no validation or computation, so any argument
 * may be null except the primitive type.
 */
package com.quavovo.hsing.model;

public final class Lyric
{
    /**
     * Every field except type is a boxed wrapper, so callers must check getters for null before
     * unboxing.
     */
    private final String alignType;
    private final String bgColor;
    private final String bgRect;
    private final Integer duration;
    private final Float maxWidth;
    private final String normalTextColor;
    private final Integer normalTextSize;
    private final String selectedTextColor;
    private final Integer selectedTextSize;
    private final Boolean shadow;
    private final String shadowColor;
    private final Float shadowRadius;
    private final Float shadowX;
    private final Float shadowY;
    private final String style;
    /**
     * Not final, unlike every other field, so that setTextSize can replace it. Code that keeps a
     * Lyric reference may see this value change.
     */
    private Float textSize;
    private final String textColor;
    private final String ttf;
    /**
     * The only primitive field, so getType() never returns null and defaults to whatever the
     * caller passes.
     */
    private final int type;
    private final Float x;
    private final Float y;

    /**
     * The parameter order differs from the field declaration order: type, ttf, textSize, textColor
     * and maxWidth come first and the shadow values come last. Several neighbouring parameters
     * share a type (Float x and y, Integer selectedTextSize and normalTextSize, String
     * selectedTextColor and normalTextColor), so swapped arguments compile without error. Check
     * positions against this signature when adding a call. Each argument is stored as given, so
     * nulls pass straight through to the getters.
     */
    public Lyric(int type, String ttf, Float textSize, String textColor, Float maxWidth, String bgColor, String bgRect, Float x, Float y, String style, String alignType, Integer duration, Integer selectedTextSize, Integer normalTextSize, String selectedTextColor, String normalTextColor, Boolean shadow, Float shadowX, Float shadowY, String shadowColor, Float shadowRadius)
    {
        this.type = type;
        this.ttf = ttf;
        this.textSize = textSize;
        this.textColor = textColor;
        this.maxWidth = maxWidth;
        this.bgColor = bgColor;
        this.bgRect = bgRect;
        this.x = x;
        this.y = y;
        this.style = style;
        this.alignType = alignType;
        this.duration = duration;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;
        // The shadow flag is stored separately from shadowX, shadowY, shadowColor and
        // shadowRadius, and nothing here ties them together. A Lyric can carry shadow offsets
        // while shadow is false or null.
        this.shadow = shadow;
        this.shadowX = shadowX;
        this.shadowY = shadowY;
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
    }

    public final String getAlignType()
    {
        return this.alignType;
    }

    public final String getBgColor()
    {
        return this.bgColor;
    }

    public final String getBgRect()
    {
        return this.bgRect;
    }

    public final Integer getDuration()
    {
        return this.duration;
    }

    public final Float getMaxWidth()
    {
        return this.maxWidth;
    }

    public final String getNormalTextColor()
    {
        return this.normalTextColor;
    }

    public final Integer getNormalTextSize()
    {
        return this.normalTextSize;
    }

    public final String getSelectedTextColor()
    {
        return this.selectedTextColor;
    }

    public final Integer getSelectedTextSize()
    {
        return this.selectedTextSize;
    }

    public final Boolean getShadow()
    {
        return this.shadow;
    }

    public final String getShadowColor()
    {
        return this.shadowColor;
    }

    public final Float getShadowRadius()
    {
        return this.shadowRadius;
    }

    public final Float getShadowX()
    {
        return this.shadowX;
    }

    public final Float getShadowY()
    {
        return this.shadowY;
    }

    public final String getStyle()
    {
        return this.style;
    }

    public final String getTextColor()
    {
        return this.textColor;
    }

    public final Float getTextSize()
    {
        return this.textSize;
    }

    public final String getTtf()
    {
        return this.ttf;
    }

    public final int getType()
    {
        return this.type;
    }

    public final Float getX()
    {
        return this.x;
    }

    public final Float getY()
    {
        return this.y;
    }

    /**
     * The only mutator. Passing null makes later getTextSize calls return null.
     */
    public final void setTextSize(Float textSize)
    {
        this.textSize = textSize;
    }
}
