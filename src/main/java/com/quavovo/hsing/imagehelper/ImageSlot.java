/*
 * Pairs a display rectangle with an image URI and a placeholder bitmap. Construction starts a load
 * coroutine on GlobalScope, and getBitmap returns the placeholder until setBitmap replaces it.
 */
package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class ImageSlot {
  private final Rect showRect;
  private final Uri imageRes;
  private final Bitmap holder;
  private Bitmap bitmap;
  private Job job;

  public ImageSlot(Rect showRect, Uri imageRes, Bitmap holder) {
    this.showRect = showRect;
    this.imageRes = imageRes;
    this.holder = holder;
    this.bitmap = this.holder;
    // start loading the image in the background; the holder is shown until it arrives
    this.job = BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ImageHelperLoadCoroutine(this, null));
  }

  /**
   * The URI is exposed only through this static accessor, which takes the slot as its argument.
   */
  public static final Uri getImageRes(ImageSlot slot) {
    return slot.imageRes;
  }

  public final Rect getShowRect() {
    return this.showRect;
  }

  public final Bitmap getBitmap() {
    return this.bitmap;
  }

  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public final Bitmap getHolder() {
    return this.holder;
  }

  /**
   * Cancels the load coroutine with no cause. Whatever bitmap is already set, placeholder or
   * loaded, is kept.
   */
  public final void cancel() {
    Job job = this.job;
    if (job != null) {
      job.cancel((java.util.concurrent.CancellationException) null);
    }

  }

}
