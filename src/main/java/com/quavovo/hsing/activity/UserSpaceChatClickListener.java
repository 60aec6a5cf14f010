/*
 * Butter Knife debounced click listener that gives the clicked view to
 * UserSpaceActivity.onViewClicked. The base class ignores repeat clicks until the main thread
 * re-enables clicking.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserSpaceChatClickListener extends DebouncingOnClickListener {
    final UserSpaceActivity_ViewBinding binding;
    final UserSpaceActivity activity;

    UserSpaceChatClickListener(UserSpaceActivity_ViewBinding userSpaceActivity_ViewBinding, UserSpaceActivity userSpaceActivity) {
        binding = userSpaceActivity_ViewBinding;
        activity = userSpaceActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
