/*
 * On every emission, whatever the Boolean value, moves the bottom bar to the show state for the
 * anchor or the hide state for everyone else, each with an empty payload list.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class BottomStateObserver implements Observer<Boolean> {
  final LiveBottomView bottomView;

  BottomStateObserver(LiveBottomView liveBottomView) {
    this.bottomView = liveBottomView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(Boolean bool) {
    Boolean isAnchor = this.bottomView.getBinding().getIsAnchor();
    // Throws if isAnchor was never set on the binding.
    Intrinsics.checkNotNull(isAnchor);
    if (isAnchor.booleanValue()) {
      this.bottomView.handleState(TuplesKt.to(Integer.valueOf(LiveBottomView.Companion.getShowStateId()), CollectionsKt.emptyList()));
    } else {
      this.bottomView.handleState(TuplesKt.to(Integer.valueOf(LiveBottomView.Companion.getHideStateId()), CollectionsKt.emptyList()));
    }
  }
}
