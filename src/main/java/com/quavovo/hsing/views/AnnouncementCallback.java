/*
 * Reacts to SVGA player events for the coin-reward announcement view, and only the repeat event
 * does any work. On a repeat it hides the announcement layout and stops the animation when the
 * view's show flag is false.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGACallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * K歌房金币奖励通知动画的回调.
 *
 */
public final class AnnouncementCallback implements SVGACallback {

    final KRoomCoinRewardAnnouncementView view;

    AnnouncementCallback(KRoomCoinRewardAnnouncementView view) {
        this.view = view;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
        // The flag works as a one-shot guard. Once it is set to true, later repeats skip the hide
        // and stop until other code clears it.
        if (!KRoomCoinRewardAnnouncementView.isCanShow(view)) {
            KRoomCoinRewardAnnouncementView.setCanShow(view, true);
            ViewGroup layout = KRoomCoinRewardAnnouncementView.getBinding(view).clLiveRewardAnnounce;
            Intrinsics.checkNotNullExpressionValue(layout, "mBinding.clLiveRewardAnnounce");
            layout.setVisibility(View.GONE);
            KRoomCoinRewardAnnouncementView.getBinding(view).svgaView.stopAnimation();
        }
    }

    @Override
    public void onStep(int i, double v) {
    }
}
