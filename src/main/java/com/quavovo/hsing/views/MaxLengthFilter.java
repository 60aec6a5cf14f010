/*
 * An InputFilter that works out how many of the incoming characters still fit, returning null to
 * accept them all, an empty string to reject them, or a shortened prefix.
 */
package com.quavovo.hsing.views;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps a field at maxLength characters, never cutting a surrogate pair (an emoji) in half.
 */
public class MaxLengthFilter implements InputFilter {
    private final int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The room left is the cap minus the text the edit keeps: with cap 10 and 8 characters,
        // replacing 2 leaves 10 - 6 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        }
        if (keep >= end - start) {
            return null;
        }
        keep += start;
        // If the cut would end on a high surrogate, that character is dropped too; if nothing is
        // left, the input is rejected.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
