/*
 * A RecyclerView item decoration that adds a 7dp gap below every item and a 19dp top margin above
 * the item at adapter position 0.
 */
package com.quavovo.hsing.room.live.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {
   HeaderSpacingDecoration() {
   }

   @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      Intrinsics.checkNotNullParameter(outRect, "outRect");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(state, "state");
      // getChildAdapterPosition returns NO_POSITION (-1) for an item being removed, so that item
      // gets no top margin.
      boolean isFirst = parent.getChildAdapterPosition(view) == 0;
      // Example: item 0 gets 19dp top and 7dp bottom; item 3 gets 0 top and 7dp bottom.
      outRect.top = isFirst ? DensityUtils.dpToPx(19.0f) : 0;
      outRect.bottom = DensityUtils.dpToPx(7.0f);
   }
}
