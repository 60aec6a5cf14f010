/*
 * Forwards debounced clicks on its view to the fragment's onViewClicked; the base class drops a
 * click that follows too soon after another, and the binding reference is only held.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoAccessClickListener extends DebouncingOnClickListener {
    final KRoomInfoFragmentNew_ViewBinding binding;
    final KRoomInfoFragmentNew fragment;

    KRoomInfoAccessClickListener(KRoomInfoFragmentNew_ViewBinding kRoomInfoFragmentNew_ViewBinding, KRoomInfoFragmentNew kRoomInfoFragmentNew) {
        binding = kRoomInfoFragmentNew_ViewBinding;
        fragment =  kRoomInfoFragmentNew;
    }

    @Override
    public void doClick(View view) {
        fragment.onViewClicked(view);
    }
}
