/*
 * Singleton entry point for image loading that forwards each ImageLoaderStrategy call to the
 * strategy installed by init, a GlideStrategy; init also builds the ImageOptions presets. The
 * convenience methods build a default ImageRequest from their argument, or write that argument
 * into the caller's request, then go through display or submitRequest. Until init has run the
 * strategy field is null, and every forwarding method except cancel throws a NullPointerException.
 */
package com.quavovo.hsing.utils.image2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.quavovo.hsing.utils.image.ImageOptions;

import java.io.File;

public class ImageLoader implements ImageLoaderStrategy {
    private ImageLoaderStrategy strategy;

    private ImageLoader() {

    }

    public static ImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    private void setStrategy(ImageLoaderStrategy strategy) {
        if (strategy == null) {
            throw new IllegalStateException("ImageLoader Strategy cannot be null.");
        }
        this.strategy = strategy;
    }

    /**
     * Calling init again installs a fresh GlideStrategy and replaces every ImageOptions preset
     * with new objects.
     */
    public void init() {
        this.setStrategy(new GlideStrategy());
        ImageOptions.initOptions();
    }

    /**
     * The holder class is initialized on the first getInstance call, which the JVM does once and
     * thread-safely.
     */
    private static final class InstanceHolder {
        private static final ImageLoader instance = new ImageLoader();
    }


    @Override
    public void display(ImageView iv, ImageRequest request) {
        strategy.display(iv, request);
    }

    @Override
    public com.bumptech.glide.request.target.CustomTarget submitRequest(ImageRequest request, DownloadListener callback) {
        return strategy.submitRequest(request, callback);
    }

    @Override
    public Bitmap loadBitmap(ImageRequest request) {
        return strategy.loadBitmap(request);
    }

    @Override
    public void loadFile(ImageRequest request, FileCallback callback) {
        strategy.loadFile(request, callback);
    }

    @Override
    public void loadBitmapFromUrl(String url, int width, int height, BitmapCallback callback) {
        strategy.loadBitmapFromUrl(url, width, height, callback);
    }

    @Override
    public void cancel(com.bumptech.glide.request.target.CustomTarget target) {
        // Only cancel tolerates a missing strategy, so it can be called before init.
        if (strategy != null) {
            strategy.cancel(target);
        }
    }

    /**
     * Loads url with default settings; keep the returned target to cancel the load later.
     */
    public com.bumptech.glide.request.target.CustomTarget loadBitmapAsync(String url, DownloadListener callback) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(url);
        ImageRequest request = builder.build();
        return submitRequest(request, callback);
    }

    public void loadWithRequest(String url, ImageRequest request, DownloadListener callback) {
        if (request == null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setUrl(url);
            request = builder.build();
        }
        // The url is written into the given request, so a shared ImageOptions preset passed here
        // keeps that url afterwards. The target from submitRequest is dropped, so this load cannot
        // be cancelled.
        request.url = url;
        submitRequest(request, callback);
    }

    public Bitmap loadBitmapSync(int drawableRes) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setPlaceholderRes(drawableRes);
        ImageRequest request = builder.build();
        // Decodes on the calling thread; the resource path also makes buildRequest turn off the
        // disk cache.
        return loadBitmap(request);

    }

    public void displayUri(ImageView imageView, Uri uri) {
        displayUri(imageView, uri, null);
    }

    /** A drawable resource given where a url is usual. */
    public void displayUrl(ImageView imageView, int resourceId) {
        // Overloads are chosen by argument type, so an R.drawable id passed to displayUrl goes
        // through displayResource.
        displayResource(imageView, resourceId);
    }

    public void load(ImageView imageView, ImageRequest request) {
        display(imageView, request);
    }

    public void displayUrl(ImageView imageView, String url) {
        displayUrl(imageView, url, null);
    }

    public void displayBitmap(ImageView imageView, Bitmap bitmap) {
        displayBitmap(imageView, bitmap, null);
    }

    public void displayResource(ImageView imageView, int resourceId) {
        displayResource(imageView, resourceId, null);
    }


    public void displayUri(ImageView imageView, Uri uri, ImageRequest request) {
        // A null view fails here with IllegalStateException rather than inside Glide.
        if (imageView == null) throw new IllegalStateException("ImageView is required");
        if (request == null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setUri(uri);
            request = builder.build();
        }
        // buildRequest checks uri first, so the uri wins over any other source a passed request
        // holds.
        request.uri = uri;
        display(imageView, request);
    }

    public void displayFile(ImageView imageView, File file, ImageRequest request) {
        if (imageView == null) throw new IllegalStateException("ImageView is required");
        if (request == null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setFile(file);
            request = builder.build();
        }
        request.file = file;
        display(imageView, request);
    }

    public void displayUrl(ImageView imageView, String url, ImageRequest request) {
        if (imageView == null) throw new IllegalStateException("ImageView is required");
        if (request == null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setUrl(url);
            request = builder.build();
        }
        // buildRequest checks uri, file and placeholderRes before url, so a passed request still
        // holding one of those shows that source instead of this url.
        request.url = url;
        display(imageView, request);
    }

    public void displayResource(ImageView imageView, int resourceId, ImageRequest request) {
        if (imageView == null) throw new IllegalStateException("ImageView is required");
        if (request == null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setPlaceholderRes(resourceId);
            request = builder.build();
        }
        // uri and file are checked before placeholderRes, so on a reused request they still take
        // priority.
        request.placeholderRes = resourceId;
        display(imageView, request);
    }

    public void displayBitmap(ImageView imageView, Bitmap bitmap, ImageRequest request) {
        if (imageView == null) throw new IllegalStateException("ImageView is required");
        if (request == null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setBitmap(bitmap);
            request = builder.build();
        }
        // bitmap ranks below url in buildRequest, so a passed request with a non-empty url loads
        // the url and not this bitmap.
        request.bitmap = bitmap;
        display(imageView, request);
    }
}
