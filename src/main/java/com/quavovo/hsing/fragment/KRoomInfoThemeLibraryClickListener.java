/*
 * Debounced click listener from the room info view binding. Each accepted click hands the clicked
 * view to the fragment's onViewClicked, the method that the cover and mode listeners also route
 * into.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoThemeLibraryClickListener extends DebouncingOnClickListener {

    final KRoomInfoFragmentNew_ViewBinding binding;
    final KRoomInfoFragmentNew kRoomInfoFragment;

    KRoomInfoThemeLibraryClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew kRoomInfoFragment) {
        this.binding = binding;
        this.kRoomInfoFragment = kRoomInfoFragment;
    }

    @Override
    public void doClick(View view) {
        kRoomInfoFragment.onViewClicked(view);
    }
}
