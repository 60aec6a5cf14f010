/*
 * Debounced click listener created by the red envelope fragment's view binding. Rapid repeat
 * clicks are dropped, and each accepted click passes the clicked view to the fragment's
 * onViewClicked.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopeInnerCancelClickListener extends DebouncingOnClickListener {

    final OpenRoomRedEnvelopeFragment_ViewBinding binding;
    final OpenRoomRedEnvelopeFragment redEnvelopeFragment;

    OpenRoomEnvelopeInnerCancelClickListener(OpenRoomRedEnvelopeFragment_ViewBinding binding,
                               OpenRoomRedEnvelopeFragment redEnvelopeFragment) {
        this.binding = binding;
        this.redEnvelopeFragment = redEnvelopeFragment;
    }

    @Override
    public void doClick(View view) {
        redEnvelopeFragment.onViewClicked(view);
    }
}
