/*
 * Forwards clicks to TipBindPhoneDialog.onViewClicked through Butter Knife's
 * DebouncingOnClickListener, which drops clicks that arrive in quick succession.
 */
package com.quavovo.hsing.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TipBindPhoneOkClickListener extends DebouncingOnClickListener {
    final TipBindPhoneDialog_ViewBinding binding;
    final TipBindPhoneDialog dialog;

    TipBindPhoneOkClickListener(TipBindPhoneDialog_ViewBinding viewBinding, TipBindPhoneDialog dialog) {
        this.binding = viewBinding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        this.dialog.onViewClicked(view);
    }
}
