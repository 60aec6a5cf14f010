package com.quavovo.hsing.utils;

import com.quavovo.hsing.views.WrapSVGAImageView;

/**
 * Loads an SVGA movie from the net into its view and plays it.
 */
public class ImageLoadHelper {

    public static void loadImage(WrapSVGAImageView view, String url) {
        view.loadAndPlay(url);
    }
}
