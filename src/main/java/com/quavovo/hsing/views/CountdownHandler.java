/*
 * Runs a once-per-second countdown of the host's remaining speaking time for the chat input
 * layout. Each message with what 0 decrements layout.currentSpeakTime. Below zero, the host talk
 * is cancelled. Otherwise, while the layout is visible, the last 60 seconds are shown in a popup
 * and the next tick is posted one second later.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.StringResolver;

import java.util.Locale;

class CountdownHandler extends Handler {

    final KRoomChatInputLayout layout;

    CountdownHandler(KRoomChatInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Pre-decrement: 0 on entry becomes -1 and cancels the talk, while 1 becomes 0 and is
            // still shown.
            if (--layout.currentSpeakTime < 0) {
                layout.cancelHostTalk();
            } else {
                // If the layout is not visible, no next tick is posted, so the countdown stops
                // until message 0 is sent again.
                if (layout.getVisibility() == View.VISIBLE) {
                    if (layout.currentSpeakTime <= 60) {
                        // The popup is created once and kept in progressDialog, so later ticks
                        // only refresh its text.
                        if (layout.progressDialog == null) {
                            layout.progressDialog = PopupManager.getInstance().createPopup(
                                    layout.micManager.getActivity(), 3,
                                    String.format(Locale.US, StringResolver.getInstance().getString(R.string.left_time),
                                            layout.currentSpeakTime), false);
                            layout.progressDialog.setTouchable(false);
                            layout.progressDialog.setOnContentClickListener((View.OnClickListener) null);
                        }
                        if (!layout.progressDialog.isShowing()) {
                            // Anchored bottom-start on the activity content view, with x at the
                            // centre of bottom item 3 minus 40dp and 50dp above the bottom.
                            layout.progressDialog.showAtLocation(
                                    (View) layout.micManager.getActivity().findViewById(android.R.id.content),
                                    Gravity.BOTTOM | Gravity.START,
                                    layout.bottomView.getItemCenterX(3) - DensityUtils.dp2px(40.0F),
                                    DensityUtils.dp2px(50.0F));
                        }
                        layout.progressDialog.setText(String.format(Locale.US,
                                StringResolver.getInstance().getString(R.string.left_time), layout.currentSpeakTime));
                    }
                    // The next tick goes through layout.messageHandler with a 1000 ms delay.
                    layout.messageHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
