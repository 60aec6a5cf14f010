/*
 * Forwards each click that ButterKnife's debouncing base lets through straight to the dissolve
 * activity's onViewClicked with the clicked view; the binding field is stored but never read here.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClanDissolveTransferClickListener extends DebouncingOnClickListener {
    final com.quavovo.hsing.activity.ClanDissolveActivity_ViewBinding binding;
    final com.quavovo.hsing.activity.ClanDissolveActivity activity;

    ClanDissolveTransferClickListener(com.quavovo.hsing.activity.ClanDissolveActivity_ViewBinding binding, com.quavovo.hsing.activity.ClanDissolveActivity activity) {
        super();
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked(view);
    }
}
