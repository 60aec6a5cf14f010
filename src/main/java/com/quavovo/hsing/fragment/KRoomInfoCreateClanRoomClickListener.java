/*
 * Forwards debounced clicks on one KRoomInfoFragmentNew view to the fragment's onViewClicked,
 * passing the view itself. Repeat clicks in quick succession are dropped by
 * DebouncingOnClickListener before doClick runs.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoCreateClanRoomClickListener extends DebouncingOnClickListener {

    KRoomInfoCreateClanRoomClickListener(final KRoomInfoFragmentNew_ViewBinding binding, final KRoomInfoFragmentNew fragment) {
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
