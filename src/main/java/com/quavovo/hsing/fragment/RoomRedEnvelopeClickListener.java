package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.a.b_2;

class RoomRedEnvelopeClickListener extends b_2 {
    final SendRoomRedEnvelopeFragment_ViewBinding binding;
    final SendRoomRedEnvelopeFragment fragment;

    RoomRedEnvelopeClickListener(SendRoomRedEnvelopeFragment_ViewBinding binding, SendRoomRedEnvelopeFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void a(View v) {
        // Passes the clicked view straight to the fragment's onViewClicked.
        this.fragment.onViewClicked(v);
    }
}
