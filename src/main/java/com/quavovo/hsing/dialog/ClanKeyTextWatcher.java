/*
 * Re-checks the dialog's send button after every edit. It hides the room-id tip and enables
 * sending only when the content box is non-empty, the level is at least 10 and the call count is
 * above zero. The other two TextWatcher callbacks do nothing.
 */
package com.quavovo.hsing.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public final class ClanKeyTextWatcher implements TextWatcher {
    final ClanKeyCallDialog dialog;

    @Override
    public void afterTextChanged(Editable editable) {
        boolean flag = false;
        dialog.getKroomIdTipView().setVisibility(View.GONE);
        TextView mSendView = dialog.getSendView();
        // The text is read from the dialog's content edit, not from the Editable passed in.
        CharSequence charSequence = dialog.getContentEdit().getText();
        if (charSequence.length() > 0) {
            flag = true;
        }
        mSendView.setEnabled(flag && dialog.getLevel() >= 10 && dialog.getCallNum() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    ClanKeyTextWatcher(ClanKeyCallDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
