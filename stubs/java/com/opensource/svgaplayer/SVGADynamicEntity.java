package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Stand-in for SVGAPlayer's dynamic content (com.opensource.svgaplayer, not served by any registry): images and
 * texts that replace the sprites of the given image keys when an SVGADrawable draws. An image given as a url is
 * loaded by the drawable on first use.
 */
public class SVGADynamicEntity {
    final Map<String, Bitmap> dynamicImages = new ConcurrentHashMap<>();
    final Map<String, String> dynamicImageUrls = new ConcurrentHashMap<>();
    final Map<String, StaticLayout> dynamicTexts = new ConcurrentHashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrls.put(forKey, url);
    }

    public void setDynamicText(StaticLayout layout, String forKey) {
        dynamicTexts.put(forKey, layout);
    }
}
