/*
 * Kotlin Function1 run after a lock confirmation dialog. On a true answer it asks LiveRoomJNI to
 * set the user's role to 3000 if the network is up; otherwise it shows a network tip. A false
 * answer does nothing.
 */
package com.quavovo.hsing.room.live.base;

import JNI.pack.LiveRoomJNI;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

final class LockGuestAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final UserRoleMenuClickListener delegate;

    public final void onLockConfirmed(boolean confirmed) {
        if (confirmed) {
            // When offline, no role request is sent, and the user sees only the toast.
            if (NetworkUtils.isNetworkAvailable()) {
                LiveRoomJNI.setRole(delegate.userInfo.uid, 3000);
            } else {
                AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
            }
        }
    }

    @Override
    public Object invoke(Object confirmed) {
        // Unboxing throws if confirmed is null.
        this.onLockConfirmed((Boolean) confirmed);
        return kotlin.Unit.INSTANCE;
    }

    LockGuestAction(UserRoleMenuClickListener listener) {
        // Arity 1 matches the single Boolean argument that invoke unboxes.
        super(1);
        delegate = listener;
    }
}
