package com.quavovo.hsing.utils;

import android.content.DialogInterface;

/**
 * Forgets the camera-permission tip once it is gone.
 */
class PermissionDismissListener implements DialogInterface.OnDismissListener {

    PermissionDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PhotoPickerHelper.permissionDialog = null;
    }
}
