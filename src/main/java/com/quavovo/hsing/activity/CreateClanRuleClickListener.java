/*
 * Hands clicks to CreateClanActivity.onViewClicked with the clicked view;
 * DebouncingOnClickListener drops repeat taps that arrive before it is re-enabled.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateClanRuleClickListener extends DebouncingOnClickListener {
    final CreateClanActivity_ViewBinding binding;
    final CreateClanActivity activity;

    CreateClanRuleClickListener(CreateClanActivity_ViewBinding binding, CreateClanActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
