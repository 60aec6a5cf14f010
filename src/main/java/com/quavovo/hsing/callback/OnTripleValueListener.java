/*
 * Callback passing a position, an extra integer and an untyped action object.
 */
package com.quavovo.hsing.callback;

public interface OnTripleValueListener {
    void onTripleValue(int position, int extra, Object action);
}
