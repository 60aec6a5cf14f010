/*
 * Shared drawing logic for timed layers that each place one bitmap on a canvas. Each frame, a
 * subclass calls fitBitmap to lay out fitRect and fillRect. fitRect is the bitmap's box, built
 * from the clip's fractional size and edge settings; fillRect is a background box scaled to cover
 * the surface. Every clip animation then goes through applyAnimation, which updates the transform
 * fields, and applyTransform pushes those fields onto the canvas and paint. saveState must come
 * before those canvas changes and restoreState after drawing, because the one saved count and
 * alpha are what undo them.
 */
package com.quavovo.hsing.preview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.quavovo.hsing.model.Animation;
import com.quavovo.hsing.model.Clip;
import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.video.listener.Marker;

/**
 * animation 控制
 */
public abstract class BaseLayer implements Marker{

    /**
     * Span of the layer on the media timeline; subclasses subtract its start from media time to
     * get the layer-relative time passed to fitBitmap and applyAnimation.
     */
    private final TimeRange param;
    /**
     * When true, applyTransform forces full opacity, and subclasses skip transition masking.
     */
    private final boolean preview;
    private final Clip clip;

    /**
     * Pixel position of fitRect's left or top edge, taken from the edge settings; each keeps its
     * old value when both settings on its axis are null.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Animated transform state, written by applyAnimation and read by applyTransform. Values
     * persist across frames, so a property that no animation sets keeps its default or its last
     * value.
     */
    private float scaleX = 1;
    /**
     * Pivots are fractions of fitRect's size, where 0 means its left or top edge.
     */
    private float pivotScaleX;
    private float scaleY = 1;
    private float pivotScaleY;
    private float rotation;
    private float pivotRotX;
    private float pivotRotY;
    private float alpha = 1;
    private float translateX;
    private float translateY;

    /**
     * Box the bitmap is drawn into, in surface pixels, recomputed by fitBitmap.
     */
    private Rect fitRect;
    /**
     * Background box for the fill types; fitBitmap only updates it when a fill type is set and is
     * not none.
     */
    private Rect fillRect;
    /**
     * Surface size seen by the last full fitBitmap run; together with lastBitmap it is the key
     * that lets fitBitmap skip work.
     */
    private final Rect tmpRect;
    private Paint paint;
    /**
     * One slot written by saveState, so a second saveState before restoreState overwrites it and
     * the pair cannot nest.
     */
    private int savedCount;
    private int savedAlpha;

    private Bitmap lastBitmap;

    /**
     * One instance of each curve, picked by name in interpolate.
     */
    final private LinearInterpolator linearInterpolator;
    final private AccelerateInterpolator accelerateInterpolator;
    final private DecelerateInterpolator decelerateInterpolator;
    final private AccelerateDecelerateInterpolator accDecInterpolator;
    final private BounceInterpolator bounceInterpolator;
    private Matrix matrix;
    /**
     * Surface bounds; subclasses reset it to the canvas size on each draw and pass it to
     * fitBitmap.
     */
    private final Rect clipRect;

    public BaseLayer(Clip clip, TimeRange param, boolean preview) {
        this.clip = clip;
        this.param = param;
        this.preview = preview;
        this.linearInterpolator = new LinearInterpolator();
        this.accelerateInterpolator = new AccelerateInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
        this.accDecInterpolator = new AccelerateDecelerateInterpolator();
        this.bounceInterpolator = new BounceInterpolator();
        this.fitRect = new Rect();
        this.fillRect = new Rect();
        this.paint = new Paint();
        this.clipRect = new Rect();
        this.tmpRect = new Rect();
        this.paint.setAntiAlias(false);
        this.paint.setDither(false);
        this.paint.setFilterBitmap(true);
        this.matrix = new Matrix();
    }

    protected final void saveState(Canvas canvas, Paint paint) {
        // canvas.save returns the depth to return to, so restoreToCount undoes the rotate, scale
        // and translate from applyTransform in one step.
        this.savedCount = canvas.save();
        this.savedAlpha = paint.getAlpha();
    }

