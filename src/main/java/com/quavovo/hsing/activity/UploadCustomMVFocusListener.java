package com.quavovo.hsing.activity;

import android.view.View;

final class UploadCustomMVFocusListener implements View.OnFocusChangeListener {
   final UploadCustomMVActivity activity;

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         // 8 is View.GONE. The hint is hidden on focus and is not restored when focus is lost.
         UploadCustomMVActivity.getBinding(activity).hintView.setVisibility(8);
      }

   }

   UploadCustomMVFocusListener(UploadCustomMVActivity activity) {
      this.activity = activity;
   }
}
