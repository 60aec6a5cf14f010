/*
 * A download listener that shows a finished bitmap in the given ImageView. It scales the bitmap to
 * a fixed height of 15dp and keeps its aspect ratio; start and failure are ignored.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

/**
 * 改变Image大小
 */
public class ScaledImageCallback implements ImageLoaderStrategy.DownloadListener{
    private ImageView imageView;

    public ScaledImageCallback(ImageView imageView){
        this.imageView = imageView;
    }
    @Override
    public void onDownloadStart(String uri) {

    }

    @Override
    public void onDownloadFailed(String uri) {

    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String uri) {
        // Despite its name, this holds the target height in pixels.
        int density = DimenUtil.dpToPx(15.0F);
        // Width is height times aspect ratio. For a 200x100 bitmap and a height of 45px, w is 2 ×
        // 45 = 90.
        int w = (int)(1.f * bitmap.getWidth() / bitmap.getHeight() * density);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = density;
        imageView.setLayoutParams(layoutParams);
        // FIT_XY is safe here because the view box already matches the bitmap's ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);


    }
}
