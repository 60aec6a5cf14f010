/*
 * Extends ButterKnife's DebouncingOnClickListener, so the base class filters rapid repeated clicks
 * and calls doClick, which hands the clicked view to GuideActivity.onViewClicked so the activity
 * can tell which view fired.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click binding that forwards clicks to GuideActivity.
 */
class GuideFacebookLoginClickListener extends DebouncingOnClickListener {
    GuideFacebookLoginClickListener(GuideActivity_ViewBinding viewBinding, GuideActivity genActivity) {
        this.viewBinding = viewBinding;
        this.activity = genActivity;
    }
    final GuideActivity_ViewBinding viewBinding;
    final GuideActivity activity;

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
