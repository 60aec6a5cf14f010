/*
 * Immutable record holding a session id and time, a repeat uid and content text.
 */
package com.quavovo.hsing.model

data class KRoomSessionItem(val sessionId: String, val time: Long, val repeatUid: Int, val content: String)
