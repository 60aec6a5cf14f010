/*
 * Parse callback for a WrapSVGAImageView load that fills movie placeholders before playing. On
 * success it builds a dynamic entity from dynamicMap: the keys "text" and "username" become
 * rendered text and any other key an image. It then wraps the movie in a drawable, starts it and
 * reports success to the view's callback. On error it resets the view and reports failure. Success
 * and the failure report apply only while url is still the view's current url, but a set fallback
 * image is applied on every error.
 */
package com.quavovo.hsing.views;

import android.graphics.Bitmap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Set;

public final class SvgaDynamicCompletion implements SVGAParser.ParseCompletion {

    final WrapSVGAImageView view;

    final String url;

    /**
     * Raw map from placeholder key to a String value, either an image address or text; null plays
     * the movie unmodified.
     */
    final HashMap dynamicMap;

    SvgaDynamicCompletion(WrapSVGAImageView view, String url, HashMap dynamicMap) {
        this.view = view;
        this.url = url;
        this.dynamicMap = dynamicMap;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        // A newer load may have changed the view's url while parsing ran, and a stale result is
        // dropped so it cannot replace the newer animation.
        if (Intrinsics.areEqual(this.url, WrapSVGAImageView.getCurrentUrl(this.view))) {
            SVGADrawable sVGADrawable;
            if (this.dynamicMap != null) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                for (String key : (Set<String>) this.dynamicMap.keySet()) {
                    String value = (String) this.dynamicMap.get(key);
                    LogUtil.log("GuardStar", key + ":" + value);
                    // Any key other than the two text keys is treated as an image placeholder.
                    if (!Intrinsics.areEqual(key, "text") && !Intrinsics.areEqual(key, "username")) {
                        // image slot: prefer a loaded bitmap, otherwise let the player load the url
                        Bitmap bitmap = null;
                        try {
                            // loadImageSync blocks the calling thread until the image loads or
                            // fails. An exception leaves bitmap null, which falls back to the url
                            // branch below.
                            bitmap = ImageLoader.getInstance().loadImageSync(value, HSingApplication.imageOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            dynamicEntity.setDynamicImage(bitmap, key);
                        } else if (!TextUtils.isEmpty(value)) {
                            dynamicEntity.setDynamicImage(value, key);
                        }
                    } else if (value != null) {
                        TextPaint textPaint = new TextPaint();
                        // -1 is 0xFFFFFFFF, which is opaque white.
                        textPaint.setColor(-1);
                        // Sizes are in pixels: "text" uses 26 and "username" uses 34.
                        if (Intrinsics.areEqual(key, "text")) {
                            textPaint.setTextSize(26.0f);
                        } else if (Intrinsics.areEqual(key, "username")) {
                            textPaint.setTextSize(34.0f);
                        }
                        // Text is wrapped at 550 px and centred, with a 1.0 spacing multiplier, no
                        // extra spacing and includePad on.
                        dynamicEntity.setDynamicText(new StaticLayout(value, textPaint, 550, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true), key);
                    }
                }
                sVGADrawable = new SVGADrawable(videoItem, dynamicEntity);
            } else {
                sVGADrawable = new SVGADrawable(videoItem);
            }
            // The drawable is set before startAnimation so playback runs on the filled-in movie.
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
        // This check sits outside the url test, so it runs on every error. A fallback id of 0
        // means none is set.
        if (WrapSVGAImageView.getFallbackResId(this.view) != 0) {
            WrapSVGAImageView wrapSVGAImageView = this.view;
            wrapSVGAImageView.setImageResource(WrapSVGAImageView.getFallbackResId(wrapSVGAImageView));
        }
    }
}
