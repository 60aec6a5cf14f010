/*
 * Debounced click handler that forwards the clicked view to CreateClanActivity.onViewClicked; the
 * ButterKnife base class swallows clicks arriving before it re-enables itself.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateClanButtonClickListener extends DebouncingOnClickListener {
    final CreateClanActivity_ViewBinding binding;
    final CreateClanActivity activity;

    CreateClanButtonClickListener(CreateClanActivity_ViewBinding binding, CreateClanActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
