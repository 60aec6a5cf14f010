/*
 * Debounced click listener created by the room info view binding. Each accepted click passes the
 * clicked view to the fragment's onViewClicked, the same method that the mode and theme-library
 * listeners call.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoChangeCoverClickListener extends DebouncingOnClickListener {

    final KRoomInfoFragmentNew_ViewBinding binding;
    final KRoomInfoFragmentNew kRoomInfoFragment;

    KRoomInfoChangeCoverClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew kRoomInfoFragment) {
        this.binding = binding;
        this.kRoomInfoFragment = kRoomInfoFragment;
    }

    @Override
    public void doClick(View view) {
        kRoomInfoFragment.onViewClicked(view);
    }
}
