/*
 * Hides the UploadWorksActivity recommendation list whenever the watched view gains focus.
 */
package com.quavovo.hsing.activity;

import android.view.View;

class UploadWorksFocusListener implements View.OnFocusChangeListener {
    final UploadWorksActivity activity;

    UploadWorksFocusListener(UploadWorksActivity uploadWorksActivity) {
        this.activity = uploadWorksActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does not show the list again.
        if (hasFocus) {
            this.activity.recommendList.setVisibility(View.GONE);
        }
    }
}
