package com.quavovo.hsing.lyric.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.quavovo.hsing.model.LyricObject;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A template image effect: a resident image (setCurrentBitmap) stays at the centre, slowly
 * rotating, while the cycle images (getCycleImages, filled by LoadBitmapsCoroutine) take turns
 * behind it, one per lyric line. The current line is drawn centred at y under the image.
 * The config key "imageSize" is the image's side as a fraction of the canvas width (default 0.5),
 * "imageY" its centre as a fraction of the height (default 0.4) and "rotateSpeed" degrees per
 * second (default 30).
 */
public final class LyricRotateImageEffect extends GradientTextEffect {
    private final List<LyricObject> lyrics;
    private final ArrayList<Bitmap> cycleImages = new ArrayList<>();
    private volatile Bitmap currentBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float imageSize;
    private final float imageY;
    private final float rotateSpeed;

    public LyricRotateImageEffect(List<? extends LyricObject> list, String json) {
        super(json);
        lyrics = new ArrayList<>();
        for (LyricObject lyric : list) {
            if (lyric.lrc != null && lyric.lrc.length() > 0) {
                lyrics.add(lyric);
            }
        }
        imageSize = (float) getConfig().optDouble("imageSize", 0.5);
        imageY = (float) getConfig().optDouble("imageY", 0.4);
        rotateSpeed = (float) getConfig().optDouble("rotateSpeed", 30);
    }

    /** The images shown in turn, one per lyric line; filled from a worker thread. */
    public ArrayList<Bitmap> getCycleImages() {
        return cycleImages;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /** The image that always stays in front. */
    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        setCurrentLine(LyricTextUtils.findLyricAt(getCurrentLine(), lyrics, time));
        Pair<Integer, LyricObject> currentLine = getCurrentLine();
        int index = currentLine == null ? 0 : currentLine.getFirst();

        float side = imageSize * canvas.getWidth();
        float cx = canvas.getWidth() / 2f;
        float cy = imageY * canvas.getHeight();
        Bitmap cycle = null;
        synchronized (cycleImages) {
            if (!cycleImages.isEmpty()) {
                cycle = cycleImages.get(index % cycleImages.size());
            }
        }
        if (cycle != null && !cycle.isRecycled()) {
            drawImage(canvas, cycle, cx, cy, side * 1.1f, 0f);
        }
        Bitmap resident = currentBitmap;
        if (resident != null && !resident.isRecycled()) {
            drawImage(canvas, resident, cx, cy, side, (time / 1000f * rotateSpeed) % 360f);
        }

        if (currentLine != null) {
            LyricObject current = currentLine.getSecond();
            Paint paint = getTextPaint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getSelectedTextSize());
            paint.setColor(getSelectedTextColor());
            float progress = 1f;
            int duration = getDuration();
            long elapsed = time - current.begintime;
            if (duration > 0 && elapsed >= 0 && elapsed < duration) {
                progress = (float) elapsed / duration;
            }
            paint.setAlpha((int) (Color.alpha(getSelectedTextColor()) * progress));
            canvas.drawText(current.lrc, cx, LyricTextUtils.baseline(getY() * canvas.getHeight(), paint), paint);
            paint.setAlpha(255);
        }
    }

    private void drawImage(Canvas canvas, Bitmap bitmap, float cx, float cy, float side, float degrees) {
        float scale = side / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        matrix.postTranslate(cx, cy);
        canvas.drawBitmap(bitmap, matrix, imagePaint);
    }

    @Override
    public float getDefaultX() {
        return 0.5f;
    }

    @Override
    public float getDefaultY() {
        return 0.8f;
    }
}
