/*
 * Wires PhoneRegisterDialog to its inflated layout. The constructor looks up the tips and register
 * views, stores them in the dialog's fields and puts click listeners on register and cancel.
 * unbind clears those fields and listeners, and it does so only once.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;

public class PhoneRegisterDialog_ViewBinding implements Unbinder {
  private PhoneRegisterDialog target;

  private View registerView;
  private View cancelView;

  public PhoneRegisterDialog_ViewBinding(PhoneRegisterDialog target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted description when the id is absent from source, so the
    // layout must contain tips, register and cancel.
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    registerView = Utils.findRequiredView(source, R.id.register, "field 'mRegister' and method 'onViewClicked'");
    target.mRegister = Utils.castView(registerView, R.id.register, "field 'mRegister'", TextView.class);
    registerView.setOnClickListener(new PhoneRegisterBindClickListener(this, target));
    cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView.setOnClickListener(new PhoneRegisterCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    // target is nulled on the first call, so any later unbind returns here without touching the
    // already-cleared views.
    if (target == null) {
      return;
    }
    target.mTips = null;
    target.mRegister = null;
    target = null;
    registerView.setOnClickListener(null);
    registerView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }

}
