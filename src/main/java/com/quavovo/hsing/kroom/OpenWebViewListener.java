/*
 * Dismisses the dialog, then opens BaseWebViewActivity on AppUrls.nobilityUrl with extra_menu_type
 * set to 1. The join-VIP listeners set no menu type.
 */
package com.quavovo.hsing.kroom;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.CustomDialog;

class OpenWebViewListener implements ItemSelectListener {
    final KRoomPresenter owner;

    OpenWebViewListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // Because dismissal comes first, the dialog is already gone even if building or starting
        // the intent throws.
        dialog.dismiss();
        Intent intent = new Intent(owner.getActivity(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.nobilityUrl);
        intent.putExtra("extra_menu_type", 1);
        owner.getActivity().startActivity(intent);
    }
}
