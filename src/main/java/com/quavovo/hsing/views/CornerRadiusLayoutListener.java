/*
 * Waits for the first layout pass that gives the StarLayout a nonzero height. It then detaches
 * itself and turns a GradientDrawable background into a pill shape.
 */
package com.quavovo.hsing.views;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;

class CornerRadiusLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StarLayout layout;

    CornerRadiusLayoutListener(StarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        if (layout.getHeight() != 0) {
            // 高度确定后只处理一次，圆角为高度的一半
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Drawable bgDrawable = layout.getBackground();
            // Other drawable types are left as they are. Integer division rounds down, so a height
            // of 45 gives a radius of 22.
            if (bgDrawable != null && bgDrawable instanceof GradientDrawable) {
                //强制转换切记判断类型
                ((GradientDrawable) bgDrawable).setCornerRadius(layout.getHeight() / 2);
            }
        }
    }

}
