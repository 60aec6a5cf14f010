package com.quavovo.hsing.utils.image2.loader;

import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;
import com.quavovo.hsing.utils.image2.ImageRequest;

/**
 * Fetches a picture for a caller that wants the bitmap, through the app's image loader.
 */
public final class ImageFetcher {
    private static final ImageFetcher instance = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return instance;
    }

    public void loadFile(ImageRequest request, ImageLoaderStrategy.DownloadListener listener) {
        ImageLoader.getInstance().submitRequest(request, listener);
    }
}
