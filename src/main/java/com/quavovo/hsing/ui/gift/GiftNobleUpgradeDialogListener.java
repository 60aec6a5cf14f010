/*
 * Opens BaseWebViewActivity on AppUrls.nobilityUrl with menu type 1 when a dialog item is picked,
 * started from the host controller's activity.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.CustomDialog;

class GiftNobleUpgradeDialogListener implements ItemSelectListener {

    final GiftController host;

    GiftNobleUpgradeDialogListener(GiftController host0) {
        host = host0;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // Unlike the cancel handlers, the dialog is neither cancelled nor dismissed here, and the
        // item index is ignored.
        Intent openWebIntent = new Intent(host.activity, BaseWebViewActivity.class);
        openWebIntent.putExtra("base_webview_url", AppUrls.nobilityUrl);
        openWebIntent.putExtra("extra_menu_type", 1);
        host.activity.startActivity(openWebIntent);
    }
}
