/*
 * Sends each countdown tick from KRoomMeleeManager to three targets taken from the melee view: the
 * seconds text, the CaiquanCountdownView progress by percentage, and the MeleeSelectDialog. Each
 * target is null-checked and skipped when absent.
 */
package com.quavovo.hsing.room.kroom;

import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.kroom.chat.KRoomMeleeManager;
import com.quavovo.hsing.utils.StringUtils;

public final class MeleeCountdownListener implements KRoomMeleeManager.ProgressListener {

    final KRoomMeleeView meleeView;

    MeleeCountdownListener(KRoomMeleeView meleeView) {
        this.meleeView = meleeView;
    }

    @Override
    public void onProgress(int remainSeconds, float percentage) {
        TextView tv = meleeView.getCaiquanCountdownTv();
        if (tv != null) {
            tv.setText(StringUtils.format2(HSingApplication.getResString(R.string.second_d), remainSeconds));
        }

        CaiquanCountdownView view = meleeView.getCaiquanCountdownView();
        if (view != null) {
            view.setCountdown(percentage);
        }

        MeleeSelectDialog dialog = meleeView.getMeleeDialog();
        if (dialog != null) {
            // The dialog dismisses itself once remainSeconds reaches zero or below.
            dialog.updateCountdown(remainSeconds);
        }
    }
}
