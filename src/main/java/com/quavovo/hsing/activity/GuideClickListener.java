package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.a.b_2;

class GuideClickListener extends b_2 {
    final GuideActivity_ViewBinding binding;

    final GuideActivity activity;

    GuideClickListener(GuideActivity_ViewBinding guideActivity_viewBinding, GuideActivity guideActivity) {
        this.binding = guideActivity_viewBinding;
        this.activity = guideActivity;
    }

    @Override
    public void a(View view) {
        // Every click routed here goes to GuideActivity.onViewClicked with the clicked view
        // unchanged.
        activity.onViewClicked(view);
    }
}
