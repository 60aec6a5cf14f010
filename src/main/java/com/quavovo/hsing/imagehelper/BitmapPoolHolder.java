/*
 * Holds one process-wide Glide LruBitmapPool and exposes it through a single PoolAccess instance,
 * reachable under three field names, whose obtain and recycle take ARGB_8888 bitmaps from the pool
 * and put them back.
 */
package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public final class BitmapPoolHolder {
  public static final PoolAccess companion = new PoolAccess();
  public static final PoolAccess Companion = companion;
  public static final PoolAccess INSTANCE = companion;
  private static LruBitmapPool bitmapPool = new LruBitmapPool(16L);

  public static final LruBitmapPool getBitmapPool() {
    return bitmapPool;
  }

  public static final class PoolAccess {
    private PoolAccess() {
    }

    public final LruBitmapPool getBitmapPool() {
      return BitmapPoolHolder.getBitmapPool();
    }

    public final Bitmap obtain(int width, int height) {
      // Glide's pool returns a reused bitmap of matching size and config when it holds one, or
      // else creates a new one.
      Bitmap bitmap = this.getBitmapPool().get(width, height, Bitmap.Config.ARGB_8888);
      return bitmap;
    }

    public final void recycle(Bitmap bitmap) {
      this.getBitmapPool().put(bitmap);
    }

    public final void release(Bitmap bitmap) {
      recycle(bitmap);
    }
  }
}
