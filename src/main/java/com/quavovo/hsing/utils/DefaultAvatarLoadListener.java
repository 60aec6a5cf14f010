/*
 * Download listener that writes the result of an image download into LiveRoomShare.coverBitmap:
 * the downloaded bitmap on success, or the app launcher icon scaled to 72 by 72 pixels on failure.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

public final class DefaultAvatarLoadListener extends DownloadListenerAdapter {
    final LiveRoomShare owner;

    DefaultAvatarLoadListener(LiveRoomShare owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        owner.coverBitmap = bitmap;
    }

    @Override
    public void onDownloadFailed(String url) {
        owner.coverBitmap = BitmapFactory.decodeResource(HSingApplication.getContext().getResources(), R.drawable.ic_launcher);
        if (owner.coverBitmap != null) {
            // Scaling is skipped if decoding returns null, and coverBitmap then stays null.
            owner.coverBitmap = Bitmap.createScaledBitmap(owner.coverBitmap, 72, 72, false);
        }
    }
}
