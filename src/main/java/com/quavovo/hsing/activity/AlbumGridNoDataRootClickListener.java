/*
 * Butter Knife debounced click listener that hands the clicked view to
 * AlbumGridActivity.onViewClicked. DebouncingOnClickListener drops any further clicks until the
 * main thread re-enables clicking after the first one.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AlbumGridNoDataRootClickListener extends DebouncingOnClickListener {
    final AlbumGridActivity_ViewBinding binding;
    final AlbumGridActivity activity;

    AlbumGridNoDataRootClickListener(AlbumGridActivity_ViewBinding albumGridActivity_ViewBinding, AlbumGridActivity albumGridActivity) {
        binding = albumGridActivity_ViewBinding;
        activity = albumGridActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
