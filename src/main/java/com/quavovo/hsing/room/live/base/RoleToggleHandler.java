/*
 * Kotlin one-argument callback that, on true, calls LiveRoomJNI.setRole with role 10 for the uid
 * in the listener's userInfo; false does nothing.
 */
package com.quavovo.hsing.room.live.base;

import JNI.pack.LiveRoomJNI;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RoleToggleHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final UserRoleMenuClickListener room;

    RoleToggleHandler(UserRoleMenuClickListener room) {
        super(1);
        this.room = room;
    }

    @Override  // kotlin.jvm.functions.Function1
    public Unit invoke(Boolean value) {
        // Kotlin calls this boxed overload; it unboxes (a null throws) and returns Unit.INSTANCE
        // as Function1 requires.
        this.invoke(value.booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean granted) {
        if(granted) {
            LiveRoomJNI.setRole(this.room.userInfo.uid, 10);
        }
    }
}
