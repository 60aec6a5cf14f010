/*
 * Glide bitmap target, sized to the width and height given by GlideStrategy.loadBitmapFromUrl,
 * that hands the result to a BitmapCallback.
 */
package com.quavovo.hsing.utils.image2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

class BitmapSizeTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    final GlideStrategy loader;
    final ImageLoaderStrategy.BitmapCallback callback;

    BitmapSizeTarget(GlideStrategy loader, int width, int height, ImageLoaderStrategy.BitmapCallback callback) {
        super(width, height);
        this.loader = loader;
        this.callback = callback;
    }

    /**
     * Failure is reported as a null bitmap, the same signal loadBitmapFromUrl gives for an empty
     * url; a null callback is ignored.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (callback != null) {
            callback.onBitmapLoaded(null);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (callback != null) {
            callback.onBitmapLoaded(resource);
        }
    }
}
