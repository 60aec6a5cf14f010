/*
 * Callback passing two strings, a text and a hint, together.
 */
package com.quavovo.hsing.callback;

public interface OnStringPairListener {

    void onStringPair(String text, String hint);
}
