/*
 * Contract for an image-loading backend. Requests built as ImageRequest are shown in an ImageView,
 * fetched to a File or decoded to a Bitmap, with results delivered through the nested callback
 * interfaces. submitRequest returns the Glide target it creates, which the caller keeps and can
 * later pass to cancel.
 */
package com.quavovo.hsing.utils.image2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoaderStrategy {
    public interface FileCallback{
        void onFileLoaded(File file);

        void onLoadFailed();
    }

    /** FileCallback under the name some callers use. */
    public interface Callback extends FileCallback {
    }

    public interface DownloadListener {
        void onDownloadStart(String url);
        void onDownloadComplete(Bitmap bitmap, String url);
        void onDownloadFailed(String url);
    }
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }


    public void display(ImageView imageView, ImageRequest request);


    public void cancel(com.bumptech.glide.request.target.CustomTarget target);


    public void loadFile(ImageRequest request, FileCallback callback);

    public void loadBitmapFromUrl(String url, int width, int height, BitmapCallback callback);
    public com.bumptech.glide.request.target.CustomTarget submitRequest(ImageRequest request, DownloadListener downloadListener);
    /**
     * Unlike the other loads, this gives the Bitmap back as the return value instead of through a
     * callback.
     */
    public Bitmap loadBitmap(ImageRequest request);

}
