/*
 * Callback receiving one integer value through its single method.
 */
package com.quavovo.hsing.callback;

public interface OnIntListener {
    void onIntValue(int id);
}
