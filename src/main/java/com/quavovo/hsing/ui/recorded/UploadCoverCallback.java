/*
 * Keeps the upload screen's cover in step with an image download. A placeholder drawable is shown
 * when the download starts and is replaced by the downloaded bitmap when it completes.
 */
package com.quavovo.hsing.ui.recorded;

import android.graphics.Bitmap;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

class UploadCoverCallback extends DownloadListenerAdapter {
    final UploadMVFileActivity uploadActivity;

    UploadCoverCallback(UploadMVFileActivity uploadActivity){
        this.uploadActivity = uploadActivity;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String imageUrl) {
        uploadActivity.setCover(bitmap);
    }

    @Override
    public void onDownloadStart(String imageUrl) {
        // The drawable is turned into a bitmap because setCover takes a Bitmap.
        Bitmap bitmap = BitmapUtils.drawableToBitmap(uploadActivity.getResources().getDrawable(R.drawable.login_ic_hp_nor));
        uploadActivity.setCover(bitmap);
    }
}
