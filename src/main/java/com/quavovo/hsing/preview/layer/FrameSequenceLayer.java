/*
 * Draws a layer whose content is decoded video frames. Each draw fetches the frame for the
 * layer-relative time and keeps the latest one. It lays that frame out with the base fit and
 * animation steps, then either hands it to the transition or draws it with an optional background
 * fill and a centered crop. start and pause drive the decoder and the transition together.
 */
package com.quavovo.hsing.preview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.quavovo.hsing.model.Clip;
import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.imagehelper.BitmapEffects;
import com.quavovo.hsing.imagehelper.BitmapPoolHolder;
import com.quavovo.hsing.imagehelper.VideoFrameDecoder;
import com.quavovo.hsing.lyric.effect.bitmap.BaseEffect;

public final class FrameSequenceLayer extends BaseLayer{
    private VideoFrameDecoder decoder;
    /**
     * Last decoded frame; it goes back to the bitmap pool when a newer one replaces it, and is
     * drawn again whenever no new frame arrives.
     */
    private Bitmap currentFrame;
    private final BaseEffect transition;
    private final Rect frameRect;

    public FrameSequenceLayer(Clip clip, TimeRange param, String path, BaseEffect transition, boolean preview) {
        super(clip, param, preview);
        this.transition = transition;
        this.frameRect = new Rect();
        this.decoder = new VideoFrameDecoder(path, true);
    }

    @Override
    public void draw(Canvas canvas, long mediaTime) {
        this.getClipRect().set(0, 0, canvas.getWidth(), canvas.getHeight());
        long start = mediaTime - this.getParam().getStart();
        // Past the layer's end no frame is fetched, so the last one stays on screen.
        if (start <= this.getParam().getEnd() - this.getParam().getStart()) {
            Bitmap bitmap = decoder.getFrameAt(start);
            if (bitmap != null) {
                if (currentFrame != null) {
                    BitmapPoolHolder.Companion.release(currentFrame);
                }
                currentFrame = bitmap;
            }
        }
        // Nothing is drawn until a first frame has been decoded.
        if (currentFrame == null) {
            return;
        }
        this.saveState(canvas, getPaint());
        this.fitBitmap(this.getClipRect(), start, currentFrame);

        if (getClip().getAnimations() != null && !getClip().getAnimations().isEmpty()) {

            for (int i = 0, len = getClip().getAnimations().size(); i < len; i++) {
                this.applyAnimation(getClip().getAnimations().get(i), start, currentFrame);
            }
            this.applyTransform(canvas, getPaint(), start, currentFrame);
        }

        if (this.transition != null) {
            long tStart = transition.getParam().getStart();
            long tEnd = transition.getParam().getEnd();
            // The transition draws in place of the normal path only while mediaTime is inside its
            // half-open span and the layer is not in preview.
            if (tStart <= mediaTime && tEnd > mediaTime && !this.isPreview()) {
                this.transition.drawMasked(canvas, this.getFitRect(), getPaint(), mediaTime, currentFrame);
            } else {
                this.drawFilled(canvas, currentFrame);
            }
        } else {
            this.drawFilled(canvas, currentFrame);
        }

        this.restoreState(canvas, getPaint());
    }

    @Override
    public void pause() {
        if (this.decoder != null) {
            this.decoder.stop();
        }
        if (this.transition != null) {
            this.transition.pause();
        }
    }

    private void drawFilled(Canvas canvas, Bitmap bitmap) {
        // The background goes first: big stretches the frame into fillRect, and blur draws a
        // blurred copy there and recycles it right after.
        if ("big".equals(getClip().getFillType())) {
            canvas.drawBitmap(bitmap, null, this.getFillRect(), getPaint());
        } else if ("blur".equals(getClip().getFillType())) {
            Bitmap blured = BitmapEffects.blurBitmap(bitmap);
            if (blured != null) {
                canvas.drawBitmap(blured, null, this.getFillRect(), getPaint());
                blured.recycle();
            }
        }
        // Crops the largest centered region with fitRect's aspect. For example, a 1920x1080 frame
        // in a 600x600 box gives scale min(3.2, 1.8) = 1.8, a 1080x1080 source running from x 420
        // to 1500.
        float ab = (float) bitmap.getWidth() / this.getFitRect().width();
        float ah = (float) bitmap.getHeight() / this.getFitRect().height();
        float scale = Math.min(ab, ah);
        this.frameRect.set((int) ((bitmap.getWidth() - this.getFitRect().width() * scale) / 2), (int) ((bitmap.getHeight() - this.getFitRect().height() * scale) / 2), (int) ((bitmap.getWidth() + this.getFitRect().width() * scale) / 2), (int) ((bitmap.getHeight() + this.getFitRect().height() * scale) / 2));
        canvas.drawBitmap(bitmap, this.frameRect, this.getFitRect(), getPaint());
    }

    @Override
    public void start() {
        // Reached through prepare once per play span, and undone by pause through setup.
        if (this.decoder != null) {
            this.decoder.start();
        }
        if (this.transition != null) {
            this.transition.start();
        }
    }
}
