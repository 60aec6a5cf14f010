package com.quavovo.hsing.views;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

/**
 * Redraws the turntable once a download finishes. The bitmap and URL passed in are ignored.
 */
class TurntableBitmapCallback extends DownloadListenerAdapter {
    final TurntableView turntableView;

    TurntableBitmapCallback(TurntableView turntableView) {
        this.turntableView = turntableView;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String imageUrl) {
        this.turntableView.turntableBitmap = null;
        this.turntableView.invalidate();
    }
}
