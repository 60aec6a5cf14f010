/*
 * Fills an ImageView with a downloaded bitmap cropped to a centred 4:3 landscape band, or with the
 * default entry drawable when the download fails.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

public final class CoverBitmapTarget extends DownloadListenerAdapter {
    final ImageView imageView;

    CoverBitmapTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String s) {
        // The height that gives a width-to-height ratio of 1.3333334: an 800x1000 bitmap gives
        // 600, and top becomes (1000 - 600) / 2 = 200.
        int targetHeight = (int) (bitmap.getWidth() / 1.3333334F);
        int top = (bitmap.getHeight() - targetHeight) / 2;
        // A bitmap already wider than 4:3 gives a negative top, so its full height is kept from
        // row 0.
        if (top < 0) {
            targetHeight = bitmap.getHeight();
            top = 0;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), targetHeight);
        this.imageView.setImageBitmap(cropped);
    }

    @Override
    public void onDownloadFailed(String s) {
        super.onDownloadFailed(s);
        this.imageView.setImageResource(R.drawable.default_entry);
    }
}
