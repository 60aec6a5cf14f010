/*
 * Long-press handler for a song library row that reports the captured position to the adapter's
 * longClickListener2, with a null parent and id 0. It always returns true, so the long press is
 * consumed even when no listener is set.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

class SongLongClickListener implements View.OnLongClickListener {
  final SongLibraryAdapter.SongLibraryHolder holder;

  final int position;

  SongLongClickListener(SongLibraryAdapter.SongLibraryHolder holder, int position) {
    this.holder = holder;
    this.position = position;
  }

  @Override public boolean onLongClick(View v) {
    if (holder.getAdapter().longClickListener2 != null) {
      holder.getAdapter().longClickListener2.onItemLongClick(null, v, position, 0L);
    }
    return true;
  }
}
