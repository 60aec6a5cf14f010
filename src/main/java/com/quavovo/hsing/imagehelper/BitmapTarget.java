/*
 * Glide target of a fixed requested size that passes each loaded bitmap to the coroutine's helper
 * through setBitmap. Clearing the load leaves the helper unchanged.
 */
package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapTarget extends CustomTarget<Bitmap> {
  final ImageHelperLoadCoroutine coroutine;

  BitmapTarget(ImageHelperLoadCoroutine coroutine, int width, int height) {
    super(width, height);
    this.coroutine = coroutine;
  }

  @Override
  public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
    this.coroutine.helper.setBitmap(resource);
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
  }
}
