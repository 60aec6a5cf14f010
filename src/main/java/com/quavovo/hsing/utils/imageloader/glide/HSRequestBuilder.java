package com.quavovo.hsing.utils.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

/**
 * Builder made by HSRequestManager for every load, so chained calls keep returning
 * HSRequestBuilder and its overrides.
 */
public class HSRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private: builders are created only inside this package, through the manager.
     */
    HSRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override below only narrows the return type. The cast relies on the base returning this
     * builder or a copy of the same class; otherwise it throws ClassCastException.
     */
    @Override
    public HSRequestBuilder<TranscodeType> F() {
        return (HSRequestBuilder<TranscodeType>) super.F();
    }

    @Override
    public HSRequestBuilder<TranscodeType> G() {
        return (HSRequestBuilder<TranscodeType>) super.G();
    }

    @Override
    public HSRequestBuilder<TranscodeType> H() {
        return (HSRequestBuilder<TranscodeType>) super.H();
    }

    @Override
    public HSRequestBuilder<TranscodeType> d() {
        return (HSRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public HSRequestBuilder<TranscodeType> c(boolean flag) {
        return (HSRequestBuilder<TranscodeType>) super.c(flag);
    }

    /**
     * clone keeps the runtime class, so the cast holds for copies too.
     */
    @Override
    public HSRequestBuilder<TranscodeType> clone() {
        return (HSRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public HSRequestBuilder<TranscodeType> c(int i) {
        return (HSRequestBuilder<TranscodeType>) super.c(i);
    }

    @Override
    public HSRequestBuilder<TranscodeType> b(int i) {
        return (HSRequestBuilder<TranscodeType>) super.b(i);
    }

    @Override
    public HSRequestBuilder<TranscodeType> c() {
        return (HSRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public HSRequestBuilder<TranscodeType> b(boolean flag) {
        return (HSRequestBuilder<TranscodeType>) super.b(flag);
    }

    @Override
    public HSRequestBuilder<TranscodeType> b() {
        return (HSRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public HSRequestBuilder<TranscodeType> b(RequestListener<TranscodeType> requestListener) {
        return (HSRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    @Override
    public HSRequestBuilder<TranscodeType> b(Drawable errorDrawable) {
        return (HSRequestBuilder<TranscodeType>) super.b(errorDrawable);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (HSRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(boolean flag) {
        return (HSRequestBuilder<TranscodeType>) super.a(flag);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(DiskCacheStrategy strategy) {
        return (HSRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Priority priority) {
        return (HSRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Drawable placeholderDrawable) {
        return (HSRequestBuilder<TranscodeType>) super.a(placeholderDrawable);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(int resourceId) {
        return (HSRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(int overrideWidth, int overrideHeight) {
        return (HSRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Key signature) {
        return (HSRequestBuilder<TranscodeType>) super.a(signature);
    }

    @Override
    public <Y> HSRequestBuilder<TranscodeType> a(Option<Y> option, Y value) {
        return (HSRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Class<?> resourceClass) {
        return (HSRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(DecodeFormat format) {
        return (HSRequestBuilder<TranscodeType>) super.a(format);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(DownsampleStrategy strategy) {
        return (HSRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Transformation<Bitmap> transformation) {
        return (HSRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Transformation<Bitmap>... transformations) {
        return (HSRequestBuilder<TranscodeType>)super.a(transformations);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(BaseRequestOptions<?> options) {
        return (HSRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * Returns this and drops the super result, so chaining stays on this same builder.
     */
    @Override
    public HSRequestBuilder<TranscodeType> a(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.a(transitionOptions);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(RequestListener<TranscodeType> targetListener) {
        super.a(targetListener);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(RequestBuilder<TranscodeType> thumbnailRequest) {
        super.a(thumbnailRequest);
        return this;
    }

    /**
     * The Object, String, Uri and File model setters return this. The Bitmap and Integer setters
     * return the super result instead.
     */
    @Override
    public HSRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    /**
     * The base may change options for this model type, so its result is cast and returned instead
     * of this.
     */
    @Override
    public HSRequestBuilder<TranscodeType> a(Bitmap model) {
        return (HSRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(String model) {
        super.a(model);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Uri model) {
        super.a(model);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(File model) {
        super.a(model);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> a(Integer model) {
        return (HSRequestBuilder<TranscodeType>) super.a(model);
    }
}
