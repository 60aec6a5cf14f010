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

/**
 * Options type whose chained calls keep returning HSRequestOptions. The overrides only narrow the
 * return type. Each cast depends on the base returning this object or a copy of the same class;
 * otherwise it throws ClassCastException.
 */
public final class HSRequestOptions extends RequestOptions implements Cloneable {

    public HSRequestOptions() {

    }

    @Override
    public HSRequestOptions E() {
        // Returns this, not the super result, so the caller keeps working on this same instance.
        super.E();
        return this;
    }

    @Override
    public HSRequestOptions F() {
        return (HSRequestOptions) super.F();
    }

    @Override
    public HSRequestOptions G() {
        return (HSRequestOptions) super.G();
    }

    @Override
    public HSRequestOptions H() {
        return (HSRequestOptions) super.H();
    }

    @Override
    public HSRequestOptions b(int i) {
        return (HSRequestOptions) super.b(i);
    }

    @Override
    public HSRequestOptions c(boolean flag) {
        return (HSRequestOptions) super.c(flag);
    }

    /**
     * clone keeps the runtime class, so this cast always holds.
     */
    @Override
    public HSRequestOptions clone() {
        return (HSRequestOptions) super.clone();
    }

    @Override
    public HSRequestOptions b(boolean flag) {
        return (HSRequestOptions) super.b(flag);
    }

    @Override
    public HSRequestOptions c(int i) {
        return (HSRequestOptions) super.c(i);
    }

    @Override
    public HSRequestOptions a(float sizeMultiplier) {
        return (HSRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public HSRequestOptions a(boolean flag) {
        return (HSRequestOptions) super.a(flag);
    }

    @Override
    public HSRequestOptions a(DiskCacheStrategy strategy) {
        return (HSRequestOptions) super.a(strategy);
    }

    @Override
    public HSRequestOptions a(Priority priority) {
        return (HSRequestOptions) super.a(priority);
    }

    @Override
    public HSRequestOptions a(Drawable placeholderDrawable) {
        return (HSRequestOptions) super.a(placeholderDrawable);
    }

    @Override
    public HSRequestOptions a(int resourceId) {
        return (HSRequestOptions) super.a(resourceId);
    }

    @Override
    public HSRequestOptions a(int overrideWidth, int overrideHeight) {
        return (HSRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    @Override
    public HSRequestOptions a(Key signature) {
        return (HSRequestOptions) super.a(signature);
    }

    @Override
    public <Y> HSRequestOptions a(Option<Y> option, Y value) {
        return (HSRequestOptions) super.a(option, value);
    }

    @Override
    public HSRequestOptions a(Class<?> resourceClass) {
        return (HSRequestOptions) super.a(resourceClass);
    }

    @Override
    public HSRequestOptions a(DecodeFormat format) {
        return (HSRequestOptions) super.a(format);
    }

    @Override
    public HSRequestOptions a(DownsampleStrategy strategy) {
        return (HSRequestOptions) super.a(strategy);
    }

    @Override
    public HSRequestOptions a(Transformation<Bitmap> transformation) {
        return (HSRequestOptions) super.a(transformation);
    }

    /**
     * Merges the given options into these. HSRequestManager uses it to turn plain RequestOptions
     * into this type.
     */
    @Override
    public HSRequestOptions a(BaseRequestOptions<?> options) {
        return (HSRequestOptions) super.a(options);
    }

    @Override
    public HSRequestOptions a() {
        return (HSRequestOptions) super.a();
    }
}
