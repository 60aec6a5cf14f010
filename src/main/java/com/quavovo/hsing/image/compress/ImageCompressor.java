/*
 * Builder collects the limits into an object whose fields cannot change, and compressToFile then
 * decodes, shrinks and re-encodes one picture. It first reads only the picture's bounds and picks
 * a power-of-two sample size, so the decode needs less memory. It then scales the bitmap exactly
 * to fit the box and lowers the JPEG quality in steps of 10 until the bytes fit or the quality
 * reaches 10. The bytes are written to the cache directory or to the chosen one.
 */
package com.quavovo.hsing.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picture: scaled down to fit maxWidth x maxHeight, then saved at
 * the highest quality that keeps it under maxSize KB.
 */
public class ImageCompressor {
    private final float maxWidth;
    private final float maxHeight;
    private final int maxSize;
    private final String fileName;
    private final String outputDir;

    private ImageCompressor(Builder builder) {
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.maxSize = builder.maxSize;
        this.fileName = builder.fileName;
        this.outputDir = builder.outputDir;
    }

    /** The compressed copy of source, or null when it can't be read or written. */
    public File compressToFile(Context context, File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        // A file that cannot be decoded reports no size, and the method returns null before
        // allocating any pixels.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A 4000x3000 picture into a 1080x1080 box gives scale = max(3.70, 2.78) = 3.70.
        float scale = Math.max(bounds.outWidth / maxWidth, bounds.outHeight / maxHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // This finds the largest power of two not above scale: for 3.70 it stops at 2, because 4 >
        // 3.70, and the decode comes out near 2000x1500.
        while (options.inSampleSize * 2 <= scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example: min(1, 0.54, 0.72) = 0.54, giving 1080x810; a picture already
        // inside the box keeps a fit of 1 and is not scaled.
        float fit = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (fit < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * fit),
                    Math.round(bitmap.getHeight() * fit), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled while it
            // is still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // A maxSize of 0 turns the loop off. KB uses integer division, so 200 KB plus under 1024
        // bytes counts as 200. The quality goes 90, 80 and so on down to 10, and it stops there
        // even if the bytes are still too big.
        while (maxSize > 0 && out.size() / 1024 > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File dir = new File(outputDir == null ? context.getCacheDir().getPath() : outputDir);
        dir.mkdirs();
        // Without a file name, a timestamp name is used; .jpg is always added.
        File target = new File(dir, (fileName == null ? "compress_" + System.currentTimeMillis() : fileName) + ".jpg");
        try (FileOutputStream file = new FileOutputStream(target)) {
            out.writeTo(file);
        } catch (IOException e) {
            return null;
        }
        return target;
    }

    public static class Builder {
        /**
         * The default box is 1080x1080, and maxSize starts at 0, which means no size limit.
         */
        private float maxWidth = 1080f;
        private float maxHeight = 1080f;
        private int maxSize;
        private String fileName;
        private String outputDir;

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /** In KB. */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setOutputDir(String outputDir) {
            this.outputDir = outputDir;
            return this;
        }

        public ImageCompressor build() {
            return new ImageCompressor(this);
        }
    }
}
