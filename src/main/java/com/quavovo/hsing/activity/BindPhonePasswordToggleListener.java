/*
 * Switches the password field between two input types on each click, keeping the activity's
 * passwordVisible flag and the toggle's activated state in step. It then focuses the password
 * field with the cursor at the end.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 密码显示隐藏切换 */
class BindPhonePasswordToggleListener implements View.OnClickListener {
  final BindPhoneActivity activity;
  
  BindPhonePasswordToggleListener(BindPhoneActivity activity) { this.activity = activity; }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    int passwordLength;
    // passwordVisible is read before it is flipped, so each click alternates between the two input
    // types and the two toggle states.
    if (this.activity.passwordVisible) {
      this.activity.passwordToggle.setActivated(false);
      this.activity.passwordEdit.setInputType(129);
      this.activity.passwordVisible = false;
    } else {
      this.activity.passwordToggle.setActivated(true);
      this.activity.passwordEdit.setInputType(144);
      this.activity.passwordVisible = true;
    } 
    if (this.activity.phoneEdit.isFocused())
      this.activity.phoneEdit.clearFocus(); 
    if (this.activity.codeEdit.isFocused())
      this.activity.codeEdit.clearFocus(); 
    this.activity.passwordEdit.requestFocus();
    // setSelection at the text length puts the cursor after the last character, e.g. at 6 for a
    // six-character password.
    Editable editable = this.activity.passwordEdit.getText();
    passwordLength = editable.toString().length();
    this.activity.passwordEdit.setSelection(passwordLength);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
