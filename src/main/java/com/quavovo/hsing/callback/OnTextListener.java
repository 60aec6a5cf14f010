/*
 * Callback receiving a changed text string through its single method.
 */
package com.quavovo.hsing.callback;

public interface OnTextListener {

    void onTextChanged(String text);
}
