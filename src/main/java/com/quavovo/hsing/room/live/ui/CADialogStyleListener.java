/*
 * Restyles the audience area of a LiveRoomCADialog once, on the first global layout after it is
 * registered. It unregisters itself, then sets the tab strip background from the color_fafafa
 * resource. It then builds a solid background in that same colour for both the container and the
 * tab strip.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.SpaceTabLayout2;

import kotlin.jvm.internal.Intrinsics;

final class CADialogStyleListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveRoomCADialog dialog;

    CADialogStyleListener(LiveRoomCADialog liveRoomCADialog) {
        this.dialog = liveRoomCADialog;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        RelativeLayout relativeLayout = LiveRoomCADialog.getBinding(this.dialog).spaceTabLiveAudience;
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "mBinding.spaceTabLiveAudience");
        // Unregistering first makes this a one-shot callback, so later layout passes do not
        // rebuild the backgrounds each time.
        relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        LiveRoomCADialog.getBinding(this.dialog).spaceTabLiveAudience.setBackground(HSingApplication.getColorById(R.color.color_fafafa));
        BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
        ConstraintLayout constraintLayout = LiveRoomCADialog.getBinding(this.dialog).clLiveAudience;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "mBinding.clLiveAudience");
        // The builder is bound to the container view, and the calls below configure that view's
        // background.
        BackgroundBuilder create = companion.create(constraintLayout);
        create.setSolidBackground(HSingApplication.getColorById(R.color.color_fafafa), DimenUtil.dpFloat(0.0f));
        // The first two radii are 10dp and the last two are 0, so only one pair of corners is
        // rounded, the same on both views.
        create.setCornerRadii2(DimenUtil.dpFloat(10.0f), DimenUtil.dpFloat(10.0f), 0.0f, 0.0f);
        BackgroundBuilder.Companion companion2 = BackgroundBuilder.Companion;
        SpaceTabLayout2 spaceTabLayout2 = LiveRoomCADialog.getBinding(this.dialog).spaceTabLiveAudience;
        Intrinsics.checkNotNullExpressionValue(spaceTabLayout2, "mBinding.spaceTabLiveAudience");
        // The tab strip gets the same fill and radii as the container, so its corners line up with
        // the rounded container behind it.
        BackgroundBuilder create2 = companion2.create(spaceTabLayout2);
        create2.setSolidBackground(HSingApplication.getColorById(R.color.color_fafafa), DimenUtil.dpFloat(0.0f));
        create2.setCornerRadii2(DimenUtil.dpFloat(10.0f), DimenUtil.dpFloat(10.0f), 0.0f, 0.0f);
    }
}
