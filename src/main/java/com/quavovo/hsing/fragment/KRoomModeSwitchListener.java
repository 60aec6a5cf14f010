/*
 * Confirms a room mode change chosen in the room info fragment. After closing the dialog, it
 * refuses the switch with a toast if the mic is enabled, an invite is in progress, or a
 * multi-radio room has its mic queue occupied. Otherwise it makes the matching native room-mode or
 * PK call and shows the loading dialog.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.KRoomJNI;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CustomDialog;

class KRoomModeSwitchListener implements ItemSelectListener {

    final KRoomInfoFragmentNew kRoomInfoFragment;
    final int mode;

    KRoomModeSwitchListener(KRoomInfoFragmentNew kRoomInfoFragment, int mode) {
        this.kRoomInfoFragment = kRoomInfoFragment;
        this.mode = mode;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        if (KRoomHandler.getInstance().getRoomFragment().isMicEnabled() || KRoomHandler
                .getInstance().isInviting()) {
            AppToast.showText(kRoomInfoFragment.getContext(), ResourceHelper.getInstance().getString(R.string.switch_pk_tips));
        } else {
            // This check runs only after the first one passes. It returns before any native call,
            // so the loading dialog is not shown.
            if (RoomModuleHub.getAgoraService().isMultiRadio() && RoomModuleHub.getMicQueue().isMicOccupied()) {
                AppToast.showText(kRoomInfoFragment.getActivity(), ResourceHelper.getInstance().getString(R.string.kroom_multi_radio_ktv_change_mode_tip));
                return;
            }
            // Modes 4 and 6 change the room mode, every other mode switches the PK mode
            if (mode == 4) {
                KRoomJNI.changeRoomMode(1);
            } else if (mode == 6) {
                KRoomJNI.changeRoomMode(2);
            } else {
                KRoomJNI.switchPK(mode);
            }
            // The loading dialog is shown only if it exists and is not already visible, so a
            // repeat call while it shows does nothing.
            if (kRoomInfoFragment.loadingDialog != null && !kRoomInfoFragment.loadingDialog
                    .isShowing()) {
                kRoomInfoFragment.loadingDialog.show();
            }
        }
    }
}
