/*
 * Debounced click handler that forwards accepted clicks, with their view, to
 * KRoomInfoFragmentNew.onViewClicked. That is the same method every KRoomInfo listener in this
 * package calls, so the handling itself lives in the fragment.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoAnnouncementClickListener extends DebouncingOnClickListener {

    KRoomInfoAnnouncementClickListener(final KRoomInfoFragmentNew_ViewBinding binding, final KRoomInfoFragmentNew fragment) {
        this.binding = binding;
        this.fragment = fragment;

    }

    @Override
    public void doClick(View view) {

        fragment.onViewClicked(view);
    }

    private final KRoomInfoFragmentNew_ViewBinding binding;

    private final KRoomInfoFragmentNew fragment;
}
