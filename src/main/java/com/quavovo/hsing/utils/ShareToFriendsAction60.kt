/*
 * Builds one ShareInviteTask tagged with the constant 60 from the host's fields, read when invoke
 * runs, and the shared text in textRef, then runs it.
 */
package com.quavovo.hsing.utils

import kotlin.jvm.internal.Ref

internal class ShareToFriendsAction60(
    private val listener: ShareOptionClickListener,
    private val textRef: Ref.ObjectRef<*>,
) {
    operator fun invoke() {
        // A null in any !!-forced value throws NullPointerException, so no task is built or run.
        this.listener.host.ShareInviteTask(
            this.listener.host.oppositeUid,
            this.listener.host.songId,
            this.listener.host.songName!!,
            this.listener.host.songUserNick!!,
            this.listener.host.songUserImage!!,
            (textRef.element as String?)!!,
            this.listener.host.oppositeNick!!,
            60,
            this.listener.host.songItem!!,
            this.listener.host.score,
            this.listener.host.level
        ).run()
    }
}
