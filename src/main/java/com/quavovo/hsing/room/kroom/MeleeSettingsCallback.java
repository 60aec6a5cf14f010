/*
 * Once the melee config has loaded, dismisses whichever dialog DialogHelper holds as current and
 * then applies the playback service's current mode to the settings dialog through the static
 * applyMode.
 */
package com.quavovo.hsing.room.kroom;

import com.quavovo.hsing.room.kroom.chat.KRoomMeleeManager;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.DialogHelper;

public final class MeleeSettingsCallback implements KRoomMeleeManager.OnConfigLoaded {

    final MeleeSettingsDialog dialog;

    MeleeSettingsCallback(MeleeSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfigLoaded() {
        DialogHelper.dismissCurrent();
        MeleeSettingsDialog.applyMode(dialog, RoomModuleHub.getPlaybackService().getMode());
    }
}
