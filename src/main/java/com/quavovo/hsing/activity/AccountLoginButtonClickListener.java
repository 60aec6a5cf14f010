/*
 * Passes each accepted click on to AccountLoginActivity.onViewClicked with the tapped view, while
 * ButterKnife's debouncing base class drops clicks that arrive before it is re-enabled.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountLoginButtonClickListener extends DebouncingOnClickListener {
    final AccountLoginActivity_ViewBinding binding;
    final AccountLoginActivity activity;

    AccountLoginButtonClickListener(AccountLoginActivity_ViewBinding binding, AccountLoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
