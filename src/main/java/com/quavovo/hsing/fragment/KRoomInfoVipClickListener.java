/*
 * Debounced click listener that forwards each accepted click to the fragment's onViewClicked; the
 * binding passed in is only stored.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoVipClickListener extends DebouncingOnClickListener{
    final KRoomInfoFragmentNew_ViewBinding fBinding;
    final KRoomInfoFragmentNew fragment;
    KRoomInfoVipClickListener(KRoomInfoFragmentNew_ViewBinding fBinding, KRoomInfoFragmentNew fragment){
        this.fBinding = fBinding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onViewClicked(view);
    }
}
