package com.quavovo.hsing.utils.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/**
 * Request manager that hands out HSRequestBuilder so loads can chain through the typed overrides.
 */
public class HSRequestManager extends RequestManager {

    public HSRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public HSRequestBuilder<Bitmap> b() {
        return (HSRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public HSRequestBuilder<Drawable> c() {
        return (HSRequestBuilder<Drawable>) super.c();
    }

    @Override
    public HSRequestBuilder<File> d() {
        return (HSRequestBuilder<File>) super.d();
    }

    /**
     * Every typed builder is created here. The casts in the other overrides hold only while the
     * base routes through this method.
     */
    @Override
    public <ResourceType> HSRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new HSRequestBuilder<>(
                this.d, this, resourceClass, this.e);
    }

    @Override
    public HSRequestBuilder<Drawable> a(String string) {
        return (HSRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    public HSRequestBuilder<Drawable> a(File file) {
        return (HSRequestBuilder<Drawable>) super.a(file);
    }

    @Override
    public HSRequestBuilder<Drawable> a(Integer resourceId) {
        return (HSRequestBuilder<Drawable>) super.a(resourceId);
    }

    /**
     * Options of another type are copied into a new HSRequestOptions first, so the stored options
     * always have this type.
     */
    @Override
    protected void a(RequestOptions options) {
        if (options instanceof HSRequestOptions) {
            super.a(options);
        } else {
            super.a(new HSRequestOptions().a(options));
        }
    }

}
