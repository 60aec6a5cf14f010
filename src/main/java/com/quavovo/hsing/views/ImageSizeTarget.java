package com.quavovo.hsing.views;

import android.widget.ImageView;

import d.k.a.b.a.e_2;
import d.k.a.b.e.b_2;

/**
 * 按给定尺寸报告宽高的ImageView包装
 *
 */
public class ImageSizeTarget extends b_2 {
    private e_2 sizeProvider;

    public ImageSizeTarget(ImageView view, e_2 sizeProvider) {
        super(view);
        this.sizeProvider = sizeProvider;
    }

    /**
     * sizeProvider decides the reported size: width from b() and height from a().
     */
    @Override
    public int getWidth() {
        return sizeProvider.b();
    }

    @Override
    public int getHeight() {
        return sizeProvider.a();
    }
}
