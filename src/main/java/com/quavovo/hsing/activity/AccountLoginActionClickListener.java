/*
 * Debounced click handler that hands the clicked view to AccountLoginActivity.onViewClicked; the
 * ButterKnife superclass ignores further clicks until it re-enables itself after the current one.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountLoginActionClickListener extends DebouncingOnClickListener {
    final AccountLoginActivity_ViewBinding binding;
    final AccountLoginActivity activity;

    AccountLoginActionClickListener(AccountLoginActivity_ViewBinding binding, AccountLoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
