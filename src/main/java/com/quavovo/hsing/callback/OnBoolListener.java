/*
 * Callback that reports a single boolean state change.
 */
package com.quavovo.hsing.callback;

public interface OnBoolListener {

    void onBoolChanged(boolean open);
}
