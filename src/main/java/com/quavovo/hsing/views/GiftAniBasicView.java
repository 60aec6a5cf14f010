/*
 * Base for the gift animation views. It prepares an anti-aliased paint and an empty destination
 * rectangle for subclasses, records the size handed down by the parent, and carries a stopped flag
 * that subclasses check before drawing.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public abstract class GiftAniBasicView extends View {
    protected int viewWidth;
    protected int viewHeight;
    protected boolean stopped = false;
    protected Paint paint;
    protected Bitmap bitmap;
    protected RectF rect;

    public GiftAniBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawObjects();
    }

    private void initDrawObjects() {
        paint = new Paint();
        // 实现抗锯齿
        paint.setAntiAlias(true);
        rect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken as they are, whatever the mode, so a wrap-content view fills the
        // space it is offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
