package com.quavovo.hsing.model

import org.json.JSONObject

/**
 * A friend's room shown among the works: the friend (mUserInfo, set by the reader from the answer's
 * user list), the line about it, and the room with its latest messages.
 */
class SongKRoom(val friendUid: Int, @JvmField val mKRoomDesc: String?, @JvmField val mRecomKTV: RecomKTV) : SongFriendsCircleItem() {
    companion object {
        fun parseFromJSON(json: JSONObject): SongKRoom =
            SongKRoom(json.optInt("uid"), json.optString("desc"), RecomKTV(json))
    }
}
