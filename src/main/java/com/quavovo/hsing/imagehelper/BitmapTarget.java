package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.d.a.c_2;
import com.bumptech.glide.d.b.f_2;

public final class BitmapTarget extends c_2<Bitmap> {
  final ImageHelperLoadCoroutine coroutine;

  BitmapTarget(ImageHelperLoadCoroutine coroutine, int width, int height) {
    super(width, height);
    this.coroutine = coroutine;
  }

  @Override
  public void a(Bitmap resource, f_2<? super Bitmap> transition) {
    // Only the delivered bitmap is kept, set on the coroutine's helper.
    this.coroutine.helper.setBitmap(resource);
  }

  /**
   * Does nothing, so the bitmap already shown stays in place.
   */
  @Override
  public void b(Drawable placeholder) {
  }
}
