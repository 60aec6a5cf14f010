/*
 * An image-cropping view that draws a bitmap through a Matrix and dims everything outside a
 * centered crop rectangle. onTouchEvent turns one-finger drags into pan deltas and two-finger
 * pinches into scale changes, sets touchState and invalidates; onDraw then applies them in
 * drawPanned or drawZoomed, which clamp the position and store the new imageX, imageY, imageWidth
 * and imageHeight. setAspectRatio has to run before measurement because onMeasure sizes cropRect
 * from those ratios. getCroppedBitmap maps cropRect back into bitmap pixels.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavovo.hsing.utils.DensityUtils;

public class PhotoCropView extends View {
    private float imageX;
    private float imageY;
    private float deltaX;
    private float deltaY;
    /**
     * Screen pixels per bitmap pixel; setBitmap resets it and pinches multiply it.
     */
    private float scale;
    /**
     * Span ratio of the latest accepted pinch step; drawZoomed uses it as the pivot factor and
     * then resets it to 1.
     */
    private float scaleRatio;
    /**
     * imageWidth and imageHeight are the on-screen size of the scaled bitmap as last laid out.
     */
    private float imageWidth;
    private float imageHeight;
    /**
     * midX and midY are the two-finger midpoint, the pivot that zooming keeps fixed.
     */
    private float midX;
    private float midY;
    private Paint paint;
    private Bitmap bitmap;
    private Matrix matrix;
    private Rect cropRect;
    private PorterDuffXfermode xfermode;
    private int viewWidth;
    private int viewHeight;
    private float widthRatio;
    private float heightRatio;
    /**
     * 4 means pan, 2 means zoom in and 3 means zoom out; any other value, including the initial 0,
     * redraws with the current matrix.
     */
    private int touchState;
    /**
     * -1 in both lastX and lastY means no previous drag point.
     */
    private float lastX = -1;
    private float lastY = -1;
    private double lastSpan;

    public PhotoCropView(Context context) {
        super(context);
        cropRect = new Rect();
        initPaint();
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropRect = new Rect();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    /**
     * Note the (h, w) order: w is the crop width as a fraction of the view width, and h is the
     * crop height as a multiple of the crop width.
     */
    public void setAspectRatio(float h, float w) {
        widthRatio = w;
        heightRatio = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Opaque black fills the area the bitmap does not cover.
        canvas.drawColor(0xff000000);
        switch (touchState) {
            case 4:
                drawPanned(canvas);
                break;
            case 2:
            case 3:
                drawZoomed(canvas);
                break;
            default:
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
        }

        // The offscreen layer lets the DST_OUT rectangle erase only the dim overlay, so after
        // restore the bitmap shows undimmed through cropRect.
        canvas.saveLayer(0, 0, DensityUtils.screenWidth(), DensityUtils.screenHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawColor(0xb4000000);
        paint.setXfermode(xfermode);
        paint.setColor(0xff000000);
        canvas.drawRect(cropRect, paint);
        paint.setXfermode(null);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Work is redone only when the size changes, and the bitmap is re-fitted because setBitmap
        // centers it using viewWidth and viewHeight.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            int cropWidth = (int) (viewWidth * widthRatio);
            int cropHeight = (int) (cropWidth * heightRatio);
            // Example: a 1080x1920 view with widthRatio 0.8 and heightRatio 1 gives an 864x864
            // crop with left 108 and top 528.
            cropRect.top = (viewHeight - cropHeight) / 2;
            cropRect.bottom = cropRect.top + cropHeight;
            cropRect.left = (viewWidth - cropWidth) / 2;
            cropRect.right = cropRect.left + cropWidth;
            if (bitmap != null) {
                setBitmap(bitmap);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the gesture is still claimed but nothing changes, so touchState and
        // matrix are untouched until setBitmap runs.
        if (bitmap == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span is recorded when the second finger lands, so the first two-finger move
                // compares against it.
                if (event.getPointerCount() == 2)
                    lastSpan = getFingerSpacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    // The first move after a reset uses its own point as the previous one, which
                    // gives a zero delta instead of a jump.
                    if (lastX == -1 && lastY == -1) {
                        lastX = x;
                        lastY = y;
                    }
                    // The deltas are applied and clamped in drawPanned on the next draw, not here.
                    touchState = 4;
                    deltaX = x - lastX;
                    deltaY = y - lastY;
                    invalidate();
                    lastX = x;
                    lastY = y;

                } else if (event.getPointerCount() == 2) {
                    updateMidPoint(event);
                    double span = getFingerSpacing(event);
                    // A growing span means zoom in (2), anything else zoom out (3).
                    if (span > lastSpan)
                        touchState = 2;
                    else
                        touchState = 3;

                    // Example: lastSpan 200 and span 220 give a ratio of 1.1.
                    scaleRatio = (float) (span / lastSpan);
                    float nw = bitmap.getWidth() * scale * scaleRatio;
                    float nh = bitmap.getHeight() * scale * scaleRatio;
                    // Zoom-in is always accepted, but zoom-out only if the result still covers the
                    // crop in both dimensions. lastSpan advances only on acceptance, so a refused
                    // shrink keeps comparing against the older span.
                    if (touchState == 2 || (touchState == 3 && nw >= cropRect.width() && nh >= cropRect.height())) {
                        scale *= scaleRatio;
                        invalidate();
                        lastSpan = span;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting finger, so 2 means one finger
                // remains; clearing lastX and lastY stops that finger's next move from jumping.
                if (event.getPointerCount() == 2) {
                    lastX = -1;
                    lastY = -1;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * The new offset keeps the finger midpoint fixed: x' = mid + (x - mid) * ratio. Example:
     * imageX -100, midX 500 and ratio 1.1 give x = -160.
     */
    private void drawZoomed(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);
        float nw = bitmap.getWidth() * scale;
        float nh = bitmap.getHeight() * scale;
        float x;
        float y;

        // The test uses the width from the previous draw; a narrower image is centered instead of
        // pivoted.
        if (imageWidth < viewWidth) {
            x = (viewWidth - nw) / 2;
        } else {
            x = imageX * scaleRatio + midX * (1 - scaleRatio);
            // A left edge pushed past the crop's left edge keeps the old x, and a right edge
            // inside the crop is snapped to cropRect.right.
            if (x > cropRect.left) {
                x = imageX;
            } else if (x + nw < cropRect.right) {
                x = cropRect.right - nw;
            }
        }

        if (imageHeight < viewHeight) {
            y = (viewHeight - nh) / 2;
        } else {
            y = imageY * scaleRatio + midY * (1 - scaleRatio);
            // Vertically the clamp uses the view's edges, 0 and viewHeight, rather than cropRect.
            if (y > 0) {
                y = 0;
            } else if (viewHeight - y > nh) {
                y = viewHeight - nh;
            }
        }

        matrix.postTranslate(x, y);
        imageX = x;
        imageY = y;
        imageWidth = nw;
        imageHeight = nh;
        // Resetting to 1 stops a later redraw without a new pinch from applying the pivot shift
        // again.
        scaleRatio = 1;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        scale = 1.0f;
        float nw = this.bitmap.getWidth();
        float nh = this.bitmap.getHeight();
        // The scale rises in whole steps until the bitmap covers the crop. A 400x300 bitmap and an
        // 864x864 crop go 2 (800x600), then 3 (1200x900). With an empty cropRect before
        // measurement the scale stays 1.
        while (nw < cropRect.width() || nh < cropRect.height()) {
            scale += 1;
            nw = this.bitmap.getWidth() * scale;
            nh = this.bitmap.getHeight() * scale;
        }
        imageWidth = nw;
        imageHeight = nh;
        imageX = (viewWidth - imageWidth) / 2;
        imageY = (viewHeight - imageHeight) / 2;
        // matrix is created only here; the paths that draw with it run only once a bitmap is set,
        // since touches are ignored before then.
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(imageX, imageY);
        invalidate();
    }

    private void drawPanned(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);

        // Each axis drops its whole delta, not just part of it, when the move would bring an image
        // edge inside the crop rectangle.
        if (imageX + deltaX > cropRect.left) {
            deltaX = 0;
        } else if (imageX + imageWidth + deltaX < cropRect.right) {
            deltaX = 0;
        }
        if (imageY + deltaY > cropRect.top) {
            deltaY = 0;
        } else if (imageY + imageHeight + deltaY < cropRect.bottom) {
            deltaY = 0;
        }

        float x = imageX + deltaX;
        float y = imageY + deltaY;
        matrix.postTranslate(x, y);
        imageX = x;
        imageY = y;
        // The consumed deltas are zeroed so a redraw without a new move does not shift the image
        // again.
        deltaX = 0;
        deltaY = 0;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    //计算两手指在屏幕上的距离
    private double getFingerSpacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    //计算两手指的中点位置
    private void updateMidPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }

    public Bitmap getCroppedBitmap() {
        // Converts screen to bitmap coordinates. Example: crop left 108, imageX -60 and scale 3
        // give x = 56. A negative result, when the image starts inside the crop, is clamped to 0.
        float x = (cropRect.left - imageX) / scale;
        if (x < 0) x = 0;
        float y = (cropRect.top - imageY) / scale;
        if (y < 0) y = 0;
        // The width is capped at the displayed image width when the crop is wider, then divided by
        // scale into bitmap pixels.
        float w = cropRect.width() > imageWidth ? imageWidth : cropRect.width();
        w /= scale;    //未缩放前的裁剪图片宽度
        float h = cropRect.height() > imageHeight ? imageHeight : cropRect.height();
        h /= scale;    //未缩放前的裁剪图片高度
        Bitmap result;
        try {
            Matrix cropMatrix = new Matrix();
            // Output is 1080 pixels wide and 1080 * heightRatio pixels high, so heightRatio 1
            // gives 1080x1080.
            cropMatrix.postScale(1080f / w, 1080 * heightRatio / h);
            result = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) w, (int) h, cropMatrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
            return bitmap;
        }
        return result;
    }
}
