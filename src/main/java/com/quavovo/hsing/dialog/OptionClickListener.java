/*
 * Each instance is bound to one option index; a click stores that index, shows its label,
 * recalculates whether the change button is enabled against the room's saved arguments, then calls
 * the dialog's startCountdown.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.RoomDataManager;

import kotlin.jvm.internal.Intrinsics;

// 时长选项点击：更新所选时长，并根据房间当前设置刷新修改按钮的可用状态
final class OptionClickListener implements View.OnClickListener {
    final GiftChallengeDialog dialog;
    final int index;

    OptionClickListener(GiftChallengeDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        GiftChallengeDialog.setChooseIndex(dialog, index);
        GiftChallengeDialog.getTimeChooseText(dialog)
                .setText(GiftChallengeDialog.getTimeLabels(dialog)[index]);
        RoomDataManager roomDataManager = RoomDataManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(roomDataManager, "KRoomHandler.getInstance()");
        // Without room arguments there is nothing to compare against, so the button state is left
        // as it was.
        Bundle bundle = roomDataManager.getRoomArgs();
        if (bundle != null) {
            boolean isEmpty = TextUtils.isEmpty(GiftChallengeDialog.getScoreEdit(dialog).getText().toString());
            // The button is disabled only when both the chosen duration and the typed score equal
            // the room's stored timelong and score, meaning nothing would change; e.g. stored 60
            // and 100, chosen 60, typed 100 gives disabled, while typed 120 gives enabled.
            boolean enabled = true;
            if (!isEmpty) {
                TextView tvChange = GiftChallengeDialog.getChangeButton(dialog);
                int timelong = bundle.getInt("timelong");
                Integer chosenTimeLong = GiftChallengeDialog.getTimeLongs(dialog).get(GiftChallengeDialog.getChooseIndex(dialog));
                if (chosenTimeLong != null && timelong == chosenTimeLong.intValue()) {
                    int score = bundle.getInt("score");
                    Integer inputScore = Integer.valueOf(GiftChallengeDialog.getScoreEdit(dialog).getText().toString());
                    if (inputScore != null && score == inputScore.intValue()) {
                        enabled = false;
                    }
                }
                tvChange.setEnabled(enabled);
            } else {
                // An empty score field always enables the button.
                GiftChallengeDialog.getChangeButton(dialog).setEnabled(true);
            }
        }
        dialog.startCountdown();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
