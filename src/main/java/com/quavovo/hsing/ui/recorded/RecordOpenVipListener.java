/*
 * Handles the open-VIP choice. The web page starts before the effect panel is reset, and the event
 * is reported last, both by name and as a numbered deferred report.
 */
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
        // The VIP page opens; the effect panel goes back to the effect in use and the tip closes.
        Intent intent = new Intent(a, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        a.startActivity(intent);

        a.soundEffectDialog.setEffectLevel(a.soundEffectType);
        // vipEffectDialog can be null here, so it is checked before dismissal.
        if (a.vipEffectDialog != null) {
            a.vipEffectDialog.dismiss();
        }
        ReportUtil.reportEventType("record_audio_effect_openvip", "");
        ReportUtil.reportEventLater(100088);
    }
}
