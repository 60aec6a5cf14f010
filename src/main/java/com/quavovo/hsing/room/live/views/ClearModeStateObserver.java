/*
 * Maps the clear-mode flag to a bottom-bar state. True switches to the clear-mode state and false
 * returns to the dynamic-icon state; each is passed to handleState with an empty list.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class ClearModeStateObserver implements Observer<Boolean> {
  final LiveBottomView bottomView;

  ClearModeStateObserver(LiveBottomView liveBottomView) {
    this.bottomView = liveBottomView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(Boolean bool) {
    // A null flag throws instead of picking either state.
    Intrinsics.checkNotNullExpressionValue(bool, "isOpened");
    if (bool.booleanValue()) {
      this.bottomView.handleState(TuplesKt.to(Integer.valueOf(LiveBottomView.Companion.getClearModeStateId()), CollectionsKt.emptyList()));
    } else {
      this.bottomView.handleState(TuplesKt.to(Integer.valueOf(LiveBottomView.Companion.getDynamicIconStateId()), CollectionsKt.emptyList()));
    }
  }
}
