/*
 * Relays video-engine events to whichever RecomMainFragment card the fragment currently marks as
 * playing, through the fragment's static accessors. It shows or hides that card's cover image,
 * swaps in a fresh GLSurfaceView when the anchor's stream times out, and records Succ or Fail as
 * the fragment's join state. The current holder is shared state: onDuration and some failure
 * details clear it, and each handler reads it fresh and leaves the card alone when it is null.
 */
package com.quavovo.hsing.fragment;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavovo.hsing.adapter.HomeRecomAdapter;
import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.ui.util.CommonExtKt;

import kotlin.jvm.internal.Intrinsics;

public final class RecomMainListener implements AgoraVideoController.EventListener {
    final RecomMainFragment fragment;

    RecomMainListener(RecomMainFragment recomMainFragment) {
        this.fragment = recomMainFragment;
    }

    @Override // com.quavovo.hsing.agora.engine.AgoraVideoController.EventListener
    public void onSize(int width, int height) {
        AgoraVideoController.EventListener.DefaultCallbacks.onSize(this, width, height);
    }

    @Override // com.quavovo.hsing.agora.engine.AgoraVideoController.EventListener
    public void onTimeout(long uid) {
        HomeRecomAdapter.RecommendLiveHolder holder = RecomMainFragment.getCurrentHolder(this.fragment);
        if (holder != null) {
            LiveRoomAnchorInfo anchorInfo = holder.getAnchorInfo();
            if (anchorInfo != null) {
                UserInfo mUserInfo = anchorInfo.getMUserInfo();
                // Throws if the anchor has no user info, so such an anchor record fails here
                // rather than being skipped.
                Intrinsics.checkNotNull(mUserInfo);
                // Only a timeout for the anchor on the current card rebuilds its view; events for
                // other uids are ignored.
                if (uid == mUserInfo.uid) {
                    HomeRecomAdapter.RecommendLiveHolder currentHolder = RecomMainFragment.getCurrentHolder(this.fragment);
                    if (currentHolder != null) {
                        // replace the previous render view of the anchor with a fresh one
                        GLSurfaceView oldSurfaceView = currentHolder.getBinding2().videoContainer.findViewById(1);
                        if (oldSurfaceView != null) {
                            currentHolder.getBinding2().videoContainer.removeView(oldSurfaceView);
                        }
                        // -1 is MATCH_PARENT, so the new surface fills the video container in both
                        // directions.
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
                        GLSurfaceView surfaceView = new GLSurfaceView(this.fragment.getContext());
                        surfaceView.setId(1);
                        // Index 0 puts the surface first among the container's children, so it is
                        // drawn beneath views added after it.
                        currentHolder.getBinding2().videoContainer.addView(surfaceView, 0, layoutParams);
                        RecomMainFragment.getVideoController(this.fragment).setRenderView(surfaceView, uid);
                    }
                }
            }
        }
    }

    @Override // com.quavovo.hsing.agora.engine.AgoraVideoController.EventListener
    public void onJoinStateDetail(AgoraVideoController.JoinState status, String reason) {
        Intrinsics.checkNotNullParameter(status, "status");
        if (status == AgoraVideoController.JoinState.Fail) {
            // areEqual also treats a null reason as different from "-10", so only that exact
            // reason keeps the current holder; the join state becomes Fail either way.
            if (!Intrinsics.areEqual(reason, String.valueOf(-10))) {
                RecomMainFragment.setCurrentHolder(this.fragment, null);
            }
            RecomMainFragment.setJoinState(this.fragment, AgoraVideoController.JoinState.Fail);
        }
    }

    @Override // com.quavovo.hsing.agora.engine.AgoraVideoController.EventListener
    public void onConnected() {
        HomeRecomAdapter.RecommendLiveHolder holder = RecomMainFragment.getCurrentHolder(this.fragment);
        if (holder != null) {
            ImageView imageView = holder.getBinding2().ivCover;
            Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivCover");
            CommonExtKt.setVisible(imageView);
        }
    }

    @Override // com.quavovo.hsing.agora.engine.AgoraVideoController.EventListener
    public void onDuration(long uid) {
        HomeRecomAdapter.RecommendLiveHolder holder = RecomMainFragment.getCurrentHolder(this.fragment);
        if (holder != null) {
            LiveRoomAnchorInfo anchorInfo = holder.getAnchorInfo();
            if (anchorInfo != null) {
                UserInfo mUserInfo = anchorInfo.getMUserInfo();
                Intrinsics.checkNotNull(mUserInfo);
                if (uid == mUserInfo.uid) {
                    ImageView imageView = holder.getBinding2().ivCover;
                    Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivCover");
                    CommonExtKt.setVisible(imageView);
                }
            }
        }
        // The holder is cleared even when the uid did not match or there was no anchor, so later
        // events find no current holder until the fragment sets one.
        RecomMainFragment.setCurrentHolder(this.fragment, null);
    }

    @Override // com.quavovo.hsing.agora.engine.AgoraVideoController.EventListener
    public void onVolume(int volume) {
        HomeRecomAdapter.RecommendLiveHolder holder = RecomMainFragment.getCurrentHolder(this.fragment);
        if (holder != null) {
            ImageView imageView = holder.getBinding2().ivCover;
            Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivCover");
            // Each volume report hides the cover and records Succ, so the state turns Succ on
            // volume reports rather than in onJoinState.
            CommonExtKt.setGone(imageView);
        }
        RecomMainFragment.setJoinState(this.fragment, AgoraVideoController.JoinState.Succ);
    }

    @Override // com.quavovo.hsing.agora.engine.AgoraVideoController.EventListener
    public void onJoinState(AgoraVideoController.JoinState status) {
        Intrinsics.checkNotNullParameter(status, "status");
        // The default callback runs first for every status; only Fail adds the cover and state
        // changes below.
        AgoraVideoController.EventListener.DefaultCallbacks.onJoinState(this, status);
        if (status == AgoraVideoController.JoinState.Fail) {
            HomeRecomAdapter.RecommendLiveHolder holder = RecomMainFragment.getCurrentHolder(this.fragment);
            if (holder != null) {
                ImageView imageView = holder.getBinding2().ivCover;
                Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivCover");
                CommonExtKt.setVisible(imageView);
            }
            // Unlike onJoinStateDetail, this path never clears the current holder.
            RecomMainFragment.setJoinState(this.fragment, AgoraVideoController.JoinState.Fail);
        }
    }
}
