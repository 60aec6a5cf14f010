/*
 * Handles the confirm choice of a re-record dialog. It stops any running recording, resets lyrics
 * and the recording dialog, closes both dialogs, and queues handler message 3 after 50 ms. The
 * selected type is not checked.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordDialogListener implements ItemSelectListener {
   final MvRecordActivity activity;

   MvRecordDialogListener(MvRecordActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSelect(CustomDialog dialog, int type) {
      // Progress is flagged for reset and the re-record icon is disarmed before stopping, so a
      // second tap can't start another reset.
      activity.resetProgressPending = true;
      activity.rerecordIcon.setOnClickListener(null);
      if (activity.recorder != null && activity.recorder.isRecording()) {
         activity.recorder.stopRecord(true, false);
      }

      activity.initLyricDrawer();
      activity.showRecordingDialog();
      dialog.cancel();
      if (activity.advanceDialog != null) {
         activity.advanceDialog.dismiss();
      }

      activity.handler.sendEmptyMessageDelayed(3, 50L);
   }
}
