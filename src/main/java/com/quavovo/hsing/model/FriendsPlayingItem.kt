/*
 * Builds friends-playing entries from JSON: getArray walks a list array and skips any element that
 * is not an object, and parseFromJSON turns each object into a KRoom, a desc string and the
 * avatars from friend_list.
 */
package com.quavovo.hsing.model

import org.json.JSONArray
import org.json.JSONObject

data class FriendsPlayingItem(
    val kroom: KRoom,
    val desc: String,
    val users: ArrayList<FriendsPlayingUserItem>
) {
    companion object {
        /** The items of a list answer's array; empty for a missing array. */
        fun getArray(array: JSONArray?): ArrayList<FriendsPlayingItem> {
            val items = ArrayList<FriendsPlayingItem>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { items.add(parseFromJSON(it)) }
                }
            }
            return items
        }

        fun parseFromJSON(json: JSONObject): FriendsPlayingItem {
            val users = ArrayList<FriendsPlayingUserItem>()

            // A missing friend_list leaves users empty.
            json.optJSONArray("friend_list")?.let {
                for (i in 0 until it.length()) {
                    val item = it.optJSONObject(i)

                    users.add(
                        FriendsPlayingUserItem(
                            item.optString("avatar"),
                            item.optInt("is_host") == 1
                        )
                    )
                }
            }

            return FriendsPlayingItem(
                KRoom.parseToKRoom(json),
                json.optString("desc"),
                users
            )
        }
    }
}
