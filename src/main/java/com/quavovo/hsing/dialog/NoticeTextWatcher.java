/*
 * Watches the notice input and, on each change, writes a count out of 140 to the owner's
 * limitText: half of StringUtils.getGbkByteLength of the trimmed text.
 */
package com.quavovo.hsing.dialog;

import android.widget.EditText;

import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.MaxLengthTextWatcher;

class NoticeTextWatcher extends MaxLengthTextWatcher {
    final NoticeEditPopup owner;

    NoticeTextWatcher(NoticeEditPopup noticeEditPopup, EditText editText, int maxLength, boolean filterSpaces) {
        super(editText, maxLength, filterSpaces);
        owner = noticeEditPopup;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The cast drops the fraction, so a length of 5 gives 2.5 and shows "2/140".
        owner.limitText.setText(String.format("%s/140", new Object[]{Integer.valueOf((int) ((((double) StringUtils.getGbkByteLength(text.toString().trim())) / 2.0d)))}));
    }
}
