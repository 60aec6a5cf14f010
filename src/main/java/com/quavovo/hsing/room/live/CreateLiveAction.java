package com.quavovo.hsing.room.live;

import JNI.pack.LiveRoomJNI;

import com.quavovo.hsing.model.UserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the live room for the anchor's uid. Notice, zoom, ratio and index are read from the view
 * model when the action runs, not when it is built, and anchorInfo must be non-null.
 */
final class CreateLiveAction extends Lambda implements Function0 {
    final UserInfo anchorInfo;

    final JoinRoomCoroutine coroutine;

    @Override
    public Object invoke() {
        createLive();
        return Unit.INSTANCE;
    }

    public final void createLive() {
        LiveRoomJNI.createLive(this.anchorInfo.uid, LiveRoomFragment.getRoomViewModelOf(this.coroutine.fragment).getNotice(), LiveRoomFragment.getRoomViewModelOf(this.coroutine.fragment).getZoom(), LiveRoomFragment.getRoomViewModelOf(this.coroutine.fragment).getRatio(), LiveRoomFragment.getRoomViewModelOf(this.coroutine.fragment).getIndex());
    }

    CreateLiveAction(JoinRoomCoroutine paramJoinRoomCoroutine, UserInfo paramUserInfo) {
        super(0);
        this.coroutine = paramJoinRoomCoroutine;
        this.anchorInfo = paramUserInfo;
    }
}
