/*
 * Loads a bitmap for an int image id by delegating to the shared ImageLoader's loadBitmapSync and
 * returning its result.
 */
package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.ImageLoader;

public final class ImageLoadHelper {
  public static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

  private ImageLoadHelper() {
  }

  public static Bitmap loadBitmap(int image) {
    ImageLoader loader = ImageLoader.getInstance();
    Bitmap bitmap = loader.loadBitmapSync(image);
    return bitmap;
  }
}
