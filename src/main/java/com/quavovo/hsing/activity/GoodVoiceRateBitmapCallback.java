/*
 * Receives image downloads for GoodVoiceRateActivity and keeps a mutable copy of the head image in
 * the activity's headBitmap; start and failure events do nothing.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

class GoodVoiceRateBitmapCallback implements ImageLoaderStrategy.DownloadListener {
    final GoodVoiceRateActivity activity;

    GoodVoiceRateBitmapCallback(GoodVoiceRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url) {
    }

    @Override
    public void onDownloadComplete(Bitmap bm, String sourceUrl) {
        // Only a download whose URL equals the activity's current headImgUrl is kept; any other
        // URL is ignored.
        if (sourceUrl.equals(this.activity.headImgUrl)) {
            try {
                // Any exception from the copy, including one from a null bm, is printed and leaves
                // headBitmap as it was.
                this.activity.headBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadFailed(String sourceUrl) {
    }
}
