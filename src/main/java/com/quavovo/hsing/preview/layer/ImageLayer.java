/*
 * Draws a layer showing one still image from a uri, loaded through an ImageSlot that is created on
 * the first draw with a placeholder bitmap. Each draw that gets a bitmap lays it out with the base
 * fit and animation steps. It then either hands the bitmap to the transition or draws an optional
 * background fill, a dark overlay and a centered crop. Nothing is drawn while the slot returns
 * null.
 */
package com.quavovo.hsing.preview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.Clip;
import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.imagehelper.BitmapEffects;
import com.quavovo.hsing.imagehelper.ImageSlot;
import com.quavovo.hsing.lyric.effect.bitmap.BaseEffect;
import com.quavovo.hsing.ui.util.CommonExtKt;

public final class ImageLayer extends BaseLayer {
    private ImageSlot loader;
    private final Uri uri;
    private final Bitmap placeholder;
    private final BaseEffect transition;
    /**
     * Overlay color drawn over the big fill, read from a color resource once at construction.
     */
    private int overlayColor;
    private final Rect srcRect;

    public ImageLayer(Clip clip, TimeRange param, Uri url, Bitmap holder, BaseEffect transition, boolean preview) {
        super(clip, param, preview);
        this.uri = url;
        this.placeholder = holder;
        this.transition = transition;
        this.overlayColor = CommonExtKt.getColorById(R.color.black_40);
        this.srcRect = new Rect();
    }

    @Override
    public void draw(Canvas canvas, long mediaTime) {
        this.getClipRect().set(0, 0, canvas.getWidth(), canvas.getHeight());
        // Created in draw because only there is the canvas size known; it is given clipRect, which
        // every draw resets to the canvas bounds.
        if (this.loader == null) {
            this.loader = new ImageSlot(this.getClipRect(), uri, placeholder);
        }
        long start = mediaTime - this.getParam().getStart();
        Bitmap bitmap = this.loader.getBitmap();
        if (bitmap != null) {
            this.saveState(canvas, getPaint());

            this.fitBitmap(this.getClipRect(), start, bitmap);

            if (getClip().getAnimations() != null && !getClip().getAnimations().isEmpty()) {

                for (int i = 0, len = getClip().getAnimations().size(); i < len; i++) {
                    this.applyAnimation(getClip().getAnimations().get(i), start, bitmap);
                }
                this.applyTransform(canvas, getPaint(), start, bitmap);
            }

            if (this.transition != null) {
                long tStart = transition.getParam().getStart();
                long tEnd = transition.getParam().getEnd();
                // The transition draws instead only inside its half-open span and outside preview.
                if (tStart <= mediaTime && tEnd > mediaTime && !this.isPreview()) {
                    this.transition.drawMasked(canvas, this.getFitRect(), getPaint(), mediaTime, bitmap);
                } else {
                    this.drawFilled(canvas, bitmap);
                }
            } else {
                this.drawFilled(canvas, bitmap);
            }

            this.restoreState(canvas, getPaint());
        }
    }

    @Override
    public void pause() {
        // Only the transition pauses; the slot is left alone.
        if (this.transition != null) {
            this.transition.pause();
        }
    }

    private void drawFilled(Canvas canvas, Bitmap bitmap) {
        if ("big".equals(getClip().getFillType())) {
            canvas.drawBitmap(bitmap, null, this.getFillRect(), getPaint());
            // No overlay when the bitmap is the slot's holder. drawColor ignores the canvas
            // transform and covers the whole clip, with the overlay's alpha scaled by the paint
            // alpha (paint alpha 128 roughly halves it). It lands above the fill but below the
            // image drawn next.
            if (!bitmap.equals(this.loader.getHolder())) {
                canvas.drawColor(Color.argb(Color.alpha(this.overlayColor) * getPaint().getAlpha() / 255, 0, 0, 0));
            }
        } else if ("blur".equals(getClip().getFillType())) {
            Bitmap blured = BitmapEffects.blurBitmap(bitmap);
            if (blured != null) {
                canvas.drawBitmap(blured, null, this.getFillRect(), getPaint());
                blured.recycle();
            }
        }
        // Center crop to fitRect's aspect. For example, a 1000x500 image in a 400x400 box gives
        // scale min(2.5, 1.25) = 1.25, a 500x500 source running from x 250 to 750.
        float ab = (float) bitmap.getWidth() / this.getFitRect().width();
        float ah = (float) bitmap.getHeight() / this.getFitRect().height();
        float scale = Math.min(ab, ah);
        this.srcRect.set((int) ((bitmap.getWidth() - this.getFitRect().width() * scale) / 2), (int) ((bitmap.getHeight() - this.getFitRect().height() * scale) / 2), (int) ((bitmap.getWidth() + this.getFitRect().width() * scale) / 2), (int) ((bitmap.getHeight() + this.getFitRect().height() * scale) / 2));
        canvas.drawBitmap(bitmap, this.srcRect, this.getFitRect(), getPaint());
    }

    @Override
    public void start() {
        if (this.transition != null) {
            this.transition.start();
        }
        // Starting also cancels any slot already created by an earlier draw.
        if (this.loader != null) {
            this.loader.cancel();
        }
    }
}
