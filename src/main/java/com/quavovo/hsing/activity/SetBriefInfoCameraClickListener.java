/*
 * Butter Knife debounced click listener that forwards the clicked view to
 * SetBriefInfoActivity.onViewClicked. DebouncingOnClickListener blocks further clicks until the
 * main thread re-enables them.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetBriefInfoCameraClickListener extends DebouncingOnClickListener {
    final SetBriefInfoActivity_ViewBinding binding;
    final SetBriefInfoActivity activity;

    SetBriefInfoCameraClickListener(SetBriefInfoActivity_ViewBinding setBriefInfoActivity_ViewBinding, SetBriefInfoActivity setBriefInfoActivity) {
        binding = setBriefInfoActivity_ViewBinding;
        activity = setBriefInfoActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
