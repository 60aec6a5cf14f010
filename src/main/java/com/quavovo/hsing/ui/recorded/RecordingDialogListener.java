/*
 * Action callback for a LiveAlertDialog. When it fires, it calls onRecordingStarted on the
 * KMusicActivity it was built with.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.views.LiveAlertDialog;

/**
 * The take's "3, 2, 1" ran out: KMusicActivity starts recording.
 */
final class RecordingDialogListener implements LiveAlertDialog.OnActionListener {
    final KMusicActivity activity;

    RecordingDialogListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.onRecordingStarted();
    }
}
