/*
 * Routes a click to AccountLoginActivity.onViewClicked with the clicked view as its argument;
 * DebouncingOnClickListener filters out rapid repeat taps before doClick runs.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountLoginTapClickListener extends DebouncingOnClickListener {
    final AccountLoginActivity_ViewBinding binding;
    final AccountLoginActivity activity;

    AccountLoginTapClickListener(AccountLoginActivity_ViewBinding binding, AccountLoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
