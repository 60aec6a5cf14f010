/*
 * Dialog item handler that opens BaseWebViewActivity with AppUrls.joinVipUrl in an extra, then
 * dismisses the helper's VIP countdown dialog. The tapped dialog itself is not cancelled here.
 */
package com.quavovo.hsing.room.live.base;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.CustomDialog;

final class OpenWebViewDialogListener implements ItemSelectListener {
    final LiveDialogHelper delegate;

    OpenWebViewDialogListener(LiveDialogHelper parent) {
        delegate = parent;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        Intent intent = new Intent(delegate.getActivity(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        delegate.getActivity().startActivity(intent);
        CountdownDialog vipDialog = delegate.getVipDialog();
        // Dismissal happens after startActivity and is skipped when the helper holds no VIP
        // dialog.
        if (vipDialog != null) {
            vipDialog.dismiss();
        }
    }
}
