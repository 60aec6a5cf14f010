/*
 * Carries three integer values: idcard_verified, reject_reason and status.
 */
package com.quavovo.hsing.room.live.bean

data class PrepareLive(
    val idcard_verified: Int,
    val reject_reason: Int,
    val status: Int
)
