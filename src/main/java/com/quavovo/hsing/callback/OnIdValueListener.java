/*
 * Callback passing a chosen action id with an item position; DiscoverCallback implements it.
 */
package com.quavovo.hsing.callback;

public interface OnIdValueListener {

    void onActionSelected(int id, int itemPosition);
}
