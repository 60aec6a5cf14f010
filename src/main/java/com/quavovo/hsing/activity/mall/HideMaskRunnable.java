/*
 * Hides the fragment's flMaskZipAni view as INVISIBLE when run, so the view keeps its layout space
 * but is no longer drawn.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

class HideMaskRunnable implements Runnable {
  final ZipAniFragment fragment;

  HideMaskRunnable(ZipAniFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.flMaskZipAni.setVisibility(View.INVISIBLE);
  }
}