    protected final void restoreState(Canvas canvas, Paint paint) {
        // Alpha must come back because applyTransform overwrites it on the shared paint.
        paint.setAlpha(this.savedAlpha);
        canvas.restoreToCount(this.savedCount);
    }

    public final Clip getClip() {
        return this.clip;
    }

    public final Rect getFillRect() {
        return this.fillRect;
    }

    public final boolean isPreview() {
        return this.preview;
    }

    protected final Paint getPaint() {
        return this.paint;
    }

    public final TimeRange getParam() {
        return this.param;
    }

    public final Rect getFitRect() {
        return this.fitRect;
    }

    protected final Rect getClipRect() {
        return this.clipRect;
    }

    /**
     * Lays out fitRect and fillRect for bitmap inside sfRect; pos is not read. Clip width and
     * height are fractions of the surface size, and each edge setting is a fraction measured
     * inward from its matching side.
     */
    protected final void fitBitmap(Rect sfRect, long pos, Bitmap bitmap) {

        // Skipped when the surface size and the bitmap are unchanged, so rects and offsets keep
        // their last values; the first call always runs because lastBitmap starts null.
        if (sfRect.width() == this.tmpRect.width()
                && sfRect.height() == this.tmpRect.height()
                && bitmap.equals(this.lastBitmap)) {
            return;
        }
        this.tmpRect.set(sfRect);
        this.lastBitmap = bitmap;
        Float clipWidth = clip.getWidth(), clipHeight = clip.getHeight(), clipLeft = clip.getLeft(), clipRight = clip.getRight();
        Float clipTop = clip.getTop(), clipBottom = clip.getBottom();
        // A bitmap relatively taller than the surface swaps its size and edge settings, unless fitWHRevert is false.
        if ((float) bitmap.getHeight() / bitmap.getWidth() > (float) sfRect.height() / sfRect.width() && !Boolean.valueOf(false).equals(this.clip.getFitWHRevert())) {
            Float t = clipWidth;
            clipWidth = clipHeight;
            clipHeight = t;
            t = clipLeft;
            clipLeft = clipTop;
            clipTop = t;

            t = clipRight;
            clipRight = clipBottom;
            clipBottom = t;
        }
        int imgWidth, imgHeight;
        // When neither fraction is positive, fitRect is the whole surface.
        if ((clipWidth != null ? clipWidth : 0) > 0
                || (clipHeight != null ? clipHeight : 0) > 0) {
            if ((clipWidth != null ? clipWidth : 0) <= 0 && (clipHeight != null ? clipHeight : 0) > 0) {
                // Height alone: take it from the surface and derive the width from the bitmap's
                // aspect. For example, surface height 800 and clipHeight 0.5 give 400, and a
                // 300x200 bitmap then gets width 300*400/200 = 600.
                imgHeight = (int) (clipHeight * sfRect.height());
                imgWidth = bitmap.getWidth() * imgHeight / bitmap.getHeight();
            } else if ((clipWidth != null ? clipWidth : 0) > 0 && (clipHeight != null ? clipHeight : 0) <= 0) {
                // Width alone is the mirror case.
                imgWidth = (int) (clipWidth * sfRect.width());
                imgHeight = bitmap.getHeight() * imgWidth / bitmap.getWidth();
            } else {
                // Both set: start from the box, then keep one side and derive the other from the
                // bitmap's aspect, which can overshoot the box. For example, box 800x500 and a
                // 400x200 bitmap: ratio 0.5 is under 0.625, so width becomes 400*500/200 = 1000
                // and height stays 500.
                imgWidth = (int) (clipWidth * sfRect.width());
                imgHeight = (int) (clipHeight * sfRect.height());
                float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
                float boxRatio = (float) imgHeight / imgWidth;
                if (ratio > boxRatio) {
                    imgHeight = bitmap.getHeight() * imgWidth / bitmap.getWidth();
                } else if ((float) bitmap.getHeight() / bitmap.getWidth() < boxRatio) {
                    imgWidth = bitmap.getWidth() * imgHeight / bitmap.getHeight();
                }
            }
            // Centers using only width and height, so the box is placed relative to the origin,
            // not to sfRect's left and top.
            this.fitRect.set((sfRect.width() - imgWidth) / 2, (sfRect.height() - imgHeight) / 2, (sfRect.width() + imgWidth) / 2, (sfRect.height() + imgHeight) / 2);
        } else {
            this.fitRect.set(sfRect);
        }
        // Left wins over right and top over bottom; when both on an axis are null, the centered
        // position stands.
        if (clipLeft != null) {
            this.offsetX = clipLeft * sfRect.width();
            this.fitRect.offsetTo((int) this.offsetX, this.fitRect.top);
        } else if (clipRight != null) {
            // Puts the right edge clipRight of the width in from the surface's right side. For
            // example, width 1000, clipRight 0.1 and a 600-wide box give left = 1000 - 100 - 600 =
            // 300.
            this.offsetX = sfRect.width() - clipRight * sfRect.width() - this.fitRect.width();
            this.fitRect.offsetTo((int) this.offsetX, this.fitRect.top);
        }
        if (clipTop != null) {
            this.offsetY = clipTop * sfRect.height();
            this.fitRect.offsetTo(this.fitRect.left, (int) this.offsetY);
        } else if (clipBottom != null) {
            this.offsetY = sfRect.height() - clipBottom * sfRect.height() - this.fitRect.height();
            this.fitRect.offsetTo(this.fitRect.left, (int) this.offsetY);
        }
        // The fill box scales by max(1, W/bw, H/bh), so it covers the surface without ever
        // shrinking the bitmap, and is centered, so it can hang off both sides. For example,
        // surface 1080x1920 and bitmap 1080x720 give scale 2.67 and a box of about 2880x1920 with
        // left near -900.
        if ((this.clip.getFillType()) != null && !"none".equals(this.clip.getFillType())) {
            float ratioW = 1f;
            if ((float) sfRect.width() / bitmap.getWidth() > 1) {
                ratioW = (float) sfRect.width() / bitmap.getWidth();
            }
            float ratioH = ratioW;
            if ((float) sfRect.height() / bitmap.getHeight() > ratioW) {
                ratioH = (float) sfRect.height() / bitmap.getHeight();
            }
            float fillScale = ratioH;
            this.fillRect.set((int) ((sfRect.width() - bitmap.getWidth() * fillScale) / 2), (int) ((sfRect.height() - bitmap.getHeight() * fillScale) / 2), (int) ((sfRect.width() + bitmap.getWidth() * fillScale) / 2), (int) ((sfRect.height() + bitmap.getHeight() * fillScale) / 2));
        }
    }

