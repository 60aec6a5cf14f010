/*
 * Saves the edited description and closes the upload screen. The trimmed text goes into the
 * activity and its song, the song is written through LocalSongManager, then the activity finishes
 * and reports event 100114.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class UploadDescriptionSaveListener implements ItemSelectListener {
    final UploadMVFileActivity uploadActivity;

    UploadDescriptionSaveListener(UploadMVFileActivity uploadActivity){
        this.uploadActivity = uploadActivity;
    }
    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        // Trimming means whitespace-only input is stored as an empty string.
        uploadActivity.desc = uploadActivity.descEdit.getText().toString().trim();
        uploadActivity.song.desc = uploadActivity.desc;
        LocalSongManager.getInstance(uploadActivity.getApplicationContext()).update(uploadActivity.song);
        uploadActivity.finish();
        ReportUtil.reportEventLater(100114);
    }
}
