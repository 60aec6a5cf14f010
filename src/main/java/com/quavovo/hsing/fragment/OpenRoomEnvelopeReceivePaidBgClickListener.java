/*
 * Click handler for an OpenRoomRedEnvelopeFragment view. The debouncing base class drops fast
 * repeat taps, and each accepted click hands its view to the fragment's onViewClicked, shared by
 * every envelope listener in this package.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopeReceivePaidBgClickListener extends DebouncingOnClickListener {

    OpenRoomEnvelopeReceivePaidBgClickListener(final OpenRoomRedEnvelopeFragment_ViewBinding binding, final OpenRoomRedEnvelopeFragment fragment) {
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
