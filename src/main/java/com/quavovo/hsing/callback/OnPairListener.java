/*
 * Callback passing a position and a retry count as two integers.
 */
package com.quavovo.hsing.callback;

public interface OnPairListener {

    void onPairValue(int position, int retryCount);
}
