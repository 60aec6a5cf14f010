/*
 * On dismissal, clears the permission dialog reference held statically by PhotoPickerHelper.
 */
package com.quavovo.hsing.utils;

import android.content.DialogInterface;

final class ClearDialogRefListener implements DialogInterface.OnDismissListener
{
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        PhotoPickerHelper.permissionDialog = null;
    }
}
