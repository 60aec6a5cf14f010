package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a soft shadow around its content, on the sides its ShadowConfig
 * shows. Each shown side gets padding for the shadow (blur + spread, plus the offset towards that
 * side) and the content sits inside it. Configure through getShadowConfig() and commit().
 */
public class ShadowLayout extends FrameLayout {
    private final ShadowConfig config = new ShadowConfig(this);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private boolean committed;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // BlurMaskFilter is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public ShadowConfig getShadowConfig() {
        return config;
    }

    void applyShadow() {
        committed = true;
        float reach = Math.max(0f, config.blurRadius + config.spread);
        int left = config.showLeft ? (int) Math.ceil(reach - Math.min(0f, config.offsetX)) : 0;
        int right = config.showRight ? (int) Math.ceil(reach + Math.max(0f, config.offsetX)) : 0;
        int top = config.showTop ? (int) Math.ceil(reach - Math.min(0f, config.offsetY)) : 0;
        int bottom = config.showBottom ? (int) Math.ceil(reach + Math.max(0f, config.offsetY)) : 0;
        setPadding(left, top, right, bottom);
        shadowPaint.setColor(config.color);
        shadowPaint.setMaskFilter(config.blurRadius > 0 ? new BlurMaskFilter(config.blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (committed) {
            rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            rect.inset(-config.spread, -config.spread);
            rect.offset(config.offsetX, config.offsetY);
            if (rect.width() > 0 && rect.height() > 0) {
                path.reset();
                path.addRoundRect(rect, config.cornerRadii, Path.Direction.CW);
                canvas.drawPath(path, shadowPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
