/*
 * Listens to an SVGA animation in the coin reward announcement view and prints a timestamped trace
 * line for each player callback. Only the repeat callback changes state. When the view's canShow
 * flag is false at the end of a loop, it sets the flag back to true, clears the current message,
 * and hides and stops the announcement.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGACallback;

import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementSvgaCallback implements SVGACallback {

    final LiveCoinRewardAnnouncementView announcementView;
    /**
     * Millisecond timestamp supplied by the creator. onRepeat prints the end time minus this
     * value, so a start at 1000 and a repeat at 2500 print 1500.
     */
    final long startTime;

    AnnouncementSvgaCallback(LiveCoinRewardAnnouncementView liveCoinRewardAnnouncementView, long startTime) {
        announcementView = liveCoinRewardAnnouncementView;
        this.startTime = startTime;
    }

    @Override
    public void onPause() {
        String msg = "OnCommMsg onPause " + System.currentTimeMillis() + "\n";
        System.out.print(msg);
    }

    @Override
    public void onFinished() {
        String msg = "OnCommMsg onFinished " + System.currentTimeMillis() + "\n";
        System.out.print(msg);
    }

    @Override
    public void onRepeat() {
        long end = System.currentTimeMillis();
        String msg = "OnCommMsg onRepeat " + end + "\n";
        System.out.print(msg);
        // This branch runs only while canShow is false. The reset below sets the flag to true and
        // drops the current message, so later repeats print only the trace line.
        if (!LiveCoinRewardAnnouncementView.isCanShow(announcementView)) {
            String msgEnd = "OnCommMsg 结束加载 " + end + "\n";
            System.out.print(msgEnd);
            String msgTime = "OnCommMsg 耗时 " + (end - startTime) + "\n";
            System.out.print(msgTime);
            LiveCoinRewardAnnouncementView.setCanShow(announcementView, true);
            LiveCoinRewardAnnouncementView.setCurrentMsg(announcementView, null);
            ViewGroup constraintLayout = LiveCoinRewardAnnouncementView.getBinding(announcementView).clLiveRewardAnnounce;
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "mBinding.clLiveRewardAnnounce");
            constraintLayout.setVisibility(View.GONE);
            LiveCoinRewardAnnouncementView.getBinding(announcementView).svgaView.stopAnimation();
        }
    }

    @Override
    public void onStep(int ii, double d) {
        String msg = "OnCommMsg onStep " + System.currentTimeMillis() + " ---------- " + ii + " --------------- " + d + " \n";
        System.out.print(msg);
    }

}