    /** Draws this layer's frame at media time pos (ms) onto canvas. */
    public abstract void draw(Canvas canvas, long pos);

    /** The layer comes into play: its effects run from here. */
    public abstract void start();

    /** Whether start ran since the last setup (see prepare). */
    private boolean prepared;

    /**
     * Called on every frame the layer is due to draw and ahead of the next one; starts the layer
     * the first time only.
     */
    public void prepare() {
        if (!prepared) {
            prepared = true;
            start();
        }
    }

    /** Puts the layer back to idle once its time has passed, pausing it if it was started. */
    public void setup() {
        if (prepared) {
            prepared = false;
            pause();
        }
    }

    /**
     * Maps a curve name to its value over 0..1; null or an unknown name returns the input
     * unchanged, which matches Linear.
     */
    protected final float interpolate(float interpolate, String interpolator) {
        if (null == interpolator)
            return interpolate;
        switch (interpolator) {
            case "Linear":
                return this.linearInterpolator.getInterpolation(interpolate);
            case "Acc":
                return this.accelerateInterpolator.getInterpolation(interpolate);
            case "Dec":
                return this.decelerateInterpolator.getInterpolation(interpolate);
            case "AccDec":
                return this.accDecInterpolator.getInterpolation(interpolate);
            case "Bounce":
                return this.bounceInterpolator.getInterpolation(interpolate);
            default:
                return interpolate;
        }
    }


