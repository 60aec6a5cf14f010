/*
 * Butter Knife debounced click listener that passes each accepted click to
 * KRoomInfoFragmentNew.onViewClicked with the clicked view; it also holds the view binding that
 * created it.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoBannedClickListener extends DebouncingOnClickListener {
    final KRoomInfoFragmentNew_ViewBinding binding;
    final KRoomInfoFragmentNew infoFragment;

    KRoomInfoBannedClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew infoFragment) {
        this.binding = binding;
        this.infoFragment = infoFragment;
    }

    @Override
    public void doClick(View view) {
        infoFragment.onViewClicked(view);
    }
}
