package com.quavovo.hsing.views;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.d.a.c_2;
import com.bumptech.glide.d.b.f_2;

import h.f.b.l_2;

/**
 * Glide target that shows the loaded image in a WrapSVGAImageView while its URL is still the current one.
 */
public final class SvgaGlideTarget extends c_2<Drawable> {
    final String svgaUrl;
    final WrapSVGAImageView svgaView;

    SvgaGlideTarget(WrapSVGAImageView svgaView, String svgaUrl) {
        this.svgaView = svgaView;
        this.svgaUrl = svgaUrl;
    }

    /**
     * Shows any non-null drawable, without the loading URL check the other callbacks use.
     */
    public void b(Drawable drawable) {
        if (drawable != null) {
            this.svgaView.setImageDrawable(drawable);
        }

    }

    public void c(Drawable drawable) {
        // Acts only when l_2.a accepts this target's URL against the view's loading URL. Otherwise
        // this result is dropped.
        if (l_2.a((Object) this.svgaUrl, (Object) WrapSVGAImageView.getLoadingUrl(this.svgaView))) {
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.svgaView);
            if (callback != null) {
                callback.onLoadFailed();
            }

            // The callback runs before the reset. Afterwards the view is marked unloaded and has
            // no loading URL.
            WrapSVGAImageView.setImageLoaded(this.svgaView, false);
            WrapSVGAImageView.setLoadingUrl(this.svgaView, null);
            if (drawable != null) {
                this.svgaView.setImageDrawable(drawable);
            }

        }
    }

    public void a(Drawable drawable) {
        if (l_2.a((Object) this.svgaUrl, (Object) WrapSVGAImageView.getLoadingUrl(this.svgaView))) {
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.svgaView);
            if (callback != null) {
                callback.onLoadCleared();
            }

            // Unlike the failure path, the loaded flag and loading URL are left unchanged.
            if (drawable != null) {
                this.svgaView.setImageDrawable(drawable);
            }

        }
    }

    public void a(Drawable resource, f_2<? super Drawable> transition) {
        if (l_2.a((Object) this.svgaUrl, (Object) WrapSVGAImageView.getLoadingUrl(this.svgaView))) {
            this.svgaView.setImageDrawable(resource);
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.svgaView);
            if (callback != null) {
                callback.onResourceReady(resource);
            }

            // The view is marked loaded only after the drawable is set and the callback has run.
            WrapSVGAImageView.setImageLoaded(this.svgaView, true);
            if (resource instanceof com.bumptech.glide.load.d.e.c_2) {
                com.bumptech.glide.load.d.e.c_2 animated = (com.bumptech.glide.load.d.e.c_2) resource;
                animated.start();
            }
        }

    }
}
