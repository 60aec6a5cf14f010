/*
 * Sends each click that passes ButterKnife's debouncing to CreateClanActivity.onViewClicked,
 * passing along the view that was tapped.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateClanNameClearClickListener extends DebouncingOnClickListener {
    final CreateClanActivity_ViewBinding binding;
    final CreateClanActivity activity;

    CreateClanNameClearClickListener(CreateClanActivity_ViewBinding binding, CreateClanActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
