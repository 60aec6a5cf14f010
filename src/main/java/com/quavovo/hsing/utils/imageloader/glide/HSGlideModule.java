/*
 * Configures Glide for the whole app: a 60 MB memory cache, a 300 MB disk cache named glide_cache
 * in the app's internal cache directory, and RGB_565 as the preferred decode format, which uses
 * half the memory of ARGB_8888 but has no alpha channel.
 */
package com.quavovo.hsing.utils.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public class HSGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setMemoryCache(new LruResourceCache(60 * 1024 * 1024));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_cache", 300 * 1024 * 1024));
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest-declared Glide modules are not scanned, so only the settings here apply.
        return false;
    }
}
