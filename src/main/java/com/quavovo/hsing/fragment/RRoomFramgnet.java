/*
 * KRoomFragment subclass that empties its cache map, when one is set, each time its view is
 * destroyed, after the parent's own teardown.
 */
package com.quavovo.hsing.fragment;

import java.util.HashMap;

public final class RRoomFramgnet extends KRoomFragment {
    private HashMap cache;

    public void restorePendingState() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        restorePendingState();
    }
}
