/*
 * Download listener that fills the share helper's thumbnail field: a downloaded bitmap is stored
 * as it arrives, and a failed download falls back to the app's launcher icon scaled to 72 by 72
 * pixels.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

class AvatarLoadCallback extends DownloadListenerAdapter {
    final KRoomShareHelper helper;

    AvatarLoadCallback(KRoomShareHelper kRoomShareHelper) {
        this.helper = kRoomShareHelper;
    }

    @Override
    public void onDownloadComplete(Bitmap bmp, String url) {
        this.helper.thumbnail = bmp;
    }

    @Override
    public void onDownloadFailed(String uri) {
        this.helper.thumbnail = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.ic_launcher);
        // decodeResource can return null, in which case thumbnail stays null and no scaling is
        // attempted.
        if (this.helper.thumbnail != null) {
            KRoomShareHelper kRoomShareHelper = this.helper;
            kRoomShareHelper.thumbnail = Bitmap.createScaledBitmap(kRoomShareHelper.thumbnail, 72, 72, false);
        }
    }
}
