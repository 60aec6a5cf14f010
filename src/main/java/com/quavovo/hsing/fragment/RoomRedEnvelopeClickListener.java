/*
 * Passes each click that ButterKnife's debouncing listener lets through to the red envelope
 * fragment's onViewClicked, so rapid repeat taps are dropped before they reach it.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RoomRedEnvelopeClickListener extends DebouncingOnClickListener {
    final SendRoomRedEnvelopeFragment_ViewBinding binding;
    final SendRoomRedEnvelopeFragment fragment;

    RoomRedEnvelopeClickListener(SendRoomRedEnvelopeFragment_ViewBinding binding, SendRoomRedEnvelopeFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        this.fragment.onViewClicked(v);
    }
}
