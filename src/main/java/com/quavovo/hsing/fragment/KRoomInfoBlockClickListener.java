/*
 * Forwards a click, once the ButterKnife base class has filtered rapid repeats, to the fragment's
 * shared onViewClicked handler, which tells views apart by the view passed in.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoBlockClickListener extends DebouncingOnClickListener {
    final KRoomInfoFragmentNew_ViewBinding binding;
    final KRoomInfoFragmentNew owner;

    KRoomInfoBlockClickListener(KRoomInfoFragmentNew_ViewBinding viewBinding, KRoomInfoFragmentNew fragment) {
        binding = viewBinding;
        owner = fragment;
    }

    @Override
    public void doClick(View view) {
        owner.onViewClicked(view);
    }
}
