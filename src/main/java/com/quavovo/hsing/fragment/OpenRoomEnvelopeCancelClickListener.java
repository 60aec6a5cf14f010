/*
 * Debounced click handler for an OpenRoomRedEnvelopeFragment view. DebouncingOnClickListener
 * suppresses rapid repeat taps, and doClick passes each accepted click's view to the fragment's
 * onViewClicked, which the other envelope listeners here also call.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopeCancelClickListener extends DebouncingOnClickListener {

    OpenRoomEnvelopeCancelClickListener(final OpenRoomRedEnvelopeFragment_ViewBinding binding, final OpenRoomRedEnvelopeFragment fragment) {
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
