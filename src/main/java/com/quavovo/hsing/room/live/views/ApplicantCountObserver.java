/*
 * Keeps the mic button's unread badge in step with the applicant list. This happens only when the
 * viewer is the anchor; for audiences nothing changes. The badge shows the list size, but it is
 * set to zero while a link is active, when the list is null, or when the applicant list is already
 * on screen. After the bean is updated, submitVisibleButtons redraws the bar.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.bean.LiveBottomBtnBean;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class ApplicantCountObserver implements Observer<List<? extends LRoomUserInfo>> {
  final LiveBottomView bottomView;

  ApplicantCountObserver(LiveBottomView liveBottomView) {
    this.bottomView = liveBottomView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(List<? extends LRoomUserInfo> list) {
    Boolean isAnchor = this.bottomView.getBinding().getIsAnchor();
    // Throws if isAnchor was never set on the binding.
    Intrinsics.checkNotNull(isAnchor);
    if (isAnchor.booleanValue()) {
      for (Map.Entry entry : this.bottomView.getButtons().entrySet()) {
        int intValue = ((Number) entry.getKey()).intValue();
        LiveBottomBtnBean liveBottomBtnBean = (LiveBottomBtnBean) entry.getValue();
        if (intValue == LiveBottomView.Companion.getMicButtonId()) {
          // Example: not linking, 3 applicants and the list hidden gives a badge of 3. If the list
          // panel is shown or a link is in progress, the code falls through to 0.
          if (!this.bottomView.getLinkViewModel().isLinking() && list != null) {
            // A missing applicantListShown value is treated as false by the getValueNotNull
            // default.
            Object valueNotNull = CommonExtKt.getValueNotNull(this.bottomView.getLinkViewModel().getApplicantListShown(), Boolean.valueOf(false));
            Intrinsics.checkNotNullExpressionValue(valueNotNull, "linkViewModel.applicantL\u2026ow.getValueNotNull(false)");
            if (!((Boolean) valueNotNull).booleanValue()) {
              liveBottomBtnBean.setUnreadCount(list.size());
              // continue skips the reset below, so the count just set is kept.
              continue;
            }
          }
          liveBottomBtnBean.setUnreadCount(0);
        }
      }
      this.bottomView.submitVisibleButtons();
    }
  }
}
