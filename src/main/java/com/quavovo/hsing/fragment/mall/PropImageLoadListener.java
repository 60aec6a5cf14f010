/*
 * Listener attached to the Glide preloads that PropFragment.loadPropImages starts for non-SVGA
 * resources; it keeps the fragment but never reads it.
 */
package com.quavovo.hsing.fragment.mall;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// Reports every result as handled, so the request never updates its target
class PropImageLoadListener implements RequestListener<Drawable> {
    final PropFragment fragment;

    PropImageLoadListener(PropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // A failed preload is dropped without logging or retry.
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
        return true;
    }
}
