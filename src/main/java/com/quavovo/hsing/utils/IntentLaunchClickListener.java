/*
 * Dialog item listener that launches the Intent given at construction through ActivityLauncher
 * with the application context, whichever item is chosen.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class IntentLaunchClickListener implements ItemSelectListener {
    final Intent intent;

    IntentLaunchClickListener(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        ActivityLauncher.launch(HSingApplication.getContext(), intent);
    }
}
