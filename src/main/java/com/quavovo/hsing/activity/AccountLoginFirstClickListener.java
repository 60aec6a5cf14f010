/*
 * Debounced click listener for the account login screen: Butter Knife's base passes each accepted
 * click to doClick, which hands the clicked view to the activity's onViewClicked.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountLoginFirstClickListener extends DebouncingOnClickListener {
    final AccountLoginActivity_ViewBinding binding;
    final AccountLoginActivity activity;

    AccountLoginFirstClickListener(AccountLoginActivity_ViewBinding binding, AccountLoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
