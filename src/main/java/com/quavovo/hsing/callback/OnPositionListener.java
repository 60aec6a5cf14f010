/*
 * Callback receiving one integer position through its single method.
 */
package com.quavovo.hsing.callback;

public interface OnPositionListener {

    void onPosition(int position);
}
