/*
 * RequestManager subclass whose builders are HSRequestBuilder and whose default options are always
 * converted to HSRequestOptions. as is the one place that constructs builders; asBitmap,
 * asDrawable, asFile and the load shortcuts go through the superclass, which in Glide reaches as,
 * so their casts hold.
 */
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

public class HSRequestManager extends RequestManager {

    public HSRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public HSRequestBuilder<Bitmap> asBitmap() {
        return (HSRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public HSRequestBuilder<Drawable> asDrawable() {
        return (HSRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public HSRequestBuilder<File> asFile() {
        return (HSRequestBuilder<File>) super.asFile();
    }

    @Override
    public <ResourceType> HSRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Uses RequestManager's protected glide and context fields and passes this manager as the
        // owner of the builder's requests.
        return new HSRequestBuilder<>(
                this.glide, this, resourceClass, this.context);
    }

    @Override
    public HSRequestBuilder<Drawable> load(String string) {
        return (HSRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public HSRequestBuilder<Drawable> load(File file) {
        return (HSRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public HSRequestBuilder<Drawable> load(Integer resourceId) {
        return (HSRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected synchronized void setRequestOptions(RequestOptions options) {
        // Plain options are wrapped in a new HSRequestOptions that apply fills with the given
        // settings, so the caller's object is left as it was.
        if (options instanceof HSRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new HSRequestOptions().apply(options));
        }
    }

}
