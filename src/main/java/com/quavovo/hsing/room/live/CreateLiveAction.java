/*
 * Zero-argument callback that starts a broadcast, passing the anchor's uid with the notice, zoom,
 * ratio and index held by the fragment's room view model to LiveRoomJNI.createLive, read at call
 * time rather than at construction.
 */
package com.quavovo.hsing.room.live;

import JNI.pack.LiveRoomJNI;

import com.quavovo.hsing.model.UserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CreateLiveAction extends Lambda<Unit> implements Function0<Unit> {
    final UserInfo anchorInfo;

    final LiveRoomFragment fragment;

    @Override
    public Unit invoke() {
        createLive();
        return Unit.INSTANCE;
    }

    public final void createLive() {
        LiveRoomJNI.createLive(this.anchorInfo.uid, LiveRoomFragment.getRoomViewModelOf(this.fragment).getNotice(), LiveRoomFragment.getRoomViewModelOf(this.fragment).getZoom(), LiveRoomFragment.getRoomViewModelOf(this.fragment).getRatio(), LiveRoomFragment.getRoomViewModelOf(this.fragment).getIndex());
    }

    CreateLiveAction(LiveRoomFragment fragment, UserInfo anchorInfo) {
        super(0);
        this.fragment = fragment;
        this.anchorInfo = anchorInfo;
    }
}
