/*
 * Dialog item handler on the playback screen that only cancels the dialog it was called from.
 * Playback and the activity are left as they are.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class PlaybackCancelListener implements ItemSelectListener {
    final PlaybackActivity playbackActivity;

    PlaybackCancelListener(PlaybackActivity playbackActivity){
        this.playbackActivity = playbackActivity;
    }
    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
