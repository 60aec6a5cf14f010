package com.quavovo.hsing.views;

import android.view.View;

import butterknife.a.b_2;

/**
 * Same body as PhoneRegisterBindClickListener; both route clicks to the dialog's single
 * onViewClicked handler.
 */
class PhoneRegisterDialogClickListener extends b_2 {
    final PhoneRegisterDialog_ViewBinding binding;
    final PhoneRegisterDialog dialog;

    PhoneRegisterDialogClickListener(PhoneRegisterDialog_ViewBinding binding, PhoneRegisterDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void a(View view) {
        this.dialog.onViewClicked(view);
    }
}
