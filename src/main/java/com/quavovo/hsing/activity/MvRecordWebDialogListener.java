/*
 * Sends the user to the VIP page from the effect prompt. It checks playCheckBox, opens
 * BaseWebViewActivity with AppUrls.joinVipUrl, restores the saved effect level, dismisses
 * vipEffectDialog and reports event 100088.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordWebDialogListener implements ItemSelectListener {
    final MvRecordActivity activity;

    MvRecordWebDialogListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        activity.playCheckBox.setChecked(true);
        Intent i = new Intent(activity, BaseWebViewActivity.class);
        i.putExtra("base_webview_url", AppUrls.joinVipUrl);
        activity.startActivity(i);

        activity.soundEffectDialog.setEffectLevel(activity.soundEffect);
        activity.vipEffectDialog.dismiss();

        ReportUtil.reportEventLater(100088);
    }
}
