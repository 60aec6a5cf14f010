/*
 * Empties the phone field of the shared BindPhoneActivity and gives it input focus, then records
 * the click for analytics.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 清除电话输入框 */
class BindPhoneClearPhoneClickListener implements View.OnClickListener {
  final BindPhoneActivity activity;
  
  BindPhoneClearPhoneClickListener(BindPhoneActivity activity) { this.activity = activity; }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    this.activity.phoneEdit.setText("");
    // The other two fields drop focus first, so requestFocus below leaves the phone field as the
    // only focused one.
    if (this.activity.passwordEdit.isFocused())
      this.activity.passwordEdit.clearFocus(); 
    if (this.activity.codeEdit.isFocused())
      this.activity.codeEdit.clearFocus(); 
    this.activity.phoneEdit.requestFocus();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
