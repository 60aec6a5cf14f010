/*
 * Lets the user place a picture under a centred square and exports that square. One Matrix holds
 * all placement. fitSource resets it so the picture covers the square whenever the bitmap or the
 * view size changes. Drags and pinches then add translations and scales to it, and
 * getCroppedBitmap replays it into a new bitmap, shifted to the square's corner. saveCrop hands
 * that bitmap to a writer thread.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture to a centred square: the picture can be dragged and pinched under the square,
 * the outside is dimmed. saveCrop writes the square's part (off the main thread, by
 * SaveCropBitmapThread) and finishes the activity with the file's uri as its result.
 */
public class CropImageView extends AppCompatImageView {
    private static final String TAG = "CropImageView";

    /**
     * Picture-to-view transform shared by fitting, dragging, pinching and cropping. It is the only
     * record of where the picture sits.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The square in view pixels. It stays empty until the first onSizeChanged.
     */
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * Kept so the crop is redrawn from the bitmap's own pixels through the matrix.
     */
    private Bitmap source;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the fingers' focus point, so the spot between the fingers stays
                // put.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
        fitSource();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h) * 0.85f;
        // The side is 85% of the shorter edge. On a 1080x1920 view the side is 918, and the square
        // spans 81,501 to 999,1419.
        cropRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        fitSource();
    }

    /** The picture first covers the square. */
    private void fitSource() {
        if (source == null || cropRect.isEmpty()) {
            return;
        }
        // The larger ratio makes the picture cover the square on both axes. Example: a 2000x1000
        // bitmap under a 918 square gives max(0.459, 0.918) = 0.918, so it is drawn at 1836x918,
        // and the translation centres it on the square.
        float scale = Math.max(cropRect.width() / source.getWidth(), cropRect.height() / source.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - source.getWidth() * scale / 2f, cropRect.centerY() - source.getHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch running, so a pinch does not also drag
                // the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated even when nothing moved, so a drag after a pinch starts from the current
                // finger position instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPath.reset();
        // With EVEN_ODD the square lies inside both rectangles and stays unfilled, so only the
        // outside is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    /** The part of the picture under the square, or null without a picture. */
    public Bitmap getCroppedBitmap() {
        if (source == null || cropRect.isEmpty()) {
            return null;
        }
        // The output has the square's size in view pixels, not the source's resolution.
        Bitmap out = Bitmap.createBitmap((int) cropRect.width(), (int) cropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix(matrix);
        // Works on a copy so the view's own placement is unchanged. This moves the square's
        // top-left corner to the output's origin.
        m.postTranslate(-cropRect.left, -cropRect.top);
        canvas.drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** Writes the crop to file in the background; the activity then finishes with it. */
    public void saveCrop(Bitmap.CompressFormat format, File file) {
        Bitmap cropped = getCroppedBitmap();
        if (cropped != null) {
            new SaveCropBitmapThread(this, cropped, format, file).start();
        }
    }

    void saveCropBitmapAndFinishActivity(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(format, 90, out);
        } catch (Exception e) {
            LogUtil.error(TAG, "save crop failed: " + e.getMessage());
        }
        final boolean ok = saved;
        // The file write blocks the caller's thread. post moves the activity result to the UI
        // thread, and a compress that fails or throws reports RESULT_CANCELED.
        post(() -> {
            if (!(getContext() instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) getContext();
            if (ok) {
                Intent data = new Intent();
                data.setData(Uri.fromFile(file));
                activity.setResult(Activity.RESULT_OK, data);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
        });
    }
}
