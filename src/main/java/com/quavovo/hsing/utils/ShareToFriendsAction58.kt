/*
 * Builds and runs one ShareInviteTask tagged with the constant 58, like its sibling actions,
 * except that the partner's nick from songItem replaces the host's songUserNick.
 */
package com.quavovo.hsing.utils

import com.quavovo.hsing.model.SongFriendsCircleItem
import kotlin.jvm.internal.Ref

internal class ShareToFriendsAction58(
    private val listener: ShareOptionClickListener,
    private val textRef: Ref.ObjectRef<*>,
) {
    operator fun invoke() {
        // Every argument is copied into a local first, in parameter order, so a null caught by any
        // !! throws NullPointerException before the task is constructed.
        val host: InviteShareHelper = this.listener.host
        val oppositeUid: Int = this.listener.host.oppositeUid
        val songId: Int = this.listener.host.songId
        val songName: String = this.listener.host.songName!!
        // the partner's nick takes the place of the song user's nick
        val nick: String = this.listener.host.songItem!!.mPartnerUserInfo.nick
        val songUserImage: String = this.listener.host.songUserImage!!
        // A textRef element that is not a String throws ClassCastException here.
        val text: String = (textRef.element as String?)!!
        val oppositeNick: String = this.listener.host.oppositeNick!!
        val singItem: SongFriendsCircleItem = this.listener.host.songItem!!
        val score: Int = this.listener.host.score
        val level: String? = this.listener.host.level
        host.ShareInviteTask(
            oppositeUid,
            songId,
            songName,
            nick,
            songUserImage,
            text,
            oppositeNick,
            58,
            singItem,
            score,
            level
        ).run()
    }
}
