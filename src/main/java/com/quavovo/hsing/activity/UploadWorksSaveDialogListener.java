/*
 * Saves the work locally instead of uploading it. The trimmed description is copied to the
 * activity and the song, the song is saved through LocalSongManager, the activity finishes, and
 * event 100114 is reported.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class UploadWorksSaveDialogListener implements ItemSelectListener {
    final UploadWorksActivity activity;

    UploadWorksSaveDialogListener(UploadWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        activity.desc = activity.songEdit.
                getText().toString().trim();
        activity.song.desc = activity.desc;
        LocalSongManager.getInstance(activity.
                getApplicationContext()).saveSong(activity.song);
        activity.finish();

        ReportUtil.reportEventLater(100114);
    }
}
