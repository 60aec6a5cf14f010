package com.quavovo.hsing.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's switch: the served SwitchButton library's view under the name the screens and
 * layouts use.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
