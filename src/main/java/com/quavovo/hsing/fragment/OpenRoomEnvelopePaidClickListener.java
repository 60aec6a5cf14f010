/*
 * Debounced click handler whose doClick only calls OpenRoomRedEnvelopeFragment.onViewClicked with
 * the clicked view. The ButterKnife base class keeps rapid repeat taps from reaching it, which
 * matters for repeated envelope actions.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopePaidClickListener extends DebouncingOnClickListener {

    OpenRoomEnvelopePaidClickListener(final OpenRoomRedEnvelopeFragment_ViewBinding binding, final OpenRoomRedEnvelopeFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;

    }

    @Override
    public void doClick(View view) {

        fragment.onViewClicked(view);
    }

    private final OpenRoomRedEnvelopeFragment_ViewBinding binding;

    private final OpenRoomRedEnvelopeFragment fragment;
}
