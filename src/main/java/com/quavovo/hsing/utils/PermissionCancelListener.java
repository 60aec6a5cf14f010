package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Cancel on the camera-permission tip: only closes it.
 */
class PermissionCancelListener implements ItemSelectListener {

    PermissionCancelListener() {
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
