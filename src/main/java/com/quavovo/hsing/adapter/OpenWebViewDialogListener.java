package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Cancels the dialog and opens the join-VIP web page. The result comes back to the activity with
 * request code 101.
 */
final class OpenWebViewDialogListener implements ItemSelectListener {

    final Activity activity;

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        activity.startActivityForResult(intent, 101);
    }

    OpenWebViewDialogListener(Activity activity) {
        this.activity = activity;
    }
}
