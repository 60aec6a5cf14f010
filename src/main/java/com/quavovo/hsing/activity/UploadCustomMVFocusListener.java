package com.quavovo.hsing.activity;

import android.view.View;

final class UploadCustomMVFocusListener implements View.OnFocusChangeListener {
   final UploadCustomMVActivity activity;

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         // The hint is hidden on focus and is not restored when focus is lost.
         UploadCustomMVActivity.getBinding(activity).hintView.setVisibility(View.GONE);
      }

   }

   UploadCustomMVFocusListener(UploadCustomMVActivity activity) {
      this.activity = activity;
   }
}
