/*
 * Handles the confirm choice of the VIP face-effect tip dialog. It checks the play box and opens
 * the join-VIP page in BaseWebViewActivity. When the tip was raised before recording, it also
 * applies the selected face effect to the active camera view.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordTipClickListener implements ItemSelectListener {
    final MvRecordActivity activity;
    final boolean startRecording;

    MvRecordTipClickListener(MvRecordActivity mvRecordActivity, boolean startRecording) {
        this.activity = mvRecordActivity;
        this.startRecording = startRecording;
    }

    @Override // com.quavovo.hsing.dialog.ItemSelectListener
    public void onSelect(CustomDialog customDialog, int which) {
        this.activity.playCheckBox.setChecked(true);
        Intent baseWebViewActivity = new Intent(this.activity, BaseWebViewActivity.class);
        baseWebViewActivity.putExtra("base_webview_url", AppUrls.joinVipUrl);
		this.activity.startActivity(baseWebViewActivity);
        // isChorus decides which camera view gets the effect: the chorus camera for chorus
        // recordings, the magic camera otherwise.
        if (this.startRecording) {
            MvRecordActivity mvRecordActivity = this.activity;
            if (mvRecordActivity.isChorus) {
                mvRecordActivity.chorusCameraView.setFaceEffect(this.activity.faceEffect);
            } else {
                this.activity.magicCameraView.setFaceEffect(this.activity.faceEffect);
            }
        }
		// The dialog is dismissed and the event reported only after the page launch and the effect
		// change.
		this.activity.vipFaceDialog.dismiss();
        ReportUtil.reportEventLater(100099);
    }
}
