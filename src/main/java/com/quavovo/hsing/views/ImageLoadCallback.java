package com.quavovo.hsing.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

import java.io.File;

/**
 * The uploaded work's share picture: once the author's avatar file has loaded it replaces the
 * launcher icon in shareBitmap; a failed load keeps the icon.
 */
final class ImageLoadCallback implements ImageLoaderStrategy.FileCallback {
    final UploadLayout layout;

    ImageLoadCallback(UploadLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFileLoaded(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            layout.shareBitmap = bitmap;
        }
    }

    @Override
    public void onLoadFailed() {
    }
}
