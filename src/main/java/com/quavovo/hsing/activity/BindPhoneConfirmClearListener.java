/*
 * Empties the code field of the shared BindPhoneActivity and focuses it, following the same steps
 * as the phone-clear listener but for codeEdit.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 清除验证码 */
class BindPhoneConfirmClearListener implements View.OnClickListener {
  final BindPhoneActivity activity;
  
  BindPhoneConfirmClearListener(BindPhoneActivity activity) { this.activity = activity; }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    this.activity.codeEdit.setText("");
    // Phone and password fields lose focus before codeEdit.requestFocus, so the cleared field ends
    // up holding focus.
    if (this.activity.phoneEdit.isFocused())
      this.activity.phoneEdit.clearFocus(); 
    if (this.activity.passwordEdit.isFocused())
      this.activity.passwordEdit.clearFocus(); 
    this.activity.codeEdit.requestFocus();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
