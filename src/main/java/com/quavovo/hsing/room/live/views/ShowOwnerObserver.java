/*
 * For viewers who are not the anchor, shows the beauty button only when the emitted uid equals the
 * local uid from LiveRoomJNI, hides it otherwise, then resubmits the visible buttons. The anchor
 * ignores this value.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveBottomBtnBean;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class ShowOwnerObserver implements Observer<Integer> {
  final LiveBottomView bottomView;

  ShowOwnerObserver(LiveBottomView liveBottomView) {
    this.bottomView = liveBottomView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(Integer num) {
    Boolean isAnchor = this.bottomView.getBinding().getIsAnchor();
    Intrinsics.checkNotNull(isAnchor);
    if (!isAnchor.booleanValue()) {
      for (Map.Entry entry : this.bottomView.getButtons().entrySet()) {
        int intValue = ((Number) entry.getKey()).intValue();
        LiveBottomBtnBean liveBottomBtnBean = (LiveBottomBtnBean) entry.getValue();
        if (intValue == LiveBottomView.Companion.getBeautyButtonId()) {
          int myUid = LiveRoomJNI.getMyUid();
          // Example: an emitted 1001 with getMyUid 1001 shows the button; null or any other uid
          // hides it.
          liveBottomBtnBean.setShow(num != null && num.intValue() == myUid);
        }
      }
      this.bottomView.submitVisibleButtons();
    }
  }
}
