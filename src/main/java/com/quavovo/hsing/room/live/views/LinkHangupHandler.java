/*
 * On a confirmed hang-up, ends the link call through LiveRoomJNI, hides the layout's mini
 * container and close button, and writes 0 to the link view model's status and remote uid. An
 * unconfirmed answer changes nothing. It matches LinkHangupAgoraHandler but hides the mini
 * container instead of the link container, and it leaves the AgoraVideoController role untouched.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavovo.hsing.ui.util.CommonExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LinkHangupHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveLinkLayout linkLayout;

    LinkHangupHandler(LiveLinkLayout liveLinkLayout) {
        super(1);
        this.linkLayout = liveLinkLayout;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Boolean confirmed) {
        onCallHangup(confirmed.booleanValue());
        return Unit.INSTANCE;
    }

    public final void onCallHangup(boolean confirmed) {
        if (confirmed) {
            LiveRoomJNI.hangup();
            FrameLayout frameLayout = this.linkLayout.getMiniContainer();
            // Either view getter can return null, so each view is hidden only when it exists.
            if (frameLayout != null) {
                CommonExtKt.setGone(frameLayout);
            }
            ImageView imageView = this.linkLayout.getCloseButton();
            if (imageView != null) {
                CommonExtKt.setGone(imageView);
            }
            this.linkLayout.getLinkViewModel().getLinkStatus().setValue(Integer.valueOf(0));
            this.linkLayout.getLinkViewModel().setRemoteUid(0L);
        }
    }
}
