/*
 * Handles a pick in the insufficient-balance dialog of the create-room fragment. Any pick cancels
 * the dialog and opens recharge through ActivityLauncher, passing the fragment's activity and a
 * fixed source label. It then dismisses DialogHelper's current dialog.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class InsufficientBalanceDialogListener implements ItemSelectListener {

    InsufficientBalanceDialogListener(final CreateKRoomFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        ActivityLauncher.launchRecharge(fragment.getActivity(), "余额不足弹窗");
        DialogHelper.dismissCurrent();
    }

    private final CreateKRoomFragment fragment;
}
