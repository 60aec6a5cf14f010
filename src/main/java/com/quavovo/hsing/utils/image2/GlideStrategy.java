/*
 * Implements ImageLoaderStrategy on Glide, always loading through the application context.
 * buildRequest turns an ImageRequest into a Bitmap RequestBuilder by picking one source, then
 * adding cache, placeholder, error, size, scale and transformation settings. display,
 * submitRequest and loadBitmap all run it and differ only in where the result goes: a view, an
 * ImageLoadTarget or a blocking get. loadFile and loadBitmapFromUrl skip buildRequest and use only
 * a url and a size. The targets these methods hand back can be stopped with cancel.
 */
package com.quavovo.hsing.utils.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.transform.BorderTransformation;
import com.quavovo.hsing.utils.imageloader.glide.HSBlurTransformation;
import com.quavovo.hsing.utils.imageloader.glide.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GlideStrategy implements ImageLoaderStrategy {
    /**
     * Log tag used by FileDownloadTarget.
     */
    static final String TAG = "d";

    /**
     * The application context ties requests to the application rather than to one screen, so they
     * are not paused or cleared with an Activity.
     */
    private Context getContext() {
        return HSingApplication.getInstance();
    }

    private RequestBuilder<Bitmap> buildRequest(ImageRequest request) {
        RequestBuilder<Bitmap> requestManager;
        RequestBuilder<Bitmap> errorBitmap = null;
        requestManager = Glide
                .with(getContext())
                .asBitmap();
        RequestBuilder<Bitmap> builder;
        // The first present source wins in this order: uri, file, placeholderRes, url, bitmap,
        // placeholder. A request with both a url and placeholderRes 5 loads resource 5.
        if (request.uri != null) {
            builder = requestManager.load(request.uri);
        } else if (request.file != null) {
            builder = requestManager.load(request.file);
            // Written back onto the request object, so a request reused after a local load keeps
            // skipMemoryCache set.
            request.skipMemoryCache = true;
        } else if (request.placeholderRes > 0) {
            builder = requestManager.load(Integer.valueOf(request.placeholderRes));
            request.skipMemoryCache = true;
        } else if (!TextUtils.isEmpty(request.url)) {
            builder = requestManager.load(request.url);
        } else if (request.bitmap != null) {
            builder = requestManager.load(request.bitmap);
            request.skipMemoryCache = true;
        } else if (request.placeholder != null) {
            builder = requestManager.load(request.placeholder);
            request.skipMemoryCache = true;
        } else
            builder = requestManager.load("");
        // skipMemoryCache picks between DiskCacheStrategy.NONE and DiskCacheStrategy.AUTOMATIC.
        builder = builder.useAnimationPool(request.circleCrop).diskCacheStrategy(request.skipMemoryCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);
        // With animation enabled these drawables are applied through a separate request below
        if (request.cornerRadius > 0 && !request.animate) {
            // cornerRadius is used here as a drawable resource id for the placeholder.
            builder = builder.placeholder(request.cornerRadius);
        }
        if (request.errorDrawable != null && !request.animate) {
            builder = builder.error(request.errorDrawable);
        }
        // errorRes is applied after errorDrawable, and Glide keeps only the later error
        // placeholder, so errorRes wins when both are present.
        if (request.errorRes > 0) {
            builder = builder.error(request.errorRes);
        }
        if (request.fallbackRes > 0) {
            builder = builder.fallback(request.fallbackRes);
        }
        // A size is forced only when both sides are positive; otherwise Glide sizes to the target.
        if (request.width > 0 && request.height > 0) {
            builder = builder.override(request.width, request.height);
        }
        List transformations = new ArrayList<>();
        if (request.rotation > 0) {
            transformations.add(new com.bumptech.glide.load.resource.bitmap.Rotate(request.rotation));
        }

        // Scale types other than these three add no scaling step.
        if (request.scaleType == ImageView.ScaleType.FIT_CENTER) {
            builder = builder.fitCenter();
            transformations.add(new FitCenter());
        } else if (request.scaleType == ImageView.ScaleType.CENTER_CROP) {
            builder = builder.centerCrop();
            transformations.add(new CenterCrop());
        } else if (request.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            builder = builder.centerInside();
            transformations.add(new CenterInside());
        }
        if (request.transformation != null) {
            builder = builder.transition(request.transformation);
        }

        if (request.decodeFormat != null) {
            builder = builder.format(request.decodeFormat);
        }
        // Transformations run in this order: rotation, scale type, aspect ratio, blur, then overrideSize. They are
        // applied as one MultiTransformation, and an empty RequestOptions is applied when there
        // are none.
        RequestOptions options = new RequestOptions();
        // aspectX and aspectY are the arguments of a blur step. CENTER_CROP requests get
        // HSBlurTransformation, which also takes the context; all others get the wasabeef
        // BlurTransformation.
        if (request.hasAspectRatio) {
            if (request.scaleType == ImageView.ScaleType.CENTER_CROP) {
                transformations.add(new HSBlurTransformation(getContext(), request.aspectX, request.aspectY));
            } else {
                transformations.add(new jp.wasabeef.glide.transformations.BlurTransformation(request.aspectX, request.aspectY));
            }
        }
        // blurRadius 8 with cropWidth 0 adds RoundedCorners(8). blurRadius 0 with cropWidth 4 and
        // overrideSize false adds BorderTransformation(0, 4, cropHeight).
        if (request.blurRadius > 0 || (request.cropWidth > 0 && !request.overrideSize)) {
            // cropWidth alone selects the bordered variant; cropHeight is only passed along. A
            // border without corners or a circle is drawn on the square picture.
            if (request.cropWidth > 0) {
                transformations.add(new BorderTransformation(request.blurRadius, request.cropWidth, request.cropHeight));
            } else {
                transformations.add(new RoundedCorners(request.blurRadius));
            }
        }
        // overrideSize ends the chain with a circle crop, bordered when cropWidth > 0. The
        // !overrideSize test above keeps cropWidth alone from also adding the square border, but
        // blurRadius > 0 together with cropWidth > 0 still adds both.
        if (request.overrideSize) {
            if (request.cropWidth > 0) {
                transformations.add(new CircleBorderTransformation(request.cropWidth, request.cropHeight));
            } else {
                transformations.add(new CircleCrop());
            }
        }
        // Glide's MultiTransformation does not accept an empty list, hence the size check.
        if (transformations.size() > 0) {
            options = options.transform(new MultiTransformation(transformations));
        }
        builder = builder.apply(options);
        if (request.animate) {
            // The fallback request reuses all options of the main request
            if (request.cornerRadius > 0) {
                errorBitmap = Glide
                        .with(getContext())
                        .asBitmap()
                        .load(Integer.valueOf(request.cornerRadius))
                        .apply((BaseRequestOptions<?>) builder);
            } else if (request.errorDrawable != null) {
                errorBitmap = Glide
                        .with(getContext())
                        .asBitmap()
                        .load(request.errorDrawable)
                        .apply((BaseRequestOptions<?>) builder);
            }
            if (errorBitmap != null) {
                builder = builder.error(errorBitmap);
            }
        }
        return builder;

    }

    @Override
    public void display(ImageView imageView, ImageRequest request) {
        // Glide's into(ImageView) replaces any earlier request on the same view, so a recycled
        // view does not show a stale result.
        RequestBuilder<Bitmap> builder = buildRequest(request);
        if (builder == null) {
            imageView.setImageDrawable(null);
            return;
        }
        builder.into(imageView);
    }

    @Override
    public com.bumptech.glide.request.target.CustomTarget submitRequest(ImageRequest request, DownloadListener callback) {
        // The returned target is the handle for cancel(); progress arrives through the listener
        // via ImageLoadTarget.
        RequestBuilder<Bitmap> builder = buildRequest(request);
        if (builder == null) {
            if (callback != null) {
                callback.onDownloadStart(request.url);
            }
            return null;
        }
        ImageLoadTarget target = new ImageLoadTarget(this, callback, request);
        builder.into(target);
        return target;
    }

    @Override
    public Bitmap loadBitmap(ImageRequest request) {
        // Blocks the calling thread until the bitmap is decoded. On ExecutionException or
        // InterruptedException the stack trace is printed and null is returned.
        RequestBuilder<Bitmap> builder = buildRequest(request);
        if (builder == null) {
            return null;
        }
        Bitmap ret = null;
        try {
            ret = builder.submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void loadFile(ImageRequest request, FileCallback callback) {
        // Integer.MIN_VALUE is Glide's original-size value, so the file keeps its full size unless
        // width and height are both positive.
        int width = Integer.MIN_VALUE;
        int height = Integer.MIN_VALUE;
        if (request.width > 0 && request.height > 0) {
            width = request.width;
            height = request.height;
        }
        FileDownloadTarget target = new FileDownloadTarget(this, request, callback);
        // Only request.url is used; the request's source, cache and transformation fields play no
        // part here.
        Glide.with(getContext())
                .asFile()
                .load(request.url)
                .override(width, height)
                .into(target);
    }

    @Override
    public void loadBitmapFromUrl(String url, int width, int height, BitmapCallback callback) {
        // An empty or null url answers the callback at once with null, without starting Glide.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }
        BitmapSizeTarget target = new BitmapSizeTarget(this, width, height, callback);
        Glide.with(getContext())
                .asBitmap()
                .load(url)
                .skipMemoryCache(true)
                .into(target);
    }

    @Override
    public void cancel(com.bumptech.glide.request.target.CustomTarget target) {
        // Clearing stops the target's load and releases its resource; the targets in this package
        // do nothing in onLoadCleared.
        Glide.with(getContext()).clear(target);
    }

}
