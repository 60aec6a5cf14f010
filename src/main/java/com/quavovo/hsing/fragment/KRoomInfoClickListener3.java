package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife drops repeated taps inside its debounce window, and the rest are forwarded to the
 * fragment's onViewClicked.
 */
class KRoomInfoClickListener3 extends DebouncingOnClickListener{
    final KRoomInfoFragmentNew_ViewBinding fBinding;
    final KRoomInfoFragmentNew fragment;
    KRoomInfoClickListener3(KRoomInfoFragmentNew_ViewBinding fBinding, KRoomInfoFragmentNew fragment){
        this.fBinding = fBinding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onViewClicked(view);
    }
}
