/*
 * Drives BitmapSequenceLoader one image at a time: each finished bitmap is collected, and then the
 * next load starts.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

final class BitmapLoadCallback extends DownloadListenerAdapter {
    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        BitmapSequenceLoader.collector.add(bitmap);
        BitmapSequenceLoader.loadNext(BitmapSequenceLoader.loadIndex++, BitmapSequenceLoader.collector.getAll());
    }

    @Override
    public void onDownloadStart(String url) {
        // Passes the current loadIndex and then increments it; no bitmap is added on this path.
        BitmapSequenceLoader.loadNext(BitmapSequenceLoader.loadIndex++, BitmapSequenceLoader.collector.getAll());
    }
}
