/*
 * Runs when the VIP face-effect dialog in MvRecordActivity is answered. It unchecks the play box,
 * applies the activity's current face effect when flag is set, and dismisses the dialog.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordVipFaceDialogListener implements ItemSelectListener {

  final MvRecordActivity activity;

  final boolean flag;

  MvRecordVipFaceDialogListener(MvRecordActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  @Override
  public void onSelect(CustomDialog dialog, int action) {
    activity.playCheckBox.setChecked(false);
    if (flag) {
      // Chorus recording has its own camera view, so the effect goes to whichever view is in use.
      if (activity.isChorus)
      {
        activity.chorusCameraView.applyFaceEffect(activity.faceEffect);
      }else{
        activity.magicCameraView.applyFaceEffect(activity.faceEffect);
      }
    }
    activity.vipFaceDialog.dismiss();
  }
}
