/*
 * Passes clicks on the guide screen to GuideActivity.onViewClicked; the DebouncingOnClickListener
 * base drops rapid repeat clicks before doClick runs.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GuideUserProtocolClickListener extends DebouncingOnClickListener {
    final GuideActivity_ViewBinding binding;

    final GuideActivity activity;

    GuideUserProtocolClickListener(GuideActivity_ViewBinding guideActivity_viewBinding, GuideActivity guideActivity) {
        this.binding = guideActivity_viewBinding;
        this.activity = guideActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
