package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for SVGAPlayer's drawable (com.opensource.svgaplayer, not served by any registry): draws one frame of
 * an SVGAVideoEntity's bitmap sprites, fitted into its bounds, with the dynamic images and texts of an
 * SVGADynamicEntity in place of the sprites of their keys. SVGAImageView moves it from frame to frame.
 */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private final Matrix matrix = new Matrix();
    private int currentFrame;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    void setCurrentFrame(int frame) {
        if (frame != currentFrame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (videoItem.viewBoxWidth <= 0 || videoItem.viewBoxHeight <= 0 || bounds.isEmpty()) {
            return;
        }
        // The picture is always fitted whole and centred, by the smaller of the two ratios,
        // whereas SVGAPlayer's drawable follows the scale type that its SVGAImageView passes on.
        float scale = Math.min(bounds.width() / videoItem.viewBoxWidth, bounds.height() / videoItem.viewBoxHeight);
        canvas.save();
        canvas.translate(bounds.left + (bounds.width() - videoItem.viewBoxWidth * scale) / 2,
                bounds.top + (bounds.height() - videoItem.viewBoxHeight * scale) / 2);
        canvas.scale(scale, scale);
        // Each sprite contributes only its bitmap and any dynamic text, whereas SVGAPlayer also
        // draws the vector shapes that a sprite carries.
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            if (currentFrame >= sprite.alpha.size() || sprite.alpha.get(currentFrame) <= 0f) {
                continue;
            }
            RectF layout = sprite.layout.get(currentFrame);
            Matrix transform = sprite.transform.get(currentFrame);
            canvas.save();
            if (transform != null) {
                canvas.concat(transform);
            }
            paint.setAlpha((int) (255 * Math.min(1f, sprite.alpha.get(currentFrame))));
            Bitmap bitmap = image(sprite.imageKey);
            if (bitmap != null) {
                dst.set(0, 0, layout.width(), layout.height());
                matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, Matrix.ScaleToFit.FILL);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            StaticLayout text = sprite.imageKey == null ? null : dynamicItem.dynamicTexts.get(sprite.imageKey);
            if (text != null) {
                canvas.translate((layout.width() - text.getWidth()) / 2f, (layout.height() - text.getHeight()) / 2f);
                text.draw(canvas);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    private Bitmap image(String key) {
        if (key == null) {
            return null;
        }
        Bitmap dynamic = dynamicItem.dynamicImages.get(key);
        if (dynamic == null) {
            final String url = dynamicItem.dynamicImageUrls.remove(key);
            if (url != null) {
                new Thread(() -> {
                    try (InputStream in = new URL(url).openStream()) {
                        Bitmap loaded = BitmapFactory.decodeStream(in);
                        if (loaded != null) {
                            dynamicItem.dynamicImages.put(key, loaded);
                            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::invalidateSelf);
                        }
                    } catch (Exception ignored) {
                        // the designed image stays
                    }
                }, "svga-image").start();
            }
        }
        return dynamic != null ? dynamic : videoItem.imageMap.get(key);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.viewBoxWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.viewBoxHeight;
    }
}
