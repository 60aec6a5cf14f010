/*
 * Keeps a dialog's character counter and send button in step with its content field. After every
 * edit it writes the current length and a cap of 20 into the counter view through the d_d format
 * string. It enables sending only when text is present, the level is at least 10 and at least one
 * call remains. The before and during hooks do nothing.
 */
package com.quavovo.hsing.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.valtemex.hsing.R;

import java.util.Arrays;
import java.util.Locale;

public final class ClanKeyCallTextWatcher implements TextWatcher {
    final ClanKeyCallDialog dialog;

    ClanKeyCallTextWatcher(ClanKeyCallDialog dialog) {
        this.dialog = dialog;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
        TextView contentLimitView = this.dialog.getContentLimitView();
        Locale locale = Locale.US;
        String string = this.dialog.getString(R.string.d_d);
        Object[] args = new Object[]{Integer.valueOf(this.dialog.getContentEdit().getText().length()), Integer.valueOf(20)};
        string = String.format(locale, string, Arrays.copyOf(args, args.length));
        contentLimitView.setText(string);
        TextView sendView = this.dialog.getSendView();
        boolean enabled = true;
        // Any one failing condition disables the button. For example, 5 characters at level 9 stay
        // disabled.
        if (this.dialog.getContentEdit().getText().length() <= 0 || this.dialog.getLevel() < 10 || this.dialog.getCallNum() <= 0) {
            enabled = false;
        }
        sendView.setEnabled(enabled);
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
