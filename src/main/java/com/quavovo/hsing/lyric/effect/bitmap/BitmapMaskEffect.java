/*
 * Composites a decoded mask video over a source bitmap. The mask frame is the one at elapsed time
 * minus the range start, and the last frame decoded is reused when none is ready. An inverted copy
 * of the mask is multiplied onto the target. The mask, multiplied with a center crop of the
 * source, is built in an offscreen bitmap and then added onto the target. start and pause drive
 * the frame decoder.
 */
package com.quavovo.hsing.lyric.effect.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.quavovo.hsing.model.Clip;
import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.imagehelper.BitmapEffects;
import com.quavovo.hsing.imagehelper.BitmapPoolHolder;
import com.quavovo.hsing.imagehelper.VideoFrameDecoder;

import org.jetbrains.annotations.NotNull;

public final class BitmapMaskEffect extends BaseEffect {
    private final Rect sourceRect;
    private final Clip clip;
    private VideoFrameDecoder bitmapSequence;
    private Paint paint;
    private final Rect srcRect;
    /**
     * The offscreen canvas, bitmap and rect are created on the first draw and sized from that
     * first rect; later draws scale the buffer into whatever rect they get.
     */
    private Canvas maskCanvas;
    private Rect maskRect;
    private Bitmap maskBitmap;
    /**
     * Holds the newest decoded frame, so a draw whose decoder returns null reuses it.
     */
    private Bitmap lastBitmap;

    public BitmapMaskEffect(@NotNull TimeRange param, @NotNull String path, @NotNull Rect sfRect, @NotNull Clip clip) {
        super(param);
        this.paint = new Paint();
        this.srcRect = new Rect();
        this.sourceRect = sfRect;
        this.clip = clip;
        Paint paint = this.paint;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        bitmapSequence = new VideoFrameDecoder(path, false);
    }

    @Override
    public void drawMasked(@NotNull final Canvas canvas, @NotNull final Rect rect, @NotNull final Paint paint, long elapsedTime, @NotNull final Bitmap source) {
        // Converts to time within the mask video, for example elapsed 5000 with start 2000 gives
        // 3000.
        long videoTime = elapsedTime - getParam().getStart();
        Bitmap maskBitmap = bitmapSequence.getFrameAt(videoTime);
        // The previous frame goes back to the pool only once a new frame replaces it.
        if (maskBitmap != null) {
            // Recycle last
            if (lastBitmap != null)
                BitmapPoolHolder.INSTANCE.recycle(lastBitmap);
            lastBitmap = maskBitmap;
        }
        maskBitmap = lastBitmap;
        if (maskBitmap == null)
            return;

        Bitmap effectBitmap = BitmapEffects.invertBitmap(maskBitmap);
        // If the inverted bitmap is null, nothing is drawn for this call.
        if (effectBitmap == null)
            return;

        if (this.maskCanvas == null) {
            this.maskBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            this.maskCanvas = new Canvas(this.maskBitmap);
            this.maskRect = new Rect(0, 0, rect.width(), rect.height());
        }

        // Takes the smaller ratio so the crop fits inside the source with the rect's aspect ratio.
        // For example, a 1920x1080 source and a 540x540 rect give ratio 2 and the centered crop
        // 420,0,1500,1080.
        float aspectRatio =
                Math.min((float) source.getWidth() / rect.width(),
                        (float) source.getHeight() / rect.height());
        srcRect.set((int) ((source.getWidth() - rect.width() * aspectRatio) / 2),
                (int) ((source.getHeight() - rect.height() * aspectRatio) / 2),
                (int) ((source.getWidth() + rect.width() * aspectRatio) / 2),
                (int) ((source.getHeight() + rect.height() * aspectRatio) / 2));
        // turn around the color by lower bitmap
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // MULTIPLY darkens the target by the inverted mask.
        canvas.drawBitmap(effectBitmap, null, rect, this.paint);

        // create the mask
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        maskCanvas.drawBitmap(maskBitmap, null, maskRect, this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // Multiplying the source crop into the mask keeps the source only where the mask is
        // bright.
        maskCanvas.drawBitmap(source, srcRect, maskRect, this.paint);

        // apply the mask
        Canvas targetCanvas = canvas;
        Paint targetPaint = paint;

        // ADD sums the masked source onto the target; the caller's paint gets its xfermode cleared
        // afterwards.
        targetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        targetCanvas.drawBitmap(this.maskBitmap, null, rect, targetPaint);
        targetPaint.setXfermode(null);
    }

    @Override
    public void start() {
        // start and pause are forwarded to the decoder's start and stop.
        if (bitmapSequence != null)
            bitmapSequence.start();
    }

    @Override
    public void pause() {
        if (bitmapSequence != null)
            bitmapSequence.stop();
    }
}
