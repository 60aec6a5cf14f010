/*
 * Debounced click handler for the guide screen: ButterKnife's DebouncingOnClickListener drops
 * rapid repeat taps, and doClick passes the tapped view to GuideActivity.onViewClicked so the
 * activity can tell which control was hit.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GuidePhoneLoginClickListener extends DebouncingOnClickListener {
    final GuideActivity_ViewBinding binding;
    final GuideActivity activity;

    GuidePhoneLoginClickListener(GuideActivity_ViewBinding binding, GuideActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
