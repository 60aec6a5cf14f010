/*
 * Connects AccountLoginActivity's fields and click handlers to the views of its inflated layout.
 * The constructor looks up each id in source, casts it to the field's type, and stores it in the
 * target. Eight clickable views get a DebouncingOnClickListener that calls target.onViewClicked. A
 * missing id or a wrong type fails at bind time, with the quoted field or method description in
 * the error. unbind reverses this exactly once: it clears the fields and listeners, and a second
 * call throws.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class AccountLoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AccountLoginActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener, including the Facebook and
   * Google views, which have no field in the target.
   */
  private View countryCodeView;

  private View forgetPasswordView;

  private View deletePhoneView;

  private View deletePasswordView;

  private View loginView;

  private View loginByOtherView;

  private View loginByFbView;

  private View loginByGoogleView;

  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines lookup and cast; the description string only labels the
    // error if the id is absent or has another type.
    target.mClPhone = Utils.findRequiredViewAsType(source, R.id.cl_phone, "field 'mClPhone'", ConstraintLayout.class);
    target.mClPassword = Utils.findRequiredViewAsType(source, R.id.cl_password, "field 'mClPassword'", ConstraintLayout.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.activity_account_login_phone_number, "field 'mPhoneEt'", EditText.class);
    target.mPasswdEt = Utils.findRequiredViewAsType(source, R.id.activity_account_login_password, "field 'mPasswdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_account_login_forget_password_tv, "field 'mFindPasswordTv' and method 'onViewClicked'");
    // The view was looked up once as a plain View so the same reference can both fill the field
    // and receive the listener.
    target.mFindPasswordTv = Utils.castView(view, R.id.activity_account_login_forget_password_tv, "field 'mFindPasswordTv'", HSingTextXView.class);
    forgetPasswordView = view;
    // The debouncing listener drops a rapid repeat click, so one tap cannot fire onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onViewClicked, so the activity must tell the views apart
        // by v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_country_code, "field 'mCountryCodeTv' and method 'onViewClicked'");
    target.mCountryCodeTv = Utils.castView(view, R.id.tv_choose_country_code, "field 'mCountryCodeTv'", HSingTextXView.class);
    countryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGroupPassword = Utils.findRequiredViewAsType(source, R.id.group_password, "field 'mGroupPassword'", Group.class);
    view = Utils.findRequiredView(source, R.id.activity_account_login_btn_login, "field 'mLoginBtn' and method 'onViewClicked'");
    target.mLoginBtn = Utils.castView(view, R.id.activity_account_login_btn_login, "field 'mLoginBtn'", HSingTextXView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_account_login_btn_delete_phone_number, "field 'mDeletePhoneBtn' and method 'onViewClicked'");
    target.mDeletePhoneBtn = Utils.castView(view, R.id.activity_account_login_btn_delete_phone_number, "field 'mDeletePhoneBtn'", Button.class);
    deletePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_account_login_btn_delete_password, "field 'mDeletePasswdBtn' and method 'onViewClicked'");
    target.mDeletePasswdBtn = Utils.castView(view, R.id.activity_account_login_btn_delete_password, "field 'mDeletePasswdBtn'", Button.class);
    deletePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_other, "field 'mLoginByOther' and method 'onViewClicked'");
    target.mLoginByOther = Utils.castView(view, R.id.login_by_other, "field 'mLoginByOther'", ImageView.class);
    loginByOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Click-only binding: the view has no target field, and only the listener and the stored
    // reference keep it.
    view = Utils.findRequiredView(source, R.id.login_by_fb, "method 'onViewClicked'");
    loginByFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_google, "method 'onViewClicked'");
    loginByGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AccountLoginActivity target = this.target;
    // Unbinding twice is a programming error and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind fails even if this one stops
    // partway.
    this.target = null;

    target.mClPhone = null;
    target.mClPassword = null;
    target.mPhoneEt = null;
    target.mPasswdEt = null;
    target.mFindPasswordTv = null;
    target.mCountryCodeTv = null;
    target.mGroupPassword = null;
    target.mLoginBtn = null;
    target.mDeletePhoneBtn = null;
    target.mDeletePasswdBtn = null;
    target.mLoginByOther = null;

    // Removing each listener drops the views' references to the anonymous classes that hold the
    // target activity.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    deletePhoneView.setOnClickListener(null);
    deletePhoneView = null;
    deletePasswordView.setOnClickListener(null);
    deletePasswordView = null;
    loginByOtherView.setOnClickListener(null);
    loginByOtherView = null;
    loginByFbView.setOnClickListener(null);
    loginByFbView = null;
    loginByGoogleView.setOnClickListener(null);
    loginByGoogleView = null;
  }
}
