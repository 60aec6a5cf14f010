package com.quavovo.hsing.ui.recorded;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 打开vip的点击事件
 */
class RecordOpenVipListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordOpenVipListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // The switch is turned on before the VIP page opens; then the panel goes back to the
        // stored effect and the tip dialog (not d) is closed.
        a.switchButton.setChecked(true);
        Intent intent = new Intent(a, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        a.startActivity(intent);

        a.effectPanel.select(a.selectedEffect);
        a.vipTipDialog.dismiss();
        ReportUtil.reportEventType("record_audio_effect_openvip", "");
        ReportUtil.reportEventLater(100088);
    }
}
