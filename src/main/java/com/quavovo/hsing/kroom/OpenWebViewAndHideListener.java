/*
 * Opens BaseWebViewActivity on AppUrls.joinVipUrl from the presenter's activity, then dismisses
 * owner.faceEffectDialog. The passed dialog and index are not used.
 */
package com.quavovo.hsing.kroom;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.CustomDialog;

class OpenWebViewAndHideListener implements ItemSelectListener {
    final KRoomPresenter owner;

    OpenWebViewAndHideListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // getActivity() is called twice here, and both calls must return a non-null activity.
        Intent intent = new Intent(owner.getActivity(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        owner.getActivity().startActivity(intent);
        // Closes owner.faceEffectDialog, not the dialog passed in; faceEffectDialog must be non-null
        // when tapped.
        owner.faceEffectDialog.dismiss();
    }
}
