/*
 * Forwards each click on a bound view to SendRoomRedEnvelopeFragment.onViewClicked, relying on
 * ButterKnife's DebouncingOnClickListener to drop rapid repeated clicks.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SendRedEnvelopeClickListener extends DebouncingOnClickListener {
    final SendRoomRedEnvelopeFragment_ViewBinding binding;
    final SendRoomRedEnvelopeFragment fragment;

    SendRedEnvelopeClickListener(SendRoomRedEnvelopeFragment_ViewBinding binding, SendRoomRedEnvelopeFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onViewClicked(view);
    }
}
