package com.quavovo.hsing.model

import org.json.JSONObject

data class FriendsPlayingItem(
    val kroom: KRoom,
    val desc: String,
    val users: ArrayList<FriendsPlayingUserItem>
) {
    companion object {
        fun parseFromJSON(json: JSONObject): FriendsPlayingItem {
            val users = ArrayList<FriendsPlayingUserItem>()

            // A missing friend_list leaves users empty instead of failing.
            json.optJSONArray("friend_list")?.let {
                for (i in 0 until it.length()) {
                    val item = it.optJSONObject(i)

                    // Only an is_host value of 1 counts as host; a missing field reads as 0, so
                    // false.
                    users.add(
                        FriendsPlayingUserItem(
                            item.optString("avatar"),
                            item.optInt("is_host") == 1
                        )
                    )
                }
            }

            // A missing desc becomes an empty string.
            return FriendsPlayingItem(
                KRoom.parseToKRoom(json),
                json.optString("desc"),
                users
            )
        }
    }
}
