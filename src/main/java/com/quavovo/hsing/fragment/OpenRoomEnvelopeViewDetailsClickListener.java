/*
 * Debounced click handler for OpenRoomRedEnvelopeFragment. Accepted clicks reach doClick, which
 * calls the fragment's onViewClicked with the view, while DebouncingOnClickListener suppresses
 * rapid repeated taps beforehand.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopeViewDetailsClickListener extends DebouncingOnClickListener {

    OpenRoomEnvelopeViewDetailsClickListener(final OpenRoomRedEnvelopeFragment_ViewBinding binding, final OpenRoomRedEnvelopeFragment fragment) {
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
