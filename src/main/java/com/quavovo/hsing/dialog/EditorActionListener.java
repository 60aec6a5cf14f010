/*
 * Lets the keyboard's Done action submit the gift-challenge form by simulating a click on the
 * dialog's change button.
 */
package com.quavovo.hsing.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final GiftChallengeDialog dialog;

    EditorActionListener(GiftChallengeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(final TextView v, int actionId,
            KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 完成按钮被触发
            GiftChallengeDialog.getChangeButton(dialog).performClick();
        }
        // Returning false leaves the event unconsumed, so the system's default Done handling still
        // runs.
        return false;
    }
}
