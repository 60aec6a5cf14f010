/*
 * Forwards debounced clicks on the clan dissolve screen's bound views to the activity's
 * onViewClicked, so the base class filters rapid repeat taps before they reach the activity.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClanDissolveClickListener extends DebouncingOnClickListener {
    final ClanDissolveActivity_ViewBinding binding;
    final ClanDissolveActivity activity;

    @Override
    public void doClick(View p) {
        activity.onViewClicked(p);
    }

    ClanDissolveClickListener(ClanDissolveActivity_ViewBinding binding, ClanDissolveActivity activity) {
        super();
        this.binding = binding;
        this.activity = activity;
    }
}
