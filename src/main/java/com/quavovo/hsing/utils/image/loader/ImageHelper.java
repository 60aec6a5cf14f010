package com.quavovo.hsing.utils.image.loader;

import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * The app's image loader (image2.ImageLoader) under the name some screens use.
 */
public final class ImageHelper {
    private ImageHelper() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }
}
