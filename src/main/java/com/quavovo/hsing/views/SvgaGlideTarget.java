/*
 * Receives Glide results for one URL that a WrapSVGAImageView requested, and applies them only
 * while the view is still loading that same URL, so a late result from an older request cannot
 * overwrite a newer one. Success shows the drawable, notifies the view's SvgaCallback, marks the
 * image loaded and starts GIF playback. Failure notifies the callback, resets the loaded flag and
 * the loading URL, and shows any error drawable.
 */
package com.quavovo.hsing.views;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

/**
 * Glide target that shows the loaded image in a WrapSVGAImageView while its URL is still the current one.
 */
public final class SvgaGlideTarget extends CustomTarget<Drawable> {
    final String svgaUrl;
    final WrapSVGAImageView svgaView;

    SvgaGlideTarget(WrapSVGAImageView svgaView, String svgaUrl) {
        this.svgaView = svgaView;
        this.svgaUrl = svgaUrl;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        // The placeholder is shown only when Glide supplies one. A null drawable leaves the
        // current image as it is.
        if (drawable != null) {
            this.svgaView.setImageDrawable(drawable);
        }

    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        // Acts only when Intrinsics.areEqual accepts this target's URL against the view's loading URL. Otherwise
        // this result is dropped.
        if (Intrinsics.areEqual((Object) this.svgaUrl, (Object) WrapSVGAImageView.getLoadingUrl(this.svgaView))) {
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.svgaView);
            if (callback != null) {
                callback.onLoadFailed();
            }

            // With the loading URL cleared, any later callback for this URL fails the match and is
            // ignored.
            WrapSVGAImageView.setImageLoaded(this.svgaView, false);
            WrapSVGAImageView.setLoadingUrl(this.svgaView, null);
            if (drawable != null) {
                this.svgaView.setImageDrawable(drawable);
            }

        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        // A clear reports onLoadComplete and leaves both the loading URL and the loaded flag as
        // they were.
        if (Intrinsics.areEqual((Object) this.svgaUrl, (Object) WrapSVGAImageView.getLoadingUrl(this.svgaView))) {
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.svgaView);
            if (callback != null) {
                callback.onLoadComplete();
            }

            if (drawable != null) {
                this.svgaView.setImageDrawable(drawable);
            }

        }
    }

    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        if (Intrinsics.areEqual((Object) this.svgaUrl, (Object) WrapSVGAImageView.getLoadingUrl(this.svgaView))) {
            this.svgaView.setImageDrawable(resource);
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.svgaView);
            if (callback != null) {
                callback.onLoadSuccess(resource);
            }

            WrapSVGAImageView.setImageLoaded(this.svgaView, true);
            // A GifDrawable delivered to a custom target does not animate until start() is called.
            // Other drawables are shown as still images.
            if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                com.bumptech.glide.load.resource.gif.GifDrawable animated = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                animated.start();
            }
        }

    }
}
