/*
 * Debounced click handler that forwards the clicked view to SetBriefInfoActivity.onViewClicked;
 * ButterKnife's base class drops clicks arriving before it re-enables itself.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetBriefInfoManClickListener extends DebouncingOnClickListener {
    final SetBriefInfoActivity_ViewBinding binding;
    final SetBriefInfoActivity activity;

    SetBriefInfoManClickListener(SetBriefInfoActivity_ViewBinding binding, SetBriefInfoActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
