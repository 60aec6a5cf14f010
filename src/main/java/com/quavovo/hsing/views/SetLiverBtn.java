package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * The host's button on a room user's row that makes the user a room anchor or takes it back:
 * showNotLiving offers "anchor" (orange), showLiving offers "cancel anchor" (grey outline).
 */
public class SetLiverBtn extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();
    private boolean living;

    public SetLiverBtn(Context context) {
        this(context, null);
    }

    public SetLiverBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int h = DensityUtils.dip2px(10f);
        int v = DensityUtils.dip2px(4f);
        setPadding(h, v, h, v);
        background.setCornerRadius(DensityUtils.dip2px(12f));
        setBackground(background);
        showNotLiving();
    }

    public boolean isLiving() {
        return living;
    }

    /** The user is a room anchor: the button takes it back. */
    public void showLiving() {
        living = true;
        setText(ResourceHelper.getInstance().getString(R.string.cancel_anchor));
        setTextColor(Color.parseColor("#999999"));
        background.setColor(Color.TRANSPARENT);
        background.setStroke(DensityUtils.dip2px(1f), Color.parseColor("#CCCCCC"));
        invalidate();
    }

    /** The user is not an anchor: the button makes them one. */
    public void showNotLiving() {
        living = false;
        setText(ResourceHelper.getInstance().getString(R.string.anchor));
        setTextColor(Color.WHITE);
        background.setColor(Color.parseColor("#FF693E"));
        background.setStroke(0, Color.TRANSPARENT);
        invalidate();
    }
}
