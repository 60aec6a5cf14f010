/*
 * Makes a song card square once it has been laid out. On each global layout it reads the card's
 * width and, when that is non-zero, sets the height to the width and stops listening.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class SquareHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HomeRecommendAdapter adapter;
	final HomeRecommendAdapter.SongCardViewHolder holder;

	SquareHeightLayoutListener(HomeRecommendAdapter adapter, HomeRecommendAdapter.SongCardViewHolder songCardViewHolder) {
		this.adapter = adapter;
		this.holder = songCardViewHolder;
	}

	@Override
	public void onGlobalLayout() {
		ViewGroup.LayoutParams layoutParams = this.holder.itemLayout.getLayoutParams();
		int i = this.holder.itemLayout.getWidth();
		// A zero width means layout has not happened yet, so it waits; for example, a width of 270
		// px sets the height to 270 px.
		if (i != 0) {
			// Removed before setLayoutParams, so the layout pass that the call triggers does not
			// run this again.
			this.holder.itemLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			layoutParams.height = i;
			this.holder.itemLayout.setLayoutParams(layoutParams);
		}
	}
}
