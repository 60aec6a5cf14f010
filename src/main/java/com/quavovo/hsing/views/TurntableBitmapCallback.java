package com.quavovo.hsing.views;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

/**
 * Keeps the downloaded bitmap by its URL and redraws the turntable once a download finishes.
 */
class TurntableBitmapCallback extends DownloadListenerAdapter {
    final TurntableView turntableView;

    TurntableBitmapCallback(TurntableView turntableView) {
        this.turntableView = turntableView;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String imageUrl) {
        this.turntableView.prizeImages.put(imageUrl, bitmap);
        this.turntableView.turntableBitmap = null;
        this.turntableView.invalidate();
    }
}
