/*
 * Circle page indicator styled for banners. Once inflation finishes, it sets the dot radius and
 * spacing and recolours the two inherited paints. The constructor rejects a null context or
 * attribute set.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;

import kotlin.jvm.internal.Intrinsics;

public final class BannerCirclePageIndicator extends CirclePageIndicator {
    public BannerCirclePageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // These checks run only after the superclass constructor has already received the
        // arguments.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Radius 2.5dp and spacing 15dp are converted to float pixels.
        setRadiusAndSpacing(DimenUtil.dpToPxFloat(2.5f), DimenUtil.dpToPxFloat(15.0f));
        // mPaintFill and mPaintPageFill are inherited paint fields, and each gets its own resource
        // colour.
        Paint paint = this.mPaintFill;
        Intrinsics.checkNotNullExpressionValue(paint, "mPaintFill");
        paint.setColor(HSingApplication.getResColor(R.color.pure_white_60));
        Paint paint2 = this.mPaintPageFill;
        Intrinsics.checkNotNullExpressionValue(paint2, "mPaintPageFill");
        paint2.setColor(HSingApplication.getResColor(R.color.pure_white));
    }
}
