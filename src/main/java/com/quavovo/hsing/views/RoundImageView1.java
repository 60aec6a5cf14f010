/*
 * Image view that paints its drawable in one of two ways: clipped to a rounded rectangle over a
 * filled border (type 1, 2 or 3), or as a centred circular crop with an optional ring, frame
 * overlay and winner badge. Both paths turn the drawable into a bitmap, draw a mask shape into a
 * saved layer, then draw the bitmap with SRC_IN so only pixels inside the mask remain. onDraw
 * fills drawWidth, drawHeight, offsetX and offsetY before calling drawCircleBorder and
 * drawCircleImage, which read them. Only type and borderRadius survive instance-state saving.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

public class RoundImageView1 extends AppCompatImageView {

    // 1, 2 and 3 draw a rounded rectangle, any other value draws a circle
    private int type;
    /**
     * Corner radius in pixels for the rectangle path. It defaults to 10dp in the attribute
     * constructor and is kept across state saving.
     */
    private float borderRadius;
    private Paint bitmapPaint;
    private Paint borderPaint;
    /**
     * Inner rectangle the image is clipped to, inset by borderWidth from borderRect. Both are
     * built only for types 1 to 3.
     */
    private RectF imageRect;
    private RectF borderRect;
    /**
     * When borderColor equals this 0, the circle path draws no ring and does not shrink the image.
     */
    private int noColor = 0;
    /**
     * Size and offset of the circle area inside the view, recomputed on each circle-path onDraw
     * and read by drawCircleImage and drawCircleBorder.
     */
    private float drawWidth = 0;
    private float drawHeight = 0;
    private float circleRadius = 0;
    private Paint ringPaint;
    private int borderWidth;
    private int borderColor;
    private float offsetX;
    private float offsetY;
    private boolean showWinner;
    /**
     * Destination rectangles for the badge and frame bitmaps, created in the setters before a
     * bitmap can be set.
     */
    private Rect winnerRect;
    private Rect frameRect;
    private Bitmap winnerBitmap;
    private boolean showFrame;
    private Bitmap frameBitmap;

    public enum WinnerPlace {
        FIRST,
        SECOND,
        THIRD,
        NONE
    }

    public RoundImageView1(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Returns a BitmapDrawable's own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size, or at the measured size when it reports none (for example -1).
     * Returns null when allocation runs out of memory, which the callers check.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * borderPaint keeps Paint's default FILL style, so this paints the whole borderRect in
     * borderColor. The image drawn afterwards into the inset imageRect leaves a band of
     * borderWidth showing as the border.
     */
    private void drawRoundBorder(Canvas canvas) {
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setFilterBitmap(true);
    }

    /**
     * Example: a 100x80 view with borderWidth 4 gives borderRect (0, 0, 100, 80) and imageRect (4,
     * 4, 96, 76). Runs on size change, on border changes and lazily from onDraw.
     */
    private void initRects() {
        if (type == 1 || type == 2 || type == 3) {
            imageRect = new RectF(0 + borderWidth, 0 + borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
            borderRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the layout editor the attribute constructor returns before the paints exist, so
        // default ImageView drawing is used instead.
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) return;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Only an exact NinePatchDrawable is skipped; subclasses still pass.
        if (drawable.getClass() == NinePatchDrawable.class) {
            return;
        }
        Bitmap b;
        if (drawable instanceof BitmapDrawable)
            b = ((BitmapDrawable) drawable).getBitmap();
        else
            b = drawableToBitmap(drawable);
        if (b == null) return;

        if (type == 1 || type == 2 || type == 3) {
            // borderRect is still null if the type became 1 to 3 after the last size change, so
            // the rectangles are built on demand.
            if (borderRect == null) {
                initRects();
            }
            drawRoundBorder(canvas);
            drawMaskedImage(canvas);
        } else {
            drawWidth = getWidth();
            drawHeight = getHeight();
            offsetX = 0;
            offsetY = 0;
            // A 120x120 view gives a 100x100 circle area with offsetY 20, so the circle sits at
            // the bottom with a 20 px band above it.
            if (showWinner) {
                drawWidth = getWidth() * 1.0f / 1.2f;
                drawHeight = getHeight() * 1.0f / 1.2f;
                offsetY = getHeight() - drawHeight;
            }
            // Checked after the badge, so it wins when both are on: the same 120x120 view gives a
            // 100x100 area centred with offsets 10 and 10.
            if ( showFrame) {
                drawWidth = getWidth() * 1.0f / 1.2f;
                drawHeight = getHeight() * 1.0f / 1.2f;
                offsetY = (getHeight() - drawHeight) / 2;
                offsetX = (getWidth() - drawWidth) / 2;
            }
            // Taken from the smaller side: a 100x80 area gives 40.
            circleRadius = (drawWidth < drawHeight ? drawWidth : drawHeight) / 2;
            if (circleRadius <= 0) {
                return;
            }
            // With a 4 px border the image radius drops from 40 to 36 and the ring is drawn first
            // at the full 40. ringPaint's default FILL style paints a disc, so only the 4 px
            // outside the image stays visible.
            if (borderColor != noColor) {
                circleRadius -= borderWidth;
                if (circleRadius <= 0) {
                    return;
                }
                drawCircleBorder(canvas, circleRadius + borderWidth, borderColor);
            }
            drawCircleImage(canvas, b, circleRadius);
            // Frame and then badge are stretched over the whole view on top of the circle, so the
            // badge covers the frame where they overlap.
            if (frameBitmap != null) {
                frameRect.left = 0;
                frameRect.right = getWidth();
                frameRect.top = 0;
                frameRect.bottom = getHeight();
                canvas.drawBitmap(frameBitmap, null, frameRect, bitmapPaint);
            }
            if (winnerBitmap != null) {
                winnerRect.left = 0;
                winnerRect.right = getWidth();
                winnerRect.top = 0;
                winnerRect.bottom = getHeight();
                canvas.drawBitmap(winnerBitmap, null, winnerRect, bitmapPaint);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState carries the extra keys; any other state goes
        // straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            type = bundle.getInt("state_type");
            borderRadius = bundle.getFloat("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state under its own key. Borders, frame and badge are not saved and
        // must be set again by the owner.
        Bundle bundle = new Bundle();
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", type);
        bundle.putFloat("state_border_radius", borderRadius);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initRects();
    }

    /**
     * The argument goes through DensityUtils.dp2px before the comparison, so repeating the same value
     * does not redraw.
     */
    public void setBorderRadius(float borderRadius) {
        borderRadius = DensityUtils.dp2px(borderRadius);
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    /**
     * Codes 1 to 3 choose the place. Any other value still passes true, so the circle keeps the
     * shrunken badge layout.
     */
    public void setShowWinnerPlace(int winnerPlace) {
        switch (winnerPlace){
            case 1:
                setWinnerPlaceImage(true, WinnerPlace.FIRST);
                break;
            case 2:
                setWinnerPlaceImage(true, WinnerPlace.SECOND);
                break;
            case 3:
                setWinnerPlaceImage(true, WinnerPlace.THIRD);
                break;
            default:
                setWinnerPlaceImage(true, WinnerPlace.NONE);
                break;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Values 2 and 3 can only arrive through the XML attribute or restored state, since this
     * setter allows only 0 and 1.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // only 0 and 1 may be set here, anything else falls back to 0
            if (this.type != 1 && this.type != 0)
                this.type = 0;
            requestLayout();
        }
    }

    public RoundImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returns before creating paints or reading attributes, relying on onDraw's edit-mode
        // branch.
        if (isInEditMode()) {
            return;
        }

        initPaints();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView1);
        // Attributes are read by index: index 0 is the corner radius in pixels, defaulting to 10dp
        // converted with the display density; index 1 is the type, defaulting to 0, a circle.
        borderRadius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        type = a.getInt(1, 0);
        a.recycle();
    }

    /**
     * Passing false drops the badge and restores the full-size circle. Passing true allocates a
     * new winnerRect and decodes the matching badge resource on each call.
     */
    public void setWinnerPlaceImage(boolean show, WinnerPlace winnerPlace) {
        showWinner = show;
        if (!showWinner) {
            winnerBitmap = null;
            postInvalidate();
            return;
        }
        winnerRect = new Rect();
        switch (winnerPlace) {
            case FIRST:
                winnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_first);
                break;
            case SECOND:
                winnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_second);
                break;
            case THIRD:
                winnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_third);
                break;
        }
        postInvalidate();
    }

    /**
     * Codes 100 to 600, in steps of 100, each select a frame drawable. Other codes decode nothing,
     * though showFrame still shrinks and centres the circle.
     */
    public void setFrame(boolean show, int alibumFrame) {
        showFrame = show;
        if (!showFrame) {
            frameBitmap = null;
            postInvalidate();
            return;
        }
        frameRect = new Rect();
        int resId = 0;
        switch (alibumFrame){
            case 100:
                resId = R.drawable.frame_nanjue;
                break;
            case 200:
                resId = R.drawable.frame_zijue;
                break;
            case 300:
                resId = R.drawable.frame_bojue;
                break;
            case 400:
                resId = R.drawable.frame_houjue;
                break;
            case 500:
                resId = R.drawable.frame_gongjue;
                break;
            case 600:
                resId = R.drawable.frame_huangdi;
                break;
        }
        if (resId > 0) {
            frameBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
        postInvalidate();
    }


    /**
     * Draws the rounded-rectangle mask into a layer bounded by imageRect using the paint's opaque
     * default colour, optionally squares some corners, then draws the bitmap with SRC_IN so it
     * shows only inside the mask.
     */
    private void drawMaskedImage(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap b = drawableToBitmap(drawable);

        if (b == null || b.isRecycled()) {
            return;
        }

        RectF rectF = new RectF();
        rectF.set(imageRect);
        canvas.saveLayer(imageRect, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(imageRect, borderRadius, borderRadius, bitmapPaint);
        // fill corners back in so they stay square
        if (type == 2) {
            // The variant flag picks the side: left corners when it is true, right corners
            // otherwise.
            if (AppUrls.isGosingVariantChecked()) {
                canvas.drawRect(imageRect.left, imageRect.top, imageRect.left + borderRadius, imageRect.top + borderRadius, bitmapPaint);
                canvas.drawRect(imageRect.left, imageRect.bottom - borderRadius, imageRect.left + borderRadius, imageRect.bottom, bitmapPaint);
            } else {
                canvas.drawRect(imageRect.right - borderRadius, imageRect.top, imageRect.right, imageRect.top + borderRadius, bitmapPaint);
                canvas.drawRect(imageRect.right - borderRadius, imageRect.bottom - borderRadius, imageRect.right, imageRect.bottom, bitmapPaint);
            }
        }
        // Squares both bottom corners, leaving only the top ones rounded.
        if (type == 3) {
            canvas.drawRect(imageRect.left, imageRect.bottom - borderRadius, imageRect.left + borderRadius, imageRect.bottom, bitmapPaint);
            canvas.drawRect(imageRect.right - borderRadius, imageRect.bottom - borderRadius, imageRect.right, imageRect.bottom, bitmapPaint);
        }
        // The xfermode is cleared right after so the next mask and the frame and badge bitmaps,
        // which share bitmapPaint, composite normally.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, null, rectF, bitmapPaint);
        bitmapPaint.setXfermode(null);
        // restore composites the layer onto the canvas. Without the separate layer, SRC_IN would
        // also keep the border pixels already drawn.
        canvas.restore();
    }

    /**
     * Crops the centred square of the bitmap so it is not stretched: a 200x300 bitmap uses source
     * (0, 50, 200, 250). The destination is centred on the draw area and spans 2 * radius,
     * truncated to int.
     */
    public void drawCircleImage(Canvas canvas, Bitmap bitmap, float radius) {
        int diameter = (int) (2 * radius);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect showBitmapRect = new Rect(0, 0, width, height);
        if (height > width) {
            int offset = (height - width) / 2;
            showBitmapRect.set(0, offset, width, width + offset);
        } else if (height < width) {
            int offset = (width - height) / 2;
            showBitmapRect.set(offset, 0, offset + height, height);
        }
        RectF ovalRectBitmap = new RectF(offsetX + drawWidth / 2 - diameter / 2f, offsetY + drawHeight / 2 - diameter / 2f, offsetX + drawWidth / 2 + diameter / 2f, offsetY + drawHeight / 2 + diameter / 2f);
        // The layer confines SRC_IN to the circle's square, and the circle drawn into it is its
        // only opaque area, so the cropped bitmap appears only inside the circle.
        canvas.saveLayer(ovalRectBitmap, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(ovalRectBitmap.centerX(), ovalRectBitmap.centerY(), ovalRectBitmap.width() / 2, bitmapPaint);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, showBitmapRect, ovalRectBitmap, bitmapPaint);
        bitmapPaint.setXfermode(null);
        canvas.restore();
    }

    /**
     * A width of 0 is ignored and keeps the current border; clearBorder removes it. dp rounds to
     * pixels: 2 at density 3 gives (int) 6.5 = 6. A colour of 0 disables the circle ring.
     */
    public void setBorder(float width, int color) {
        if (width == 0) {
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        borderWidth = (int) (width * dm.density + 0.5f);
        borderColor = color;
        initRects();
        postInvalidate();
    }

    /**
     * Zeroing borderColor makes it equal noColor, so the circle path skips the ring; zero
     * borderWidth makes imageRect fill the whole view.
     */
    public void clearBorder() {
        borderWidth = 0;
        borderColor = 0;
        initRects();
        postInvalidate();
    }

    /**
     * Uses the same centre and offsets as drawCircleImage, so ring and image stay concentric.
     */
    private void drawCircleBorder(Canvas canvas, float radius, int color) {
        ringPaint.setColor(color);
        ringPaint.setStrokeWidth(borderWidth);
        canvas.drawCircle(drawWidth / 2 + offsetX, drawHeight / 2 + offsetY, radius, ringPaint);
    }

}
