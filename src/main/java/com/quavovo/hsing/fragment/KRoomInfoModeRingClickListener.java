/*
 * Forwards clicks to KRoomInfoFragmentNew.onViewClicked with the clicked view. ButterKnife's
 * DebouncingOnClickListener filters out repeated taps first, and the stored binding is not used
 * here.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoModeRingClickListener extends DebouncingOnClickListener {
    final KRoomInfoFragmentNew_ViewBinding binding;
    final KRoomInfoFragmentNew fragment;

    KRoomInfoModeRingClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onViewClicked(view);
    }
}
