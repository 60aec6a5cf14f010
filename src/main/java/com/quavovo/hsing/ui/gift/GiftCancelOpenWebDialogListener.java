/*
 * Dialog item handler that cancels the dialog, then opens BaseWebViewActivity on
 * AppUrls.joinVipUrl, started from the host controller's activity.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.CustomDialog;

class GiftCancelOpenWebDialogListener implements ItemSelectListener {
    final GiftController host;

    GiftCancelOpenWebDialogListener(GiftController giftController) {
        host = giftController;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        // The host's activity is both the Intent's context and the starter, so it must be non-null
        // when an item is picked.
        Intent openWebIntent = new Intent(host.activity, BaseWebViewActivity.class);
        openWebIntent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        host.activity.startActivity(openWebIntent);
    }
}
