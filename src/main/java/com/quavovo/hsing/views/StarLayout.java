/*
 * Paints a left-to-right two-colour gradient behind its children. The colour pair is picked by a
 * star level, and half the current height rounds the ends into a pill. A layout listener is
 * registered once inflation finishes.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StarLayout extends RelativeLayout {
    /**
     * -1 means no level has been set yet, so a first call of setStar(-1) returns without painting.
     */
    private int star = -1;
    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addLayoutListener() {
        // Registered only from onFinishInflate, so an instance built in code without inflation
        // never gets this listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new CornerRadiusLayoutListener(this));
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addLayoutListener();
    }
    public void setStar(int star) {
        // Repeating the same level returns early and keeps the existing drawable.
        if (this.star == star) {
            return;
        }

        this.star = star;
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
        // Integer half of the height, so 45px gives 22; before layout the height is 0, which gives
        // square corners.
        gradientDrawable.setCornerRadius(getHeight() / 2);
        switch (this.star) {
            case 0:
                gradientDrawable.setColors(new int[]{Color.parseColor("#ffc600"), Color.parseColor("#f4e93d")});
                break;
            case 1:
                gradientDrawable.setColors(new int[]{Color.parseColor("#8fe95e"), Color.parseColor("#afed5e")});
                break;
            case 2:
                gradientDrawable.setColors(new int[]{Color.parseColor("#6dadfd"), Color.parseColor("#9fceff")});
                break;
            case 3:
                gradientDrawable.setColors(new int[]{Color.parseColor("#817efe"), Color.parseColor("#a1beff")});
                break;
            case 4:
                gradientDrawable.setColors(new int[]{Color.parseColor("#ef519f"), Color.parseColor("#ff84db")});
                break;
            // Any level outside 0 to 4, negatives included, uses this pair.
            default:
                gradientDrawable.setColors(new int[]{Color.parseColor("#ff600a"), Color.parseColor("#ffa054")});
                break;
        }
        setBackground(gradientDrawable);
    }
}
