/*
 * Forwards clicks to SongLibraryActivity.onViewClicked. DebouncingOnClickListener filters rapid
 * repeat clicks before doClick runs, and the stored binding is never read here.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SongLibrarySingSelectedClickListener extends DebouncingOnClickListener {
    final SongLibraryActivity_ViewBinding binding;
    final SongLibraryActivity activity;

    SongLibrarySingSelectedClickListener(SongLibraryActivity_ViewBinding binding, SongLibraryActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
