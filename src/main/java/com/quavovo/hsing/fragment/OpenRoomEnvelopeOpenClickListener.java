/*
 * Forwards debounced clicks on an OpenRoomRedEnvelopeFragment view to the fragment's
 * onViewClicked, passing the view. Any behaviour change belongs in that fragment method, since
 * this listener holds no logic of its own.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenRoomEnvelopeOpenClickListener extends DebouncingOnClickListener {

    OpenRoomEnvelopeOpenClickListener(final OpenRoomRedEnvelopeFragment_ViewBinding binding, final OpenRoomRedEnvelopeFragment fragment) {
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
