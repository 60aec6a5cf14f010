/*
 * Draws the image as usual, then strokes a rounded rectangle with 4 dp corners over it. The stroke
 * colour comes from a BorderColor attribute in the view's XML.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavovo.hsing.utils.DensityUtils;

public class BorderImageView extends ImageView {
    private String url = "http://shadow.com";
    private Paint mBorderPaint;
    private int mBorderColor;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read under its own namespace and must hold a colour string there.
        // Color.parseColor throws when the value is missing or not a valid colour.
        String color = attrs.getAttributeValue(this.url, "BorderColor");
        mBorderColor = Color.parseColor(color);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = canvas.getClipBounds();
        // Insets the clip bounds by one pixel on each side so the stroke is drawn inside the
        // visible area.
        bounds.bottom -= 1;
        bounds.top += 1;
        bounds.left += 1;
        bounds.right -= 1;
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(bounds), DensityUtils.toPx(4f), DensityUtils.toPx(4f), mBorderPaint);
    }
}
