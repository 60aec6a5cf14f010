/*
 * Pairs three optional text messages, each with an optional integer named on_ plus the message
 * name.
 */
package com.quavovo.hsing.room.live.bean

data class StageAssistInfo (
    val welcome_join: String?,
    val on_welcome_join: Int?,
    val follow_thanks: String?,
    val on_follow_thanks: Int?,
    val gift_thanks: String?,
    val on_gift_thanks: Int?
)
