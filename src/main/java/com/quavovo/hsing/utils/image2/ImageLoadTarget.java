/*
 * Glide bitmap target used by GlideStrategy.submitRequest. It turns load start, failure and
 * completion into DownloadListener calls, each tagged with the request's url field.
 */
package com.quavovo.hsing.utils.image2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

class ImageLoadTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    final GlideStrategy loader;
    final ImageLoaderStrategy.DownloadListener callback;
    /**
     * Callbacks report options.url even when buildRequest loaded a uri, file or resource instead;
     * for those sources the reported value is whatever url field the request carries.
     */
    final ImageRequest options;

    ImageLoadTarget(GlideStrategy loader, ImageLoaderStrategy.DownloadListener callback, ImageRequest options) {
        this.loader = loader;
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (callback != null) {
            callback.onDownloadFailed(options.url);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (callback != null) {
            callback.onDownloadStart(options.url);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (callback != null) {
            callback.onDownloadComplete(resource, options.url);
        }
    }
}
