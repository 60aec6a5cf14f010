/*
 * Receives LiveData values that are Pairs of an integer key and a list, splits them, and hands
 * both to LiveDialogHelper.dispatchAction.
 */
package com.quavovo.hsing.room.live.base;

import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.Pair;

final class DialogDataObserver implements Observer {
    final LiveDialogHelper helper;

    DialogDataObserver(LiveDialogHelper helper) {
        super();
        this.helper = helper;
    }

    @Override  // androidx.lifecycle.Observer
    public void onChanged(Object data) {
        // The unchecked cast throws ClassCastException if a value other than a Pair is posted.
        this.handleDialogData(((Pair) data));
    }

    public final void handleDialogData(Pair<Integer, ? extends List<? extends Object>> data) {
        Integer key = data.component1();
        List items = data.component2();
        // A null key throws on unboxing.
        helper.dispatchAction(key.intValue(), items);
    }
}
