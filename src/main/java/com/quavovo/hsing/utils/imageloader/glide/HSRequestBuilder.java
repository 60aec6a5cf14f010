/*
 * RequestBuilder subclass that overrides Glide's chainable option and load methods so each returns
 * HSRequestBuilder, keeping call chains on this type. Most overrides cast the superclass result,
 * which holds because Glide returns either this builder or a clone of it, and Object.clone keeps
 * the runtime class; transition, addListener, thumbnail and the Object, String, Uri and File load
 * overloads call super and return this instead. Instances come from HSRequestManager.as, which
 * shares this package.
 */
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

public class HSRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders of this type are created only inside this package.
     */
    HSRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public HSRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (HSRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    public HSRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (HSRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public HSRequestBuilder<TranscodeType> optionalFitCenter() {
        return (HSRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public HSRequestBuilder<TranscodeType> fitCenter() {
        return (HSRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public HSRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true, a cache miss fails the load instead of fetching the source.
        return (HSRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public HSRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is an HSRequestBuilder and the cast
        // holds.
        return (HSRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public HSRequestBuilder<TranscodeType> placeholder(int i) {
        return (HSRequestBuilder<TranscodeType>) super.placeholder(i);
    }

    @Override
    public HSRequestBuilder<TranscodeType> fallback(int i) {
        // Shown when the model passed to load is null.
        return (HSRequestBuilder<TranscodeType>) super.fallback(i);
    }

    @Override
    public HSRequestBuilder<TranscodeType> centerInside() {
        return (HSRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public HSRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (HSRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public HSRequestBuilder<TranscodeType> centerCrop() {
        return (HSRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public HSRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners set earlier, while addListener below appends to them.
        return (HSRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public HSRequestBuilder<TranscodeType> error(Drawable errorDrawable) {
        return (HSRequestBuilder<TranscodeType>) super.error(errorDrawable);
    }

    @Override
    public HSRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide scales the target size by this factor, which must be between 0 and 1 or an
        // IllegalArgumentException is thrown.
        return (HSRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public HSRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (HSRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    public HSRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (HSRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public HSRequestBuilder<TranscodeType> priority(Priority priority) {
        return (HSRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public HSRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
        return (HSRequestBuilder<TranscodeType>) super.placeholder(placeholderDrawable);
    }

    @Override
    public HSRequestBuilder<TranscodeType> error(int resourceId) {
        return (HSRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @Override
    public HSRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // Sizes in pixels that Glide uses instead of the target view's size.
        return (HSRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public HSRequestBuilder<TranscodeType> signature(Key signature) {
        // Mixed into the cache keys, so changing it forces a fresh load for the same model.
        return (HSRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public <Y> HSRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (HSRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public HSRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (HSRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public HSRequestBuilder<TranscodeType> format(DecodeFormat format) {
        // Overrides the RGB_565 default set in HSGlideModule for this request only.
        return (HSRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public HSRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (HSRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public HSRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (HSRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public HSRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        // Glide combines the given transformations and applies them in sequence.
        return (HSRequestBuilder<TranscodeType>)super.transform(transformations);
    }

    @Override
    public HSRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges another options object into this builder; values set there override those set
        // here.
        return (HSRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public HSRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        // Returns this rather than the superclass result, so the chain continues on this same
        // builder object.
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> targetListener) {
        super.addListener(targetListener);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        super.thumbnail(thumbnailRequest);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> load(Object model) {
        // Same pattern as the String, Uri and File overloads below, while the Bitmap and Integer
        // overloads cast the superclass result.
        super.load(model);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> load(Bitmap model) {
        return (HSRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public HSRequestBuilder<TranscodeType> load(String model) {
        super.load(model);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> load(Uri model) {
        super.load(model);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> load(File model) {
        super.load(model);
        return this;
    }

    @Override
    public HSRequestBuilder<TranscodeType> load(Integer model) {
        return (HSRequestBuilder<TranscodeType>) super.load(model);
    }
}
