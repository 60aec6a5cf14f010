/*
 * Dialog confirm handler that starts GuideActivity and then finishes FindPasswordActivity, which
 * removes it from the back stack.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.CustomDialog;

class FindPasswordConfirmListener implements ItemSelectListener {
    final FindPasswordActivity activity;

    FindPasswordConfirmListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        Intent intent = new Intent(activity, GuideActivity.class);
        ActivityLauncher.launch(activity, intent);
        activity.finish();
    }
}
