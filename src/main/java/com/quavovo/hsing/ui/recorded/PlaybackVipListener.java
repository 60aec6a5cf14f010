/*
 * Dialog item handler that opens the join-VIP page in a web view, dismisses the activity's VIP
 * dialog and sends two reports.
 */
package com.quavovo.hsing.ui.recorded;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class PlaybackVipListener implements ItemSelectListener {
    final PlaybackActivity playbackActivity;

    PlaybackVipListener(PlaybackActivity playbackActivity){
        this.playbackActivity = playbackActivity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        Intent intent = new Intent(playbackActivity, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
        playbackActivity.startActivity(intent);
        // Dismisses the activity's vipDialog field, not the dialog passed in, so it acts on that
        // field whichever dialog made the call. The activity is not finished and stays behind the
        // web view.
        playbackActivity.vipDialog.dismiss();
        ReportUtil.reportEventLater(100105);
        ReportUtil.reportEventType("audio_play_effect_openvip","");
    }
}
