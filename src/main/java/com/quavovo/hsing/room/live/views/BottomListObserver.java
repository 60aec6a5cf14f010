/*
 * Forwards each (state id, list) pair from the observed LiveData to LiveBottomView.handleState.
 * onChanged only casts the raw value to Pair.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

final class BottomListObserver implements Observer {
  final LiveBottomView bottomView;

  BottomListObserver(LiveBottomView liveBottomView) {
    this.bottomView = liveBottomView;
  }

  public final void onBottomListChanged(Pair<Integer, ? extends List<? extends Object>> pair) {
    LiveBottomView view = this.bottomView;
    // A null pair throws here instead of reaching handleState.
    Intrinsics.checkNotNullExpressionValue(pair, "it");
    view.handleState(pair);
  }

  @Override // androidx.lifecycle.Observer
  public void onChanged(Object value) {
    onBottomListChanged((Pair) value);
  }
}
