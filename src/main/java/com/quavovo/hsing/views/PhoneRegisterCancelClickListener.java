/*
 * Sends the cancel view's debounced clicks to the same onViewClicked method as the bind listener.
 * Passing the view itself lets one handler serve both.
 */
package com.quavovo.hsing.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhoneRegisterCancelClickListener extends DebouncingOnClickListener {
    final PhoneRegisterDialog_ViewBinding binding;
    final PhoneRegisterDialog dialog;

    PhoneRegisterCancelClickListener(PhoneRegisterDialog_ViewBinding binding, PhoneRegisterDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        this.dialog.onViewClicked(view);
    }
}
