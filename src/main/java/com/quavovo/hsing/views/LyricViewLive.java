/*
 * Lyric view for live use. It renders into a hardware layer, and on each layout update it also
 * switches the drawer to its small text size.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class LyricViewLive extends LyricView {
    public LyricViewLive(Context context) {
        super(context);
    }

    public LyricViewLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // init runs from the base constructor, so the layer type is set during construction.
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected boolean updateLayout() {
        if(drawer != null) {
            Rect offset = new Rect(0, 0, getWidth(), getHeight());

            drawer.setBounds(offset);
            drawer.setViewWidth(getWidth());
            drawer.setFadeHeight(getHeight());
            drawer.setSmallTextSize();
            return true;
        }
        return false;
    }
}
