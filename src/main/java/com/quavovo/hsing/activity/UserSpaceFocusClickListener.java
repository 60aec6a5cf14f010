/*
 * Debounced Butter Knife click listener that forwards the clicked view to
 * UserSpaceActivity.onViewClicked. DebouncingOnClickListener drops repeat clicks until the main
 * thread re-enables clicking.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserSpaceFocusClickListener extends DebouncingOnClickListener {
    final UserSpaceActivity_ViewBinding binding;
    final UserSpaceActivity activity;

    UserSpaceFocusClickListener(UserSpaceActivity_ViewBinding userSpaceActivity_ViewBinding, UserSpaceActivity userSpaceActivity) {
        binding = userSpaceActivity_ViewBinding;
        activity = userSpaceActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
