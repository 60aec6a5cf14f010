/*
 * Forwards clicks to GuideActivity.onViewClicked with the clicked view, after Butter Knife's
 * DebouncingOnClickListener has filtered them, so the activity decides what each view does.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GuideOtherLoginClickListener extends DebouncingOnClickListener {
    final GuideActivity_ViewBinding binding;
    final GuideActivity activity;
    GuideOtherLoginClickListener(GuideActivity_ViewBinding guideActivity_viewBinding,GuideActivity guideActivity) {
        super();
        this.binding = guideActivity_viewBinding;
        this.activity = guideActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
