/*
 * Runs after a hang-up confirmation for a link call. A true answer ends the call through
 * LiveRoomJNI, hides the layout's link container and close button, sets the AgoraVideoController
 * singleton's role to 0, and writes 0 to the link view model's status and remote uid. A false
 * answer changes nothing. invoke unboxes the Boolean and delegates to onCallHangupAgora.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.ui.util.CommonExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LinkHangupAgoraHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveLinkLayout linkLayout;

    LinkHangupAgoraHandler(LiveLinkLayout liveLinkLayout) {
        super(1);
        this.linkLayout = liveLinkLayout;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Boolean confirmed) {
        onCallHangupAgora(confirmed.booleanValue());
        return Unit.INSTANCE;
    }

    public final void onCallHangupAgora(boolean confirmed) {
        if (confirmed) {
            LiveRoomJNI.hangup();
            FrameLayout frameLayout = this.linkLayout.getLinkContainer();
            // The layout may return null for either view, so each view is hidden only when it is
            // present.
            if (frameLayout != null) {
                CommonExtKt.setGone(frameLayout);
            }
            ImageView imageView = this.linkLayout.getCloseButton();
            if (imageView != null) {
                CommonExtKt.setGone(imageView);
            }
            // Unlike LinkHangupHandler, this path also resets the video engine role before the
            // view model state is cleared.
            AgoraVideoController.Companion.getInstance().setRole(0);
            this.linkLayout.getLinkViewModel().getLinkStatus().setValue(Integer.valueOf(0));
            this.linkLayout.getLinkViewModel().setRemoteUid(0L);
        }
    }
}
