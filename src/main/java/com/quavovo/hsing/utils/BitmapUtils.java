/*
 * Decodes images from resources, files and streams, shrinking them by a power-of-two sample size
 * chosen in sampleSize, and also saves, compresses and converts bitmaps. Each sized decode makes
 * two passes over the image. The first pass has inJustDecodeBounds set and reads only the width
 * and height. The second pass decodes the pixels with the sample size computed from those numbers.
 * The stream decoders take a separate stream for each pass because a decode reads its stream to
 * the end. Several public methods only forward to another one under a different name.
 */
package com.quavovo.hsing.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding (optionally down-sampled to a size), saving, compression to a byte budget
 * and conversions. Decoding that runs out of memory gives null instead of failing.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(res, id, options);
        } catch (OutOfMemoryError e) {
            LogUtil.warn(TAG, "out of memory decoding resource " + id);
            return null;
        }
    }

    /** Down-sampled so the result is at least the requested size; null sizes decode in full. */
    public static Bitmap decodeResource(Resources res, int id, Integer reqWidth, Integer reqHeight) {
        return decodeResource(res, id, null, reqWidth, reqHeight);
    }

    /**
     * The bounds pass reads only the header. If it fails, outWidth and outHeight are not positive,
     * so sampleSize returns 1 and the image decodes at full size.
     */
    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options,
                                        Integer reqWidth, Integer reqHeight) {
        if (reqWidth == null || reqHeight == null) {
            return decodeResource(res, id, options);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, bounds);
        // A caller's options object is reused, so its inSampleSize is overwritten with the
        // computed value.
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight);
        return decodeResource(res, id, decode);
    }

    /**
     * Same as the three-argument decodeResource.
     */
    public static Bitmap decodeBitmap(Resources res, int id, BitmapFactory.Options options) {
        return decodeResource(res, id, options);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        if (path == null) return null;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtil.warn(TAG, "out of memory decoding " + path);
            return null;
        }
    }

    /**
     * A null file gives null and decodes with default options.
     */
    public static Bitmap decodeFile(File file) {
        return file == null ? null : decodeFile(file.getAbsolutePath(), null);
    }

    /**
     * Doubles the sample while both halved sides still reach the request, so the decoded image
     * stays at least reqWidth by reqHeight. For example, 4000x3000 with a request of 1000x1000
     * gives 2: at 4 the height would be 750. A request that is zero or negative means no
     * down-sampling.
     */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return sample;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes a stream read twice: the first stream gives the size, the second the pixels,
     * down-sampled to maxSize pixels on the longer side (0 means the screen width).
     */
    public static Bitmap decodeStream(Resources res, int maxSize, InputStream boundsStream, InputStream pixelStream) {
        // The same limit is used for both sides, so halving stops as soon as either side would
        // drop below it, and the shorter side stays at least the limit. For example, 4000x3000
        // with a limit of 1080 gives a sample of 2 and a 2000x1500 bitmap.
        int limit = maxSize > 0 ? maxSize : DensityUtils.getScreenWidth();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, limit, limit);
            return BitmapFactory.decodeStream(pixelStream, null, decode);
        } catch (OutOfMemoryError e) {
            LogUtil.warn(TAG, "out of memory decoding a stream");
            return null;
        } finally {
            closeQuietly(boundsStream);
            closeQuietly(pixelStream);
        }
    }

    /**
     * Same as decodeStream.
     */
    public static Bitmap decodeSampled(Resources res, int maxSize, InputStream boundsStream, InputStream pixelStream) {
        return decodeStream(res, maxSize, boundsStream, pixelStream);
    }

    /**
     * Reads the image three times: size, EXIF orientation, pixels. The result is down-sampled
     * to about the requested size and turned upright.
     */
    public static Bitmap decodeSampledBitmap(InputStream boundsStream, InputStream exifStream, InputStream pixelStream,
                                             int reqWidth, int reqHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, bounds);
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(exifStream);
            // The rotation is 0, 90, 180 or 270. If the EXIF stream cannot be read, degrees stays
            // 0 and the image is returned unrotated.
            degrees = exif.getRotationDegrees();
        } catch (IOException e) {
            LogUtil.warn(TAG, "no orientation: " + e);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(pixelStream, null, decode);
        } catch (OutOfMemoryError e) {
            return null;
        }
        // When there is no rotation the decoded bitmap is returned without making a copy.
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 swaps width and height. Filtering is turned on so the rotated
        // pixels are smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves as JPEG (PNG for a .png path); returns the path written, or null on failure. */
    public static String saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) return null;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing,
            // FileOutputStream throws and the method returns null.
            dir.mkdirs();
        }
        // The comparison is in lower case, so ".PNG" also selects PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            out.flush();
            // The absolute path is returned, which can differ from a relative path that was passed
            // in.
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.warn(TAG, "cannot save " + path + ": " + e);
            return null;
        }
    }

    /**
     * Same as saveBitmap.
     */
    public static String saveBitmapToPath(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    /** PNG bytes of the bitmap, which is recycled afterwards when asked. */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // The bytes are already in the buffer, but the bitmap can no longer be drawn once it
            // is recycled.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * A file within maxBytes is returned as is. A larger image is re-encoded as JPEG at falling
     * quality (and smaller size when quality alone is not enough) into a sibling file, which is
     * returned; on failure the original file is returned.
     */
    public static File compressFile(File file, int maxBytes) {
        // The size check uses the file's length on disk, so a small file is never decoded.
        if (file == null || !file.exists() || file.length() <= maxBytes) return file;
        Bitmap bitmap = decodeFile(file);
        if (bitmap == null) return file;
        try {
            byte[] bytes = null;
            // There are up to six rounds. Each round tries quality 90, 75, 60, 45 and 30 before
            // shrinking the bitmap.
            for (int round = 0; round < 6 && bitmap != null; round++) {
                for (int quality = 90; quality >= 30; quality -= 15) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    bytes = out.toByteArray();
                    // The first quality that fits wins, so the highest fitting quality is used.
                    if (bytes.length <= maxBytes) break;
                }
                if (bytes != null && bytes.length <= maxBytes) break;
                // Each side is cut to three quarters, about 56% of the pixels; for example,
                // 4000x3000 becomes 3000x2250. If no round fits, the file gets the quality-30
                // bytes of the fifth downscale, even though they are over maxBytes.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                        Math.max(1, bitmap.getHeight() * 3 / 4), true);
            }
            // The output is written beside the source with a "compressed_" prefix, and an existing
            // file of that name is overwritten.
            File out = new File(file.getParentFile(), "compressed_" + file.getName());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(bytes);
            }
            return out;
        } catch (IOException e) {
            LogUtil.warn(TAG, "cannot compress " + file + ": " + e);
            return file;
        }
    }

    /**
     * Same as compressFile.
     */
    public static File compress(File file, int maxBytes) {
        return compressFile(file, maxBytes);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable gives back its own bitmap instance, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and those become a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the bitmap's size so the drawable fills the whole canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static void closeQuietly(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
