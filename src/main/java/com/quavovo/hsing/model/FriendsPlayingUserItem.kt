/*
 * Holds one friend's avatar string and whether that friend is the room's host.
 */
package com.quavovo.hsing.model

data class FriendsPlayingUserItem(
    val avatar: String,
    val host: Boolean
)
