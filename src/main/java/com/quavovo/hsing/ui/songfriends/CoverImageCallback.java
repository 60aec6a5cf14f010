/*
 * Stores a downloaded bitmap as the share dialog's icon; start and failure events are ignored, so
 * a failed download leaves the icon as it was.
 */
package com.quavovo.hsing.ui.songfriends;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

class CoverImageCallback implements ImageLoaderStrategy.DownloadListener {

    private SongShareDialog owner;

    CoverImageCallback(SongShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url) {}

    @Override
    public void onDownloadFailed(String url) {}

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        owner.icon = bitmap;
    }
}
