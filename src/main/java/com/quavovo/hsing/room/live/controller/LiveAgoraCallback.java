package com.quavovo.hsing.room.live.controller;

import JNI.pack.LiveRoomJNI;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewStubProxy;

import com.valtemex.hsing.R;
import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.views.LiveLinkLayout;
import com.quavovo.hsing.room.live.views.RendererLayout;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.Objects;

/**
 * Forwards video engine events to the owning controller's view model and views.
 */
public final class LiveAgoraCallback implements AgoraVideoController.EventListener {
    final LiveRoomEventHandler controller;

    LiveAgoraCallback(LiveRoomEventHandler liveRoomEventHandler) {
        this.controller = liveRoomEventHandler;
    }

    @Override
    public void onJoinStateDetail(AgoraVideoController.JoinState joinState, String detail) {
        boolean joined = true;
        if (joinState == AgoraVideoController.JoinState.Fail) {
            // A failure whose detail is "-10" shows no dialog and only sets mirrored to true.
            if (Objects.equals(detail, String.valueOf(-10))) {
                this.controller.getLiveRoomViewModel().setMirrored(true);
            } else {
                // Any other failure shows its raw detail in a message dialog, and closing that
                // dialog leaves the room.
                this.controller.getMDialogHelper().showAlert(CommonExtKt.getStringById(R.string.join_channel_fail) + "\nerror:" + detail, CommonExtKt.getStringById(R.string.ok), false, null, new ReleaseRoomOnDialogDismissAction(this));
            }
        } else {
            // Any state other than Fail or Succ sets mirrored to false.
            if (joinState != AgoraVideoController.JoinState.Succ) {
                joined = false;
            }
            this.controller.getLiveRoomViewModel().setMirrored(joined);
            if (joinState == AgoraVideoController.JoinState.Succ) {
                // Applied only on success, from the "key_ear_monitoring" setting, which defaults
                // to false.
                AgoraVideoController.Companion.getInstance().setLoudspeaker(SettingsStore.getInstance().getBoolean("key_ear_monitoring", false));
            }
        }
    }

    @Override
    public void onConnected() {
        LiveRoomJNI.getDynamicKey();
    }

    @Override
    public void onSize(int width, int height) {
        // The engine reports a role change as (old role flag, new role flag).
        LiveLinkLayout linkLayout = linkLayout();
        if (linkLayout != null) {
            linkLayout.onLinkStateChanged(width, height);
        }
    }

    @Override
    public void onJoinState(AgoraVideoController.JoinState joinState) {
        // Mirrored is true only for Succ.
        this.controller.getLiveRoomViewModel().setMirrored(joinState == AgoraVideoController.JoinState.Succ);
    }

    @Override
    public void onVolume(int value) {
        // First remote video frame of uid value: the renderer drops its placeholder for it.
        RendererLayout renderer = renderer();
        if (renderer != null) {
            renderer.removePlaceholder(value);
        }
        // Only a value equal to the role type removes the loading view. The container always
        // receives the volume first.
        if (value == this.controller.getLiveRoomViewModel().getRoleType()) {
            ViewStubProxy loadingView = this.controller.getMRootBinding().loadingView;
            if (loadingView.isInflated()) {
                ViewStubProxy inflatedView = this.controller.getMRootBinding().loadingView;
                View root = inflatedView.getRoot();
                // The view is removed only while it is inflated and still a child of container, as
                // in RemoveLoadingViewTask.
                if (Objects.equals(root.getParent(), this.controller.getMRootBinding().rootLayout)) {
                    FrameLayout frameLayout = this.controller.getMRootBinding().rootLayout;
                    inflatedView = this.controller.getMRootBinding().loadingView;
                    frameLayout.removeView(inflatedView.getRoot());
                }
            }
        }
    }

    @Override
    public void onTimeout(long value) {
        // A timeout equal to the role type goes to the container. Any other value goes to the
        // player view.
        // A user joined: the anchor's video goes to the room renderer, anyone else is a link guest
        // shown in the link layout.
        if (value == this.controller.getLiveRoomViewModel().getRoleType()) {
            RendererLayout renderer = renderer();
            if (renderer != null) {
                renderer.attachRenderer(value);
            }
        } else {
            LiveLinkLayout linkLayout = linkLayout();
            if (linkLayout != null) {
                linkLayout.showRemoteView(value);
            }
        }
    }

    @Override
    public void onDuration(long value) {
        // A user went offline: the link layout drops its remote view.
        LiveLinkLayout linkLayout = linkLayout();
        if (linkLayout != null) {
            linkLayout.clearRemoteView(value);
        }
    }

    /** The room's renderer (fragment_live_room content_view), or null while that view is not one. */
    private RendererLayout renderer() {
        View view = this.controller.getMRootBinding().contentView;
        return view instanceof RendererLayout ? (RendererLayout) view : null;
    }

    /** The link layout of layout_live (live_link_layout). */
    private LiveLinkLayout linkLayout() {
        View view = this.controller.getBinding().getRoot().findViewById(R.id.live_link_layout);
        return view instanceof LiveLinkLayout ? (LiveLinkLayout) view : null;
    }
}
