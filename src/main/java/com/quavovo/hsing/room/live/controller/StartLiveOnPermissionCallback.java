/*
 * Starts a live broadcast once every requested permission is granted; any denial does nothing. It
 * copies the chosen start option to the audience model and takes the title from the title field.
 * It stores that title as the room notice and asks the state model to create the live with the
 * title and the cover file.
 */
package com.quavovo.hsing.room.live.controller;

import android.widget.EditText;

import com.permissionx.guolindev.callback.RequestCallback;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;

import java.util.List;

final class StartLiveOnPermissionCallback implements RequestCallback {
    final StartLiveController fragment;

    StartLiveOnPermissionCallback(StartLiveController startLiveController) {
        this.fragment = startLiveController;
    }

    @Override
    public final void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            this.fragment.getAudienceModel().setStartOption(LiveDialogHelper.Companion.getStartOption());
            EditText editText = this.fragment.getBinding().etLiveTitle;
            String title = editText.getText().toString();
            // Fall back to the hint when no title was typed
            if (title.length() == 0) {
                EditText editText2 = this.fragment.getBinding().etLiveTitle;
                title = editText2.getHint().toString();
            }
            // The same title, typed or taken from the hint, goes to both the notice and
            // createLive.
            this.fragment.getRoomModel().setNotice(title);
            this.fragment.getStateModel().createLive(title, this.fragment.getCoverFile());
        }
    }
}
