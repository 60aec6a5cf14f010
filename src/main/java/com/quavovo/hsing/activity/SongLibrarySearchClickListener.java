/*
 * Click listener for the song library that passes each click on to
 * SongLibraryActivity.onViewClicked. DebouncingOnClickListener drops rapid repeat clicks before
 * doClick is called.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SongLibrarySearchClickListener extends DebouncingOnClickListener {
    final SongLibraryActivity_ViewBinding binding;
    final SongLibraryActivity activity;

    SongLibrarySearchClickListener(SongLibraryActivity_ViewBinding songlibraryactivity_viewbinding,
                              SongLibraryActivity songlibraryactivity) {
        binding = songlibraryactivity_viewbinding;
        activity = songlibraryactivity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
