/*
 * Dialog item handler that confirms leaving playback: it cancels the dialog, finishes the
 * activity, then sends two exit-confirmation reports.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class PlaybackExitListener implements ItemSelectListener {
    final PlaybackActivity playbackActivity;

    PlaybackExitListener(PlaybackActivity playbackActivity){
        this.playbackActivity = playbackActivity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        playbackActivity.finish();
        // These reports still run after finish is requested, because finish does not end the rest
        // of this method.
        ReportUtil.reportEventType("audio_play_exit_confirm","");
        ReportUtil.reportEventLater(100110);
    }
}
