package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quavovo.hsing.utils.StringUtils;

public class MaxLengthTextWatcher implements TextWatcher {
    private EditText editText = null;
    private int maxLength = 0;
    private boolean noSpaces = false;

    public MaxLengthTextWatcher(EditText editText, int maxLen, boolean filterSpaces) {
        this.editText = editText;
        maxLength = maxLen;
        noSpaces = filterSpaces;
    }

    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // Length is counted as a GBK byte length, not in chars.
        int len = StringUtils.getGbkByteLength(text);
        int selEndIndex = editText.getSelectionStart();
        int editEnd = editText.getSelectionEnd();
        // Only one char is removed per call: the one before the caret, or the selection, or the
        // first space when spaces are filtered. If the
        // caret is at 0, the first char is removed. Deleting triggers afterTextChanged again, so
        // trimming repeats until the length fits.
        if (len > maxLength) {
            if (selEndIndex >= 1) {
                editable.delete(selEndIndex - 1, editEnd);
            } else {
                editable.delete(0, 1);
            }
        } else if (noSpaces && text.contains(" ")) {
            int spaceIndex = text.indexOf(" ");
            editable.delete(spaceIndex, spaceIndex + 1);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
