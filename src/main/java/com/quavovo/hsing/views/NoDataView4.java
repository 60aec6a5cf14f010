/*
 * A centred vertical column with 30dp padding shows a 15sp dark grey title and, 8dp below it, a
 * 13sp lighter grey content line; callers set both texts, and only the content line can be hidden.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * An empty list's explanation in two lines: a title and, below it, smaller content text (which
 * hideContent removes). Built in code.
 */
public class NoDataView4 extends LinearLayout {
    private final TextView titleView;
    private final TextView contentView;

    public NoDataView4(Context context) {
        this(context, null);
    }

    public NoDataView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // dip2px turns 30dp into pixels for this density; the same padding goes on all four sides.
        int padding = DensityUtils.dip2px(30f);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#666666"));
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setTextColor(Color.parseColor("#999999"));
        contentView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(8f);
        addView(contentView, params);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        // Made visible before the text is set, so a line hidden by hideContent comes back with its
        // new text.
        contentView.setVisibility(VISIBLE);
        contentView.setText(text);
    }

    public void hideContent() {
        // GONE rather than INVISIBLE, so the layout drops the line and its 8dp top margin, and the
        // title alone is centred.
        contentView.setVisibility(GONE);
    }
}
