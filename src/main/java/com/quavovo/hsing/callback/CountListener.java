/*
 * Callback that receives one integer count through its single method.
 */
package com.quavovo.hsing.callback;

public interface CountListener {
    void onCount(int count);
}
