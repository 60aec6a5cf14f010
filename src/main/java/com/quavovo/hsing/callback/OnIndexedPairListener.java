/*
 * Callback passing an index together with an integer id.
 */
package com.quavovo.hsing.callback;

public interface OnIndexedPairListener {
    void onIndexedPair(int index, int id);
}
