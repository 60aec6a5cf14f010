package com.quavovo.hsing.utils;

import android.graphics.drawable.Drawable;

/**
 * CenteredImageSpan under the constructor that also names an alignment; the picture is always
 * centred on the text line.
 */
public class CenteredImageSpan2 extends CenteredImageSpan {

    public CenteredImageSpan2(Drawable drawable, int verticalAlignment) {
        super(drawable);
    }
}
