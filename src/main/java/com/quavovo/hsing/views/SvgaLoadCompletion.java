/*
 * Parse callback for a plain WrapSVGAImageView load. On success it plays the parsed movie as-is
 * and reports to the view's callback. On error it resets the view, reports failure and applies any
 * fallback image. Results for a url the view no longer shows are ignored, except for the fallback.
 */
package com.quavovo.hsing.views;

import android.os.Build;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import kotlin.jvm.internal.Intrinsics;

public final class SvgaLoadCompletion implements SVGAParser.ParseCompletion {

    final WrapSVGAImageView view;

    final String url;

    SvgaLoadCompletion(WrapSVGAImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        // A stale result from an older url is dropped so it cannot replace the newer animation.
        if (Intrinsics.areEqual(this.url, WrapSVGAImageView.getCurrentUrl(this.view))) {
            // isAttachedToWindow exists from API 19, so older versions skip the attach check. A
            // detached view gets pendingLoad set instead of the drawable.
            if (Build.VERSION.SDK_INT >= 19 && !this.view.isAttachedToWindow()) {
                WrapSVGAImageView.setPendingLoad(this.view, true);
                return;
            }
            // No dynamic entity is built here, unlike in SvgaDynamicCompletion, so the movie plays
            // as parsed.
            SVGADrawable sVGADrawable = new SVGADrawable(videoItem);
            this.view.setImageDrawable(sVGADrawable);
            this.view.startAnimation();
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.view);
            if (callback != null) {
                callback.onLoadSuccess(sVGADrawable);
            }
            WrapSVGAImageView.setLoaded(this.view, true);
            WrapSVGAImageView.onLoadFinished(this.view);
        }
    }

    @Override
    public void onError() {
        if (Intrinsics.areEqual(this.url, WrapSVGAImageView.getCurrentUrl(this.view))) {
            this.view.resetState();
            WrapSVGAImageView.SvgaCallback callback = WrapSVGAImageView.getCallback(this.view);
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
        // Runs on every error, whether the url is stale or not; 0 means there is no fallback
        // resource.
        if (WrapSVGAImageView.getFallbackResId(this.view) != 0) {
            WrapSVGAImageView wrapSVGAImageView = this.view;
            wrapSVGAImageView.setImageResource(WrapSVGAImageView.getFallbackResId(wrapSVGAImageView));
        }
    }
}
