/*
 * Shows a downloaded avatar on SetBriefInfoActivity. Only a completed download changes anything,
 * so a failed or still-pending load leaves the current portrait in place.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

class BriefInfoAvatarCallback implements ImageLoaderStrategy.DownloadListener {
    final SetBriefInfoActivity activity;

    BriefInfoAvatarCallback(SetBriefInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url) {
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        // Wrapping the bitmap with the activity's Resources gives it the display density, and the
        // drawable is stored in portraitDrawable as well as being shown.
        activity.portraitDrawable = new BitmapDrawable(activity.getResources(), bitmap);
        activity.mHeadPortraitRiv.setImageDrawable(activity.portraitDrawable);
    }

    @Override
    public void onDownloadFailed(String url) {
    }
}
