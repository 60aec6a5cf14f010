/*
 * Debounced click handler from ButterKnife's view binding: DebouncingOnClickListener filters rapid
 * repeated taps, and each accepted click is passed to the fragment's onViewClicked with the tapped
 * view.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SendRoomRedEnvelopeClickHandler extends DebouncingOnClickListener {
    final SendRoomRedEnvelopeFragment fragment;
    final SendRoomRedEnvelopeFragment_ViewBinding binding;

    SendRoomRedEnvelopeClickHandler(SendRoomRedEnvelopeFragment_ViewBinding sendRoomRedEnvelopeFragment_ViewBinding, SendRoomRedEnvelopeFragment sendRoomRedEnvelopeFragment) {
        this.binding = sendRoomRedEnvelopeFragment_ViewBinding;
        this.fragment = sendRoomRedEnvelopeFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onViewClicked(view);
    }
}
