package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.a.b_2;

/**
 * Forwards a click on the bound view to the activity's onViewClicked. The binding reference is
 * only stored.
 */
class ClanDissolveClickListener extends b_2 {
    final ClanDissolveActivity_ViewBinding binding;
    final ClanDissolveActivity activity;

    @Override
    public void a(View p) {
        activity.onViewClicked(p);
    }

    ClanDissolveClickListener(ClanDissolveActivity_ViewBinding binding, ClanDissolveActivity activity) {
        super();
        this.binding = binding;
        this.activity = activity;
    }
}
