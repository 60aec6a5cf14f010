/*
 * RequestOptions subclass whose chainable setters return HSRequestOptions, used by
 * HSRequestManager as its default options type. Each override either casts the superclass result,
 * which keeps this type because Glide returns this object or a clone of it, or, like lock, calls
 * super and returns this. Once locked, an options object can no longer be changed in place: Glide
 * throws on its setters unless auto-cloning was enabled, so changes go on a clone.
 */
package com.quavovo.hsing.utils.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class HSRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Starts with Glide's default option values.
     */
    public HSRequestOptions() {

    }

    @Override
    public HSRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public HSRequestOptions disallowHardwareConfig() {
        return (HSRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public HSRequestOptions optionalCenterCrop() {
        return (HSRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public HSRequestOptions centerCrop() {
        return (HSRequestOptions) super.centerCrop();
    }

    @Override
    public HSRequestOptions fallback(int i) {
        return (HSRequestOptions) super.fallback(i);
    }

    @Override
    public HSRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (HSRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public HSRequestOptions clone() {
        // The copy is unlocked, so it can be changed even when this object is locked.
        return (HSRequestOptions) super.clone();
    }

    @Override
    public HSRequestOptions useAnimationPool(boolean flag) {
        return (HSRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Setting a resource placeholder replaces a drawable placeholder set earlier, and the reverse.
     */
    @Override
    public HSRequestOptions placeholder(int i) {
        return (HSRequestOptions) super.placeholder(i);
    }

    @Override
    public HSRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (HSRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public HSRequestOptions skipMemoryCache(boolean flag) {
        return (HSRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public HSRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (HSRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public HSRequestOptions priority(Priority priority) {
        return (HSRequestOptions) super.priority(priority);
    }

    @Override
    public HSRequestOptions placeholder(Drawable placeholderDrawable) {
        return (HSRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public HSRequestOptions error(int resourceId) {
        return (HSRequestOptions) super.error(resourceId);
    }

    @Override
    public HSRequestOptions override(int overrideWidth, int overrideHeight) {
        // Target size in pixels used instead of the view's size; Glide's Target.SIZE_ORIGINAL
        // keeps the source size.
        return (HSRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public HSRequestOptions signature(Key signature) {
        return (HSRequestOptions) super.signature(signature);
    }

    @Override
    public <Y> HSRequestOptions set(Option<Y> option, Y value) {
        return (HSRequestOptions) super.set(option, value);
    }

    @Override
    public HSRequestOptions decode(Class<?> resourceClass) {
        return (HSRequestOptions) super.decode(resourceClass);
    }

    @Override
    public HSRequestOptions format(DecodeFormat format) {
        // Where set, this replaces the RGB_565 preference from HSGlideModule.
        return (HSRequestOptions) super.format(format);
    }

    @Override
    public HSRequestOptions downsample(DownsampleStrategy strategy) {
        return (HSRequestOptions) super.downsample(strategy);
    }

    @Override
    public HSRequestOptions transform(Transformation<Bitmap> transformation) {
        return (HSRequestOptions) super.transform(transformation);
    }

    @Override
    public HSRequestOptions apply(BaseRequestOptions<?> options) {
        // Copies the settings of options into this object; HSRequestManager uses it to convert
        // plain RequestOptions.
        return (HSRequestOptions) super.apply(options);
    }

    @Override
    public HSRequestOptions optionalFitCenter() {
        return (HSRequestOptions) super.optionalFitCenter();
    }
}
