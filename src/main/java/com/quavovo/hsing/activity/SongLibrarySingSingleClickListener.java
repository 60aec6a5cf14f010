/*
 * Butter Knife click wrapper for SongLibraryActivity. DebouncingOnClickListener ignores rapid
 * repeat taps and hands the clicked view to onViewClicked.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SongLibrarySingSingleClickListener extends DebouncingOnClickListener {
    final SongLibraryActivity_ViewBinding binding;
    final SongLibraryActivity target;

    SongLibrarySingSingleClickListener(final SongLibraryActivity_ViewBinding songLibraryActivity_ViewBinding, final SongLibraryActivity target) {
        this.binding = songLibraryActivity_ViewBinding;
        this.target = target;
    }

    @Override
    public void doClick(final View view) {
        this.target.onViewClicked(view);
    }
}
