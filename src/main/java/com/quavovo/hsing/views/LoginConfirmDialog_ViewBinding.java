/*
 * ButterKnife binding for LoginConfirmDialog. The constructor puts the title, cancel, confirm and
 * extra login views into the dialog's fields and sets click listeners on five views. unbind clears
 * those fields and the stored views. Each lookup throws if its id is missing from source, and the
 * error message names the field or method.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginConfirmDialog_ViewBinding implements Unbinder {
  private LoginConfirmDialog target;

  private View cancelView;
  private View confirmView;
  private View loginByOtherView;
  private View loginByFbView;
  private View loginByGoogleView;

  public LoginConfirmDialog_ViewBinding(LoginConfirmDialog target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The clickable views are also kept in fields of this binding so unbind can clear them.
    View cancelBtn = Utils.findRequiredView(source, com.valtemex.hsing.R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
    target.mCancel = Utils.castView(cancelBtn, com.valtemex.hsing.R.id.cancel, "field 'mCancel'", TextView.class);
    cancelView = cancelBtn;
    // Each clickable view gets its own listener, built from this binding and the target.
    cancelBtn.setOnClickListener(new LoginConfirmDialogClickListener(this, target));
    View confirmBtn = Utils.findRequiredView(source, com.valtemex.hsing.R.id.confirm, "field 'mConfirm' and method 'onViewClicked'");
    target.mConfirm = Utils.castView(confirmBtn, com.valtemex.hsing.R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = confirmBtn;
    confirmBtn.setOnClickListener(new LoginConfirmDialogClickListener(this, target));
    View loginByOtherBtn = Utils.findRequiredView(source, com.valtemex.hsing.R.id.login_by_other, "field 'mLoginByOther' and method 'onViewClicked'");
    target.mLoginByOther = Utils.castView(loginByOtherBtn, com.valtemex.hsing.R.id.login_by_other, "field 'mLoginByOther'", ImageView.class);
    loginByOtherView = loginByOtherBtn;
    loginByOtherBtn.setOnClickListener(new LoginConfirmDialogClickListener(this, target));
    // These two views have no field in the dialog; only their clicks are bound.
    loginByFbView = Utils.findRequiredView(source, com.valtemex.hsing.R.id.login_by_fb, "method 'onViewClicked'");
    loginByFbView.setOnClickListener(new LoginConfirmDialogClickListener(this, target));
    loginByGoogleView = Utils.findRequiredView(source, com.valtemex.hsing.R.id.login_by_google, "method 'onViewClicked'");
    loginByGoogleView.setOnClickListener(new LoginConfirmDialogClickListener(this, target));
  }

  public void unbind() {
    LoginConfirmDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCancel = null;
    target.mConfirm = null;
    target.mLoginByOther = null;

    // Only the references are cleared; the click listeners stay set on the views.
    cancelView = null;
    confirmView = null;
    loginByOtherView = null;
    loginByFbView = null;
    loginByGoogleView = null;
  }
}
