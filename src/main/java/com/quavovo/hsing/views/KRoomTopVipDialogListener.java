/*
 * When any dialog option is picked, whatever its position, opens the join-VIP page in
 * BaseWebViewActivity from the presenter's activity, applies the layout's effectIndex, dismisses
 * the dialog, and sends two analytics reports.
 */
package com.quavovo.hsing.views;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;

class KRoomTopVipDialogListener implements ItemSelectListener {
    final KRoomTopLayout layout;

    KRoomTopVipDialogListener(KRoomTopLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        Intent intent = new Intent(KRoomPresenter.getInstance().getActivity(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        KRoomPresenter.getInstance().getActivity().startActivity(intent);
        KRoomPresenter.getInstance().applyEffect(layout.effectIndex);
        this.layout.vipDialog.dismiss();
        ReportUtil.reportEventType("record_audio_effect_openvip", "");
        // This report takes a numeric event code, while the report above takes a named event.
        ReportUtil.reportEventLater(100088);
    }
}
