/*
 * Passes debounced clicks from an OpenRoomRedEnvelopeFragment view on to the fragment's
 * onViewClicked, view included. DebouncingOnClickListener ignores repeat taps arriving in quick
 * succession, so one tap yields at most one call.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopeReceiveClickListener extends DebouncingOnClickListener {

    OpenRoomEnvelopeReceiveClickListener(final OpenRoomRedEnvelopeFragment_ViewBinding binding, final OpenRoomRedEnvelopeFragment fragment) {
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
