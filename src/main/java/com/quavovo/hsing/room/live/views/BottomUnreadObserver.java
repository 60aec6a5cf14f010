/*
 * For the anchor only, clears the mic button's unread count whenever true is emitted, then
 * resubmits the visible buttons. False leaves the count unchanged, and audiences are ignored.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveBottomBtnBean;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class BottomUnreadObserver implements Observer<Boolean> {
  final LiveBottomView bottomView;

  BottomUnreadObserver(LiveBottomView liveBottomView) {
    this.bottomView = liveBottomView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(Boolean bool) {
    Boolean isAnchor = this.bottomView.getBinding().getIsAnchor();
    Intrinsics.checkNotNull(isAnchor);
    if (isAnchor.booleanValue()) {
      for (Map.Entry entry : this.bottomView.getButtons().entrySet()) {
        int intValue = ((Number) entry.getKey()).intValue();
        LiveBottomBtnBean liveBottomBtnBean = (LiveBottomBtnBean) entry.getValue();
        if (intValue == LiveBottomView.Companion.getMicButtonId()) {
          // A null value throws here, but only when the loop reaches the mic button entry.
          Intrinsics.checkNotNullExpressionValue(bool, "it");
          if (bool.booleanValue()) {
            liveBottomBtnBean.setUnreadCount(0);
          }
        }
      }
      // Resubmits even when nothing changed, as on false.
      this.bottomView.submitVisibleButtons();
    }
  }
}
