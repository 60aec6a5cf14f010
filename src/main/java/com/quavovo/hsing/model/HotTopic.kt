/*
 * Holds a topic's id, text and hot count, with a rank that can change.
 */
package com.quavovo.hsing.model

data class HotTopic(
    val id: Int,
    val topic: String,
    val hotNum: Int,
    var rank: Int
)
