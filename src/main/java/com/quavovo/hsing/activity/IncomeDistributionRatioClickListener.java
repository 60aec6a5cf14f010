/*
 * Debounced click listener on the income distribution screen, created with the view binding, that
 * forwards the view of each accepted click to the activity's onViewClicked handler.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class IncomeDistributionRatioClickListener extends DebouncingOnClickListener {
    final IncomeDistributionActivity_ViewBinding binding;
    final IncomeDistributionActivity activity;

    IncomeDistributionRatioClickListener(IncomeDistributionActivity_ViewBinding binding, IncomeDistributionActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
