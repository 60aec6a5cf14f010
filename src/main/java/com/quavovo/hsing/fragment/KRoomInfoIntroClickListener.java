/*
 * Passes debounced clicks from a KRoomInfoFragmentNew view to the fragment's onViewClicked, view
 * included. The base DebouncingOnClickListener keeps quick repeat taps from reaching doClick.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoIntroClickListener extends DebouncingOnClickListener {

    KRoomInfoIntroClickListener(final KRoomInfoFragmentNew_ViewBinding binding, final KRoomInfoFragmentNew fragment) {
        this.binding = binding;
        this.fragment = fragment;

    }

    @Override
    public void doClick(View view) {
        fragment.onViewClicked(view);
    }

    private final KRoomInfoFragmentNew_ViewBinding binding;

    private final KRoomInfoFragmentNew fragment;
}
