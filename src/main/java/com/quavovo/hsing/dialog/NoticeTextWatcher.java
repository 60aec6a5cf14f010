package com.quavovo.hsing.dialog;

import android.widget.EditText;

import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.MaxLengthTextWatcher;

class NoticeTextWatcher extends MaxLengthTextWatcher {
    final NoticeEditPopup owner;

    NoticeTextWatcher(NoticeEditPopup noticeEditPopup, EditText editText, int i, boolean z) {
        super(editText, i, z);
        owner = noticeEditPopup;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Uses the same halving as the room name counter, so 281 bytes shows as 140/140.
        owner.limitText.setText(String.format("%s/140", new Object[]{Integer.valueOf((int) ((((double) StringUtils.getGbkByteLength(charSequence.toString().trim())) / 2.0d)))}));
    }
}
