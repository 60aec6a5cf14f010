/*
 * Radio button whose text direction is fixed at construction: right-to-left when
 * AppUrls.isGosingVariantChecked() returns true, left-to-right otherwise.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.AppUrls;

public class RTLRadioButton extends AppCompatRadioButton {
    public RTLRadioButton(Context context) {
        this(context, null);
    }

    public RTLRadioButton(Context context, AttributeSet attrs) {
        // Inflated buttons default to the theme's radioButtonStyle, matching
        // AppCompatRadioButton's own default style attribute.
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public RTLRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (AppUrls.isGosingVariantChecked()) {
            setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }
}