    /**
     * start is layer-relative time. Progress is 0 before the animation's start, 1 after its end,
     * and the curved fraction in between. Each property present moves from its from value to its
     * to value by that progress. For example, start 500, duration 1000, time 1000 and a linear
     * alpha from 0 to 1 give 0.5.
     */
    protected final void applyAnimation(Animation animation, long start, Bitmap bitmap) {
        float progress;
        if (start < animation.getStart()) {
            progress = 0;
        } else if (start <= animation.getStart() + animation.getDuration()) {
            float interpolate = (float) (start - animation.getStart()) / animation.getDuration();
            progress = this.interpolate(interpolate, animation.getInterpolator());
        } else {
            progress = 1;
        }
        // Callers run this once per animation in list order, so a later animation overrides any
        // property an earlier one set.
        if (animation.getAlpha() != null) {
            float a = animation.getAlpha().getFrom();
            this.alpha = a + (animation.getAlpha().getTo() - a) * progress;
        }
        if (animation.getTranslateX() != null) {
            float a = animation.getTranslateX().getFrom();
            this.translateX = a + (animation.getTranslateX().getTo() - a) * progress;
        }
        if (animation.getTranslateY() != null) {
            float a = animation.getTranslateY().getFrom();
            this.translateY = a + (animation.getTranslateY().getTo() - a) * progress;
        }
        if (animation.getScaleX() != null) {
            float a = animation.getScaleX().getFrom();
            this.scaleX = a + (animation.getScaleX().getTo() - a) * progress;
            // A missing pivot falls back to 0, the left or top edge of fitRect.
            this.pivotScaleX = animation.getScaleX().getPivotX() != null ? animation.getScaleX().getPivotX() : 0;
        }
        if (animation.getScaleY() != null) {
            float a = animation.getScaleY().getFrom();
            this.scaleY = a + (animation.getScaleY().getTo() - a) * progress;
            this.pivotScaleY = animation.getScaleY().getPivotY() != null ? animation.getScaleY().getPivotY() : 0;
        }
        if (animation.getRotationZ() != null) {
            float a = animation.getRotationZ().getFrom();
            this.rotation = a + (animation.getRotationZ().getTo() - a) * progress;
            this.pivotRotX = animation.getRotationZ().getPivotX() != null ? animation.getRotationZ().getPivotX() : 0;
            this.pivotRotY = animation.getRotationZ().getPivotY() != null ? animation.getRotationZ().getPivotY() : 0;
        }
    }

    /**
     * start and bitmap are not read; only the stored alpha and transform fields are used.
     */
    protected final void applyTransform(Canvas canvas, Paint paint, long start, Bitmap bitmap) {
        if (!this.preview) {
            // Alpha 0.5 becomes 127 after truncation; in preview the animated alpha is ignored,
            // but the geometry below still applies.
            paint.setAlpha((int)(this.alpha * 255));
        } else {
            paint.setAlpha(255);
        }
        // Canvas calls pre-concatenate, so drawn points are translated first, then scaled, then
        // rotated. Pivots and translation are fractions of fitRect's size; for example, pivot 0.5
        // is its center.
        canvas.rotate(this.rotation, this.fitRect.left + this.pivotRotX * this.fitRect.width(), this.fitRect.top + this.pivotRotY * this.fitRect.height());
        canvas.scale(this.scaleX, this.scaleY, this.fitRect.left + this.pivotScaleX * this.fitRect.width(), this.fitRect.top + this.pivotScaleY * this.fitRect.height());
        canvas.translate(this.translateX * this.fitRect.width(), this.translateY * this.fitRect.height());
    }

    /** The layer goes out of play: its running effects pause. */
    public abstract void pause();
}
