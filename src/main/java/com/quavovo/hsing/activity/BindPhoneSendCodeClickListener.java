/*
 * Checks the bind-phone form before a phone check. It needs phoneLength of at least 6 and a
 * non-empty country text. It then stores the full number on the activity and starts
 * checkPhoneNumber only when the network is available. Every exit path records the click for
 * analytics once.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

class BindPhoneSendCodeClickListener implements View.OnClickListener {
  final BindPhoneActivity activity;
  
  BindPhoneSendCodeClickListener(BindPhoneActivity activity) { this.activity = activity; }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    // phoneLength is an activity field and is not recomputed here; a value of 5 shows the format
    // toast and stops.
    if (this.activity.phoneLength < 6) {
      AppToast.showText(this.activity, ResourceHelper.getInstance().getString(R.string.phone_number_format_wrong));
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
      return;
    } 
    String country = this.activity.countryText.getText().toString().trim();
    if (TextUtils.isEmpty(country)) {
      AppToast.showText(HSingApplication.getApp(), ResourceHelper.getInstance().getString(R.string.please_select_country_zone));
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
      return;
    } 
    String phone = this.activity.phoneEdit.getText().toString().trim();
    // The number is stored as plus, country code, dash, digits; countryCode 44 with phone "123456"
    // gives "+44-123456".
    this.activity.phoneNumber = "+" + this.activity.countryCode + "-" + phone;
    if (NetworkUtils.isNetworkAvailable()) {
      // The progress message is shown before checkPhoneNumber(true) starts, so the check runs with
      // the dialog already up.
      DialogHelper.showMessage(this.activity, ResourceHelper.getInstance().getString(R.string.check_phone_number), true);
      this.activity.checkPhoneNumber(true);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    } else {
      AppToast.showText(HSingApplication.getApp(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    } 
  }
}
