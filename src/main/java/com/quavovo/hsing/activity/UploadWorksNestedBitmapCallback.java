/*
 * Download listener created by an UploadWorksCoverCallback; it reaches the upload activity through
 * that owner and shows the downloaded bitmap as the cover.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

class UploadWorksNestedBitmapCallback extends DownloadListenerAdapter {
    final UploadWorksCoverCallback owner;

    UploadWorksNestedBitmapCallback(UploadWorksCoverCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        this.owner.activity.showCover(bitmap);
    }
}
