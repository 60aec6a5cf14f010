/*
 * Adds horizontal spacing to RecyclerView items: the first adapter item gets 11 dp and every other
 * item 3 dp. When AppUrls.isGosingVariantChecked() is true the gap goes on the right edge,
 * otherwise on the left.
 */
package com.quavovo.hsing.room.live.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
  ItemSpacingDecoration() {
  }

  @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
  public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
    Intrinsics.checkNotNullParameter(rect, "outRect");
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(recyclerView, "parent");
    Intrinsics.checkNotNullParameter(state, "state");
    // Example: with the flag set, position 0 gets right = dpToPx(11) and positions 1, 2, and so on
    // get right = dpToPx(3).
    if (AppUrls.isGosingVariantChecked()) {
      // getChildAdapterPosition returns NO_POSITION (-1) for views with no adapter position, and
      // these fall into the 3 dp branch.
      if (recyclerView.getChildAdapterPosition(view) == 0) {
        rect.right = DensityUtils.dpToPx(11.0f);
      } else {
        rect.right = DensityUtils.dpToPx(3.0f);
      }
      return;
    }
    if (recyclerView.getChildAdapterPosition(view) == 0) {
      rect.left = DensityUtils.dpToPx(11.0f);
    } else {
      rect.left = DensityUtils.dpToPx(3.0f);
    }
  }
}
