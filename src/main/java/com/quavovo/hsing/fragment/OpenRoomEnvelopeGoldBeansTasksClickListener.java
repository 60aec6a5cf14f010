/*
 * Click handler for an OpenRoomRedEnvelopeFragment view. Quick repeat taps are filtered by the
 * debouncing base class, and the accepted ones go through doClick to the fragment's shared
 * onViewClicked together with the view.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopeGoldBeansTasksClickListener extends DebouncingOnClickListener {

    OpenRoomEnvelopeGoldBeansTasksClickListener(final OpenRoomRedEnvelopeFragment_ViewBinding binding, final OpenRoomRedEnvelopeFragment fragment) {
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
