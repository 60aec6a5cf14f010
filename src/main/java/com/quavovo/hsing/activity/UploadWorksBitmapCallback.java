/*
 * Download listener that hands a finished cover bitmap to the upload works activity for display
 * and ignores the URL it came from.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

class UploadWorksBitmapCallback extends DownloadListenerAdapter {
    final UploadWorksActivity activity;

    UploadWorksBitmapCallback(UploadWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        this.activity.showCover(bitmap);
    }
}
