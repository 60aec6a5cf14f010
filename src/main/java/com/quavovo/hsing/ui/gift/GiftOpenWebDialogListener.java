/*
 * Starts BaseWebViewActivity from the host's activity with AppUrls.nobilityUrl and menu type 1,
 * the same Intent GiftNobleUpgradeDialogListener builds.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.CustomDialog;

class GiftOpenWebDialogListener implements ItemSelectListener {

    final GiftController host;

    GiftOpenWebDialogListener(GiftController host0) {
        host = host0;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // No cancel or dismiss call is made, so the dialog is left as it was; the host's activity
        // must be non-null.
        Intent webIntent = new Intent(this.host.activity, BaseWebViewActivity.class);
        webIntent.putExtra("base_webview_url", AppUrls.nobilityUrl);
        webIntent.putExtra("extra_menu_type", 1);
        this.host.activity.startActivity(webIntent);
    }
}
