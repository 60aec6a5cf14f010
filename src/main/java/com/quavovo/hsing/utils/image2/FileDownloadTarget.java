/*
 * Glide file target used by GlideStrategy.loadFile. It logs each outcome under GlideStrategy.TAG
 * with the request's url and forwards the downloaded File, or the failure, to a FileCallback.
 */
package com.quavovo.hsing.utils.image2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;

class FileDownloadTarget extends com.bumptech.glide.request.target.CustomTarget<File> {
    final GlideStrategy loader;
    final ImageRequest request;
    final ImageLoaderStrategy.FileCallback callback;

    FileDownloadTarget(GlideStrategy loader, ImageRequest request, ImageLoaderStrategy.FileCallback callback) {
        this.loader = loader;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        LogUtil.info(GlideStrategy.TAG, "download -> failed : " + request.url);
        // A null callback is allowed; the failure is still logged.
        if (callback != null) {
            callback.onLoadFailed();
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        // The success log pairs the source url with the local path Glide wrote the file to.
        LogUtil.info(GlideStrategy.TAG, "download -> " + request.url + "\n" + resource.getAbsolutePath());
        if (callback != null) {
            callback.onFileLoaded(resource);
        }
    }
}
