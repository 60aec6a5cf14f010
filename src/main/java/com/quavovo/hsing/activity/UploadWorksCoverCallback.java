/*
 * Both outcomes end with a bitmap going to the activity. Success calls showCover directly, while
 * failure builds a new ImageRequest for the current user's head image and submits it to
 * ImageLoader.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

/**
 * Loads the cover bitmap; when its download fails, the current user's head image is requested
 * instead.
 */
class UploadWorksCoverCallback extends DownloadListenerAdapter {
    final UploadWorksActivity activity;

    UploadWorksCoverCallback(UploadWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadFailed(String url) {
        // Requires a current user to be present, since its headImg is read without a null check.
        UserInfo myInfo = UserInfoManager.getInstance().getCurrentUser();
        ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
        requestBuilder.setUrl(myInfo.headImg);
        ImageRequest request = requestBuilder.build();

        // The fallback image is delivered to UploadWorksNestedBitmapCallback, which is constructed
        // around this callback.
        ImageLoader.getInstance().submitRequest(request, new UploadWorksNestedBitmapCallback(this));
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        activity.showCover(bitmap);
    }
}
