/*
 * Spreads three equal columns across the screen: the leftover width is split into six gaps, one on
 * each side of every item.
 */
package com.quavovo.hsing.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

class ListenersItemDecoration extends RecyclerView.ItemDecoration {
	final ListenersActivity activity;
	
	ListenersItemDecoration(ListenersActivity activity) { this.activity = activity; }
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// At screen width 1080 with dp(104.67) equal to 314, (1080 - 942) / 6 gives 23 pixels on
		// each side.
		int sidePadding = (DensityUtils.getScreenWidth() - DensityUtils.dp(104.67F) * 3) / 6;
		outRect.set(sidePadding, 0, sidePadding, 0);
	}
}
