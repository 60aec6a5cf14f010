package com.quavovo.hsing.model

import org.json.JSONObject
import java.io.Serializable

/**
 * A user recommended on the home and friends pages: the profile, and the avatar, name and reason
 * line the card shows (a reader may replace them, e.g. with the Facebook ones).
 */
class RecomUser(val userInfo: UserInfo) : Serializable {
    var avatar: String? = userInfo.headImg
    var nick: String? = userInfo.nick
    var desc: String? = null

    companion object {
        fun parseFromJson(json: JSONObject?): RecomUser = RecomUser(UserInfo.parseFromJson(json))
    }
}
