/*
 * Watches an input of BindPhoneActivity and stores its trimmed length in inputLength. The submit
 * button and clear icon are set from that length.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 输入框文字变化时更新提交按钮和清除图标 */
class BindPhoneTextWatcher implements TextWatcher {
  final BindPhoneActivity activity;
  
  BindPhoneTextWatcher(BindPhoneActivity activity) { this.activity = activity; }
  
  @Override
  public void afterTextChanged(Editable s) {}
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    this.activity.inputLength = s.toString().trim().length();
    // Submit is enabled only when phone, code and this input all have a non-zero length;
    // phoneLength 8 with codeLength 0 keeps it disabled.
    if (this.activity.phoneLength > 0 && this.activity.codeLength > 0 && this.activity.inputLength > 0) {
      this.activity.submitBtn.setEnabled(true);
    } else {
      this.activity.submitBtn.setEnabled(false);
    } 
    // With text present the icon is shown only if showClearIcon is set, otherwise its visibility
    // is left as it was; empty text always hides it.
    if (this.activity.inputLength > 0) {
      if (this.activity.showClearIcon)
        this.activity.clearIcon.setVisibility(View.VISIBLE); 
    } else {
      this.activity.clearIcon.setVisibility(View.GONE);
    } 
  }
}
