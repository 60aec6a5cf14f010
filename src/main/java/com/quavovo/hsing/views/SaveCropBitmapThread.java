/*
 * A thread that, once started, calls CropImageView.saveCropBitmapAndFinishActivity with the
 * bitmap, format and file given to its constructor.
 */
package com.quavovo.hsing.views;

import android.graphics.Bitmap;

import java.io.File;

class SaveCropBitmapThread extends Thread {

    final CropImageView view;
    final Bitmap bitmap;
    final Bitmap.CompressFormat format;
    final File file;

    SaveCropBitmapThread(CropImageView view, Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        this.view = view;
        this.bitmap = bitmap;
        this.format = format;
        this.file = file;
    }

    @Override
    public void run() {
        // Runs on this thread rather than the caller's.
        view.saveCropBitmapAndFinishActivity(bitmap, format, file);
    }
}
