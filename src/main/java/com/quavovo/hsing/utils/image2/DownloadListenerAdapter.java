/*
 * No-op bodies for all three download events, so a subclass overrides only the events it needs.
 */
package com.quavovo.hsing.utils.image2;

import android.graphics.Bitmap;

public abstract class DownloadListenerAdapter implements ImageLoaderStrategy.DownloadListener {

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {

    }

    @Override
    public void onDownloadStart(String url) {

    }

    @Override
    public void onDownloadFailed(String url) {

    }
}
