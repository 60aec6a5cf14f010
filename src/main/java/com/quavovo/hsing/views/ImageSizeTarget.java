/*
 * Wraps an ImageView for Universal Image Loader but reports the width and height of a given
 * ImageSize instead of the view's own size.
 */
package com.quavovo.hsing.views;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 按给定尺寸报告宽高的ImageView包装
 *
 */
public class ImageSizeTarget extends ImageViewAware {
    private ImageSize sizeProvider;

    public ImageSizeTarget(ImageView view, ImageSize sizeProvider) {
        super(view);
        this.sizeProvider = sizeProvider;
    }

    @Override
    public int getWidth() {
        return sizeProvider.getWidth();
    }

    @Override
    public int getHeight() {
        return sizeProvider.getHeight();
    }
}
