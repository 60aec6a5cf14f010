/*
 * Finds the two buttons in the source view and gives each a click listener that forwards to the
 * target dialog. It keeps the views so unbind can detach them. unbind works once: a second call
 * throws because target is already null.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.valtemex.hsing.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * ButterKnife binding for TipBindPhoneDialog's two buttons: both clicks go to onViewClicked
 * (through the debouncing TipBindPhoneOkClickListener and TipBindPhoneCancelClickListener).
 */
public class TipBindPhoneDialog_ViewBinding implements Unbinder {
    private TipBindPhoneDialog target;
    private View bindView;
    private View cancelView;

    public TipBindPhoneDialog_ViewBinding(TipBindPhoneDialog target, View source) {
        this.target = target;
        // Fails with a message naming onViewClicked if the layout lacks this id.
        bindView = Utils.findRequiredView(source, R.id.rc_dialog_bottom_ok, "method 'onViewClicked'");
        bindView.setOnClickListener(new TipBindPhoneOkClickListener(this, target));
        cancelView = Utils.findRequiredView(source, R.id.rc_dialog_bottom_cancel, "method 'onViewClicked'");
        cancelView.setOnClickListener(new TipBindPhoneCancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        bindView.setOnClickListener(null);
        bindView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
