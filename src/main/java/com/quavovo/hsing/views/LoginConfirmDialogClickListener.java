/*
 * Hands a debounced click on a bound login confirm dialog view to the dialog's onViewClicked along
 * with that view, and only stores the binding.
 */
package com.quavovo.hsing.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginConfirmDialogClickListener extends DebouncingOnClickListener {
    final LoginConfirmDialog_ViewBinding binding;
    final LoginConfirmDialog dialog;

    LoginConfirmDialogClickListener(LoginConfirmDialog_ViewBinding binding, LoginConfirmDialog dialog) {
        super();
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        this.dialog.onViewClicked(view);
    }
}
