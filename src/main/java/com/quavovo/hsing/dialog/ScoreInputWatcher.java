/*
 * Watches the score input of GiftChallengeDialog. It caps the typed value at 100000 and enables
 * the change button only when the chosen time length or the typed score differs from the
 * "timelong" and "score" values in the room args Bundle. An empty input always enables the button,
 * and missing args leave it unchanged.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quavovo.hsing.utils.RoomDataManager;

public final class ScoreInputWatcher implements TextWatcher {
    final GiftChallengeDialog owner;

    ScoreInputWatcher(GiftChallengeDialog giftChallengeDialog) {
        this.owner = giftChallengeDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // For example, typing "150000" replaces the text with "100000" and moves the cursor to the
        // end. The replacement fires this watcher again, but 100000 is not above the limit, so it
        // stops there.
        if (!TextUtils.isEmpty(charSequence) && Integer.valueOf(String.valueOf(charSequence)).intValue() > 100000) {
            GiftChallengeDialog.getScoreEdit(owner).setText("100000");
            GiftChallengeDialog.getScoreEdit(owner).setSelection(GiftChallengeDialog.getScoreEdit(owner).getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        RoomDataManager instance = RoomDataManager.getInstance();
        Bundle args = instance.getRoomArgs();
        if (args != null) {
            if (!TextUtils.isEmpty(GiftChallengeDialog.getScoreEdit(owner).getText().toString())) {
                boolean changed = false;
                // Bundle.getInt returns 0 when the key is absent.
                int timeLong = args.getInt("timelong");
                // The time length currently chosen in the dialog, looked up by its chooseIndex.
                Integer chosenTimeLong = GiftChallengeDialog.getTimeLongs(owner).get(GiftChallengeDialog.getChooseIndex(owner));
                if (chosenTimeLong == null || timeLong != chosenTimeLong.intValue()) {
                    changed = true;
                } else {
                    // The score is compared only when the time length is unchanged, so changing
                    // either value enables the button.
                    int score = args.getInt("score");
                    Integer typedScore = Integer.valueOf(GiftChallengeDialog.getScoreEdit(owner).getText().toString());
                    if (typedScore == null || score != typedScore.intValue()) {
                        changed = true;
                    }
                }
                GiftChallengeDialog.getChangeButton(owner).setEnabled(changed);
                return;
            }
            // Reached only when the input is empty.
            GiftChallengeDialog.getChangeButton(owner).setEnabled(true);
        }
    }
}
