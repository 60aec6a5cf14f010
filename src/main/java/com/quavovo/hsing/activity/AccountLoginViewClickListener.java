/*
 * Forwards clicks to AccountLoginActivity.onViewClicked; because it extends
 * DebouncingOnClickListener, a second click arriving before the base class re-enables itself never
 * reaches doClick.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountLoginViewClickListener extends DebouncingOnClickListener {
    final AccountLoginActivity_ViewBinding binding;
    final AccountLoginActivity activity;

    AccountLoginViewClickListener(AccountLoginActivity_ViewBinding binding, AccountLoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
