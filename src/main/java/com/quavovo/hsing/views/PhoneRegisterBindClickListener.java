/*
 * Passes debounced clicks to PhoneRegisterDialog.onViewClicked. DebouncingOnClickListener drops
 * rapid repeat clicks before doClick runs, and the dialog receives the clicked view.
 */
package com.quavovo.hsing.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterBindClickListener extends DebouncingOnClickListener {
    final PhoneRegisterDialog_ViewBinding binding;
    final PhoneRegisterDialog dialog;

    PhoneRegisterBindClickListener(PhoneRegisterDialog_ViewBinding binding, PhoneRegisterDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        this.dialog.onViewClicked(view);
    }
}
