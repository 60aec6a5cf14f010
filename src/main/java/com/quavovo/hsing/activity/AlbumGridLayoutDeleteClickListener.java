/*
 * Routes a debounced click on the album grid's delete layout to the activity's shared
 * onViewClicked handler, which tells views apart by the View passed in.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AlbumGridLayoutDeleteClickListener extends DebouncingOnClickListener {
  final AlbumGridActivity_ViewBinding binding;
  final AlbumGridActivity activity;

  AlbumGridLayoutDeleteClickListener(AlbumGridActivity_ViewBinding binding, AlbumGridActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
