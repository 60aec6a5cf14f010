/*
 * Watches the room name input and, on each change, writes a count out of 10 to the owner's
 * limitText: half of StringUtils.getGbkByteLength of the trimmed text.
 */
package com.quavovo.hsing.dialog;

import android.widget.EditText;

import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.MaxLengthTextWatcher;

class RoomNameWatcher extends MaxLengthTextWatcher {
    final RoomNamePopup owner;

    RoomNameWatcher(RoomNamePopup roomNamePopup, EditText editText, int maxLength, boolean filterSpaces) {
        super(editText, maxLength, filterSpaces);
        owner = roomNamePopup;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The cast drops the fraction, so a length of 5 gives 2.5 and shows "2/10".
        owner.limitText.setText(String.format("%s/10", new Object[]{Integer.valueOf((int) ((((double) StringUtils.getGbkByteLength(text.toString().trim())) / 2.0d)))}));
    }
}
