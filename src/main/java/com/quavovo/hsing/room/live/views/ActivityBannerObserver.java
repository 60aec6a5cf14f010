/*
 * Reacts to each new LiveActivityBean by making the bottom bar's dynamicConfigIcon visible,
 * loading the bean's icon URL into it through the shared ImageLoader, and then storing the bean on
 * the LiveBottomView.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveActivityBean;
import com.quavovo.hsing.utils.image2.ImageLoader;

import kotlin.jvm.internal.Intrinsics;

final class ActivityBannerObserver implements Observer<LiveActivityBean> {
  final LiveBottomView bottomView;

  ActivityBannerObserver(LiveBottomView liveBottomView) {
    this.bottomView = liveBottomView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(LiveActivityBean liveActivityBean) {
    ImageView imageView = this.bottomView.getBinding().dynamicConfigIcon;
    Intrinsics.checkNotNullExpressionValue(imageView, "binding.dynamicConfigIcon");
    imageView.setVisibility(View.VISIBLE);
    ImageLoader instance = ImageLoader.getInstance();
    ImageView imageView2 = this.bottomView.getBinding().dynamicConfigIcon;
    // getIcon is called with no null check, so a null emission throws here before setActivityBean
    // runs.
    instance.displayUrl(imageView2, liveActivityBean.getIcon());
    this.bottomView.setActivityBean(liveActivityBean);
  }
}
