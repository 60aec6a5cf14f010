/*
 * Opens BaseWebViewActivity on AppUrls.joinVipUrl from the helper's activity, then dismisses the
 * helper's dialog rather than the passed one and queues event 100105.
 */
package com.quavovo.hsing.kroom;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class OpenVipListener implements ItemSelectListener {
    final VipDialogHelper vipDialog;

    OpenVipListener(VipDialogHelper vipDialog) {
        this.vipDialog = vipDialog;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        Intent intent = new Intent(vipDialog.activity, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        vipDialog.activity.startActivity(intent);
        vipDialog.dialog.dismiss();
        // Queued after the dismissal. VipDialogHelper.show queues 100104 when the prompt first
        // appears.
        ReportUtil.reportEventLater(100105);
    }
}
