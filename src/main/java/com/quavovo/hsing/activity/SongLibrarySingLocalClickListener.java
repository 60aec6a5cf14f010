/*
 * Passes each click accepted by ButterKnife's debouncing listener to the song library activity's
 * onViewClicked, handing over the clicked view so the activity can tell which control fired.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SongLibrarySingLocalClickListener extends DebouncingOnClickListener {
	final SongLibraryActivity_ViewBinding binding;
	final SongLibraryActivity activity;

	SongLibrarySingLocalClickListener(SongLibraryActivity_ViewBinding binding, SongLibraryActivity activity) {
		this.binding = binding;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onViewClicked(view);
	}
}
