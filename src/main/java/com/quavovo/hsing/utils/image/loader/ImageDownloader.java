package com.quavovo.hsing.utils.image.loader;

import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

/**
 * The download callbacks of the image loader under the name some callers use.
 */
public final class ImageDownloader {
    private ImageDownloader() {
    }

    public interface DownloadListener extends ImageLoaderStrategy.DownloadListener {
    }
}
